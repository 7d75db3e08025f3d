/*
 * One slide: the image address and the link a tap opens.
 */
package com.garmedor.turkey_arb.model;

public class SlideImage {
    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}
