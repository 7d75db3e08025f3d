/*
 * One entry of the app ads list: the image to show and the link a tap opens.
 */
package com.garmedor.turkey_arb.model;

public class Ad {
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
