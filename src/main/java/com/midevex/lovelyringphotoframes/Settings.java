package com.midevex.lovelyringphotoframes;

/**
 * Choices shared between screens.
 */
public class Settings {

    /**
     * The frame the editor opens on, as an index into EditingActivity.frameResIds.
     */
    public static int selectedFrame = 0;
}
