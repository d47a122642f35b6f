/*
 * Gives the frame strip its own adapter type with the sizing and binding of FrameAdapter
 * unchanged; the constructor likewise takes screen height before width.
 */
package com.midevex.lovelyringphotoframes;

import android.content.Context;

/**
 * The frame strip: the same items as FrameAdapter, over the frame drawables.
 */
public class FrameGalleryAdapter extends FrameAdapter {

    public FrameGalleryAdapter(Context context, int[] drawables, int screenHeight, int screenWidth) {
        super(context, drawables, screenHeight, screenWidth);
    }
}
