/*
 * Asks the Android media scanner to index one saved file so gallery apps list it, using the
 * application context that EditingActivity keeps statically.
 */
package com.midevex.lovelyringphotoframes;

import android.media.MediaScannerConnection;

/**
 * Tells the media scanner about a saved file, so gallery apps show it.
 */
public class GalleryUpdater {

    /**
     * The flag is the caller's and is not used here.
     */
    public static void update(String path, boolean flag) {
        // A null MIME-type array lets the scanner infer the type from the file, and a null
        // callback means the caller is never told when the scan finishes.
        MediaScannerConnection.scanFile(EditingActivity.appContext, new String[]{path}, null, null);
    }
}
