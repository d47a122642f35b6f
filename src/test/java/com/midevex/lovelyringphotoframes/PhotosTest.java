/*
 * Drives EditingActivity through the Editor helpers to put photos into slots 1 and 2, then checks
 * the slot ImageViews. A camera photo fills slot 1. A gallery pick fills slot 2 only when the
 * result is OK and the media provider gives a readable path. Touches on a slot move or zoom its
 * image matrix and set ImageSelector.selectedImage.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.midevex.lovelyringphotoframes.utils.ImageSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photos from the camera and the gallery, moved and zoomed in their slots.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    /**
     * Assumes the slot holds a BitmapDrawable; an empty slot's null drawable would throw here, so
     * empty slots are checked through getDrawable instead.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cameraPhotoLandsInSlot1() throws Exception {
        EditingActivity activity = Editor.open();
        Intent camera = Editor.takePhoto(activity, 1, 240, 120, Color.RED);

        // The camera intent is asked to write into a content URI under the app's own provider
        // authority, in a file named frame.jpg.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.midevex.lovelyringphotoframes.provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/frame.jpg"));
        Bitmap photo = shown(activity.findViewById(R.id.userImage1));
        // The full width of 240 survives, unlike the gallery pick below, which comes out smaller.
        assertEquals(240, photo.getWidth());
        // The centre pixel (120, 60) is compared loosely through Editor.near rather than for
        // equality.
        assertTrue(Editor.near(photo.getPixel(120, 60), Color.RED));
        assertNull(((ImageView) activity.findViewById(R.id.userImage2)).getDrawable());
    }

    @Test
    public void galleryPhotoLandsInSlot2AndACancelledOrUnreadablePickChangesNothing() throws Exception {
        EditingActivity activity = Editor.open();
        Editor.takePhoto(activity, 1, 240, 120, Color.RED);
        Bitmap first = shown(activity.findViewById(R.id.userImage1));
        // The picked photo is saved as JPEG, which is lossy, so its colour is later checked with
        // Editor.near.
        File file = new File(activity.getCacheDir(), "picked.jpg");
        Bitmap picked = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        HostMediaProvider media = Robolectric.setupContentProvider(HostMediaProvider.class, "media");
        Uri pickedUri = Uri.parse("content://media/external/images/media/7");

        ShadowActivity.IntentForResult pick = Editor.choose(activity, 2, R.id.OpenGallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled result is ignored even though it carries a valid data URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(pickedUri));
        assertNull(((ImageView) activity.findViewById(R.id.userImage2)).getDrawable());
        // The provider gives no path for this photo.
        pick = Editor.choose(activity, 2, R.id.OpenGallery);
        // An OK result whose path lookup returns null still leaves slot 2 empty.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        assertNull(((ImageView) activity.findViewById(R.id.userImage2)).getDrawable());

        media.path = file.getPath();

        pick = Editor.choose(activity, 2, R.id.OpenGallery);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        Bitmap photo = shown(activity.findViewById(R.id.userImage2));
        // The test only requires the picked 200-pixel-wide image to be shown narrower, not a
        // particular size.
        assertTrue("decoded smaller", photo.getWidth() < 200);
        assertTrue(Editor.near(photo.getPixel(20, 20), Color.BLUE));
        // Slot 1 must keep the very same Bitmap object, so a pick for slot 2 never reloads slot 1.
        assertSame(first, shown(activity.findViewById(R.id.userImage1)));
    }

    /**
     * Returns the 9 entries of the current image matrix, indexed by constants such as
     * Matrix.MTRANS_X and Matrix.MSCALE_X.
     */
    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void dragAndPinchMoveAndZoomAPhotoAndSelectItsSlot() throws Exception {
        EditingActivity activity = Editor.open();
        Editor.takePhoto(activity, 1, 240, 120, Color.RED);
        Editor.takePhoto(activity, 2, 240, 120, Color.GREEN);
        ImageView first = activity.findViewById(R.id.userImage1);
        ImageView second = activity.findViewById(R.id.userImage2);

        float[] before = values(first);
        // A one-finger drag from (100, 100) to (150, 130) must translate by exactly (50, 30) and
        // leave the scale alone.
        first.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_DOWN, 100, 100));
        first.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_MOVE, 150, 130));
        first.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_UP, 150, 130));
        float[] moved = values(first);
        assertEquals(1, ImageSelector.selectedImage);
        assertEquals(before[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.01);
        assertEquals(before[Matrix.MSCALE_X], moved[Matrix.MSCALE_X], 0.001);

        second.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index 1 is packed into the action bits, which makes this the second finger
        // going down at (200, 100), 100 px from the first.
        second.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The second finger moves to (300, 100), so the finger spread goes from 100 to 200 px, a
        // ratio of 2.
        second.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(2, ImageSelector.selectedImage);
        // The doubled scale is measured against slot 1's starting scale, since both slots received
        // a 240×120 photo.
        assertEquals(2 * before[Matrix.MSCALE_X], values(second)[Matrix.MSCALE_X], 0.001);
    }
}
