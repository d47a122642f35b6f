/*
 * Only getBitmap is overridden; the nested reflector interface maps the same static signature onto
 * the unshadowed platform method.
 */
package com.midevex.lovelyringphotoframes;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

/**
 * Robolectric answers MediaStore.Images.Media.getBitmap with a blank stand-in; this shadow runs
 * the platform's own method instead, so the photo the camera wrote is decoded.
 */
@Implements(MediaStore.Images.Media.class)
public class PlatformMediaBitmaps {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // Calling MediaStore.Images.Media.getBitmap directly here would re-enter this shadow and
        // recurse, so the call goes through the reflector.
        return reflector(Media.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }
}
