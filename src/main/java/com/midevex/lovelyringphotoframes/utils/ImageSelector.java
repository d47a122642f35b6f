package com.midevex.lovelyringphotoframes.utils;

/**
 * The photo that effects apply to.
 */
public class ImageSelector {

    /**
     * 0 none, 1 the first photo, 2 the second.
     */
    public static int selectedImage = 0;
}
