/*
 * Checks the option strip framegallery. The frames button fills it with 32 frames, and tapping one
 * sets the frame image and splits the height between the two photo slots. The effect button fills
 * the same RecyclerView with 17 effects, and tapping one filters the selected photo
 * asynchronously, hence the waits. An effect tap with no photo loaded changes nothing.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frame strip and the effect strip.
 */
@RunWith(RobolectricTestRunner.class)
public class StripsTest {

    /**
     * Robolectric records which resource a drawable came from, so this only works while the frame
     * view holds a drawable loaded from a resource.
     */
    private static int frameShown(EditingActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.uderFrameSelected)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTapOnFrame7ShowsItWithItsSplit() throws Exception {
        EditingActivity activity = Editor.open();
        activity.findViewById(R.id.frames).performClick();
        RecyclerView strip = activity.findViewById(R.id.framegallery);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.optionlayout).getVisibility());
        assertEquals(32, strip.getAdapter().getItemCount());

        // Position 6 is the seventh item, which shows frame7.
        Editor.tapItem(strip, 6);
        assertEquals(R.drawable.frame7, frameShown(activity));
        int h = activity.screenHeight;
        // Each slot is cast separately. With h = 1920, slot 1 gets (int) 1238.7 = 1238 and slot 2
        // gets (int) 681.3 = 681, a total of 1919.
        assertEquals((int) (h / 1.55), activity.findViewById(R.id.userImage1Layout).getLayoutParams().height);
        assertEquals((int) (h - h / 1.55), activity.findViewById(R.id.userImage2Layout).getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.optionlayout).getVisibility());
    }

    @Test
    public void anEffectFiltersTheSelectedPhotoAndPosition0GivesBackTheOriginal() throws Exception {
        EditingActivity activity = Editor.open();
        Editor.takePhoto(activity, 1, 120, 90, Color.rgb(200, 40, 40));
        ImageView slot = activity.findViewById(R.id.userImage1);
        Bitmap original = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        RecyclerView strip = activity.findViewById(R.id.framegallery);

        activity.findViewById(R.id.effect).performClick();
        // The same RecyclerView now holds the 17 effects instead of the frames.
        assertEquals(17, strip.getAdapter().getItemCount());
        // The test treats position 7 as a greyscale effect and checks that every pixel has equal
        // channels.
        Editor.tapItem(strip, 7);
        // The effect finishes after the click returns, so the test waits until the slot shows a
        // different Bitmap object.
        Editor.waitFor(() -> ((BitmapDrawable) slot.getDrawable()).getBitmap() != original);
        Bitmap grey = ((BitmapDrawable) slot.getDrawable()).getBitmap();
        assertTrue(Editor.allPixels(grey, c -> Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c)));
        assertEquals(View.GONE, activity.findViewById(R.id.optionlayout).getVisibility());

        activity.findViewById(R.id.effect).performClick();
        Editor.tapItem(strip, 0);
        // Position 0 must bring back the identical original Bitmap object, so the unfiltered photo
        // is kept while effects are shown.
        Editor.waitFor(() -> ((BitmapDrawable) slot.getDrawable()).getBitmap() == original);
        assertNotSame(original, grey);
    }

    @Test
    public void withNoPhotoAnEffectTapOnlyClosesTheStripAndNeverChangesTheFrame() throws Exception {
        EditingActivity activity = Editor.open();
        // The frames strip first, closed again from its icon, then the effect strip.
        activity.findViewById(R.id.frames).performClick();
        activity.findViewById(R.id.frames).performClick();
        activity.findViewById(R.id.effect).performClick();
        RecyclerView strip = activity.findViewById(R.id.framegallery);

        // All slots are empty and the strip now lists effects, so this tap has no photo to filter.
        Editor.tapItem(strip, 3);
        // The frame must still be frame1; the earlier visit to the frames strip must not turn this
        // tap into a frame pick.
        assertEquals(R.drawable.frame1, frameShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.optionlayout).getVisibility());
        assertNull(((ImageView) activity.findViewById(R.id.userImage1)).getDrawable());
        // No source bitmap is created for a missing photo.
        assertSame(null, activity.sourceBitmap);
    }
}
