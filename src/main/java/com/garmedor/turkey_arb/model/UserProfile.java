/*
 * A user's profile as the server sends it.
 */
package com.garmedor.turkey_arb.model;

public class UserProfile {
    private String first_name;

    public String getFirst_name() {
        return first_name;
    }
}
