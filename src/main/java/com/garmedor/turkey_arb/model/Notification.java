/*
 * One entry of the notifications list; title and message may hold the [NAME] placeholder.
 */
package com.garmedor.turkey_arb.model;

public class Notification {
    private String title;
    private String message;
    private String imageurl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }
}
