/*
 * Body of the login request.
 */
package com.garmedor.turkey_arb.model;

public class UserLogin {
    private String email;
    private String password;

    public UserLogin(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
