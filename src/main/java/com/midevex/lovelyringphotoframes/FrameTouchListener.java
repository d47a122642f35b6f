/*
 * Binds the drag-and-zoom handling of PhotoTouchListener to slot 1, so a touch on the first photo
 * also selects it for effects.
 */
package com.midevex.lovelyringphotoframes;

/**
 * Moves and zooms the photo of the first slot, as PhotoTouchListener does for the second.
 */
public class FrameTouchListener extends PhotoTouchListener {

    public FrameTouchListener() {
        super(1);
    }
}
