/*
 * Reply of the slides endpoint: the slider's images.
 */
package com.garmedor.turkey_arb.model;

import java.util.List;

public class Slide {
    private List<SlideImage> images;

    public List<SlideImage> getImages() {
        return images;
    }
}
