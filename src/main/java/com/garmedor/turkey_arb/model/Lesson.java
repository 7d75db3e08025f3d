/*
 * One lesson of the lessons list.
 */
package com.garmedor.turkey_arb.model;

public class Lesson {
    private String title;

    public String getTitle() {
        return title;
    }
}
