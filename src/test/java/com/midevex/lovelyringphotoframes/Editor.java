/*
 * Holds the helpers that Robolectric tests use to drive EditingActivity the way a user would. open
 * resets process-wide state and shows the bars; choose and takePhoto go through the pick bar and
 * its dialog, with takePhoto playing the camera app by writing a one-colour JPEG to the Uri the
 * app supplied and returning a result. The touch helpers build synthetic MotionEvents, and
 * waitFor, allPixels and near check asynchronous results and JPEG-approximate colours.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.midevex.lovelyringphotoframes.utils.ImageSelector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the editor as a user does; the host's camera app is played by the test.
 */
class Editor {

    /**
     * Must run before each test's first use of the editor, since it clears caches and statics that
     * would otherwise carry over from earlier tests.
     */
    static EditingActivity open() throws Exception {
        // Each test has its own external storage folder, while FileProvider caches its roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The app's statics outlive an activity, as in one process.
        SplashScreen.showAds = true;
        ImageSelector.selectedImage = 0;
        EditingActivity.changeLayoutFlag();
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views exist before the click.
        EditingActivity activity = Robolectric.buildActivity(EditingActivity.class).setup().get();
        // The frame tap shows the toolbar and pick bar that choose clicks on.
        activity.findViewById(R.id.uderFrameSelected).performClick();
        return activity;
    }

    /**
     * Picks slot 1 or 2 on the pick bar and chooses Camera or Gallery in the dialog.
     */
    static ShadowActivity.IntentForResult choose(EditingActivity activity, int slot, int option) {
        activity.findViewById(slot == 1 ? R.id.imageOneLayout : R.id.imageTwoLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        // Null when the dialog choice started no activity for result.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Takes a photo of one colour with the camera into a slot, as the camera app would; returns
     * the intent the camera app was started with.
     */
    static Intent takePhoto(EditingActivity activity, int slot, int width, int height, int color) throws Exception {
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        ShadowActivity.IntentForResult started = choose(activity, slot, R.id.OpenCamera);
        // The app names where the camera should write; the photo is written there rather than
        // returned in the result.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result data is null because the photo is already at the output Uri.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        return started.intent;
    }

    /**
     * A touch event with one pointer for each x, y pair.
     */
    static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair; a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, ... in argument order, matching their indices.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0; for a second-finger action the caller must put the pointer
        // index into action itself.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Down and up at one point and time, which a GestureDetector reports as a single tap.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
    }

    /**
     * Taps the item at an adapter position of a strip, scrolling to it first.
     */
    static void tapItem(RecyclerView strip, int position) {
        // Scrolling and idling the main looper lays the item out; findViewHolderForAdapterPosition
        // returns null for an item not laid out.
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        // The item's left and top are in the strip's coordinates, so the tap lands on the item's
        // centre.
        tap(strip, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds; each round runs work posted to the main
        // looper.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static boolean allPixels(Bitmap bitmap, java.util.function.IntPredicate rule) {
        // Samples every seventh column and row, starting at 0, to keep large bitmaps fast.
        for (int x = 0; x < bitmap.getWidth(); x += 7) {
            for (int y = 0; y < bitmap.getHeight(); y += 7) {
                if (!rule.test(bitmap.getPixel(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Alpha is ignored, and each colour channel may differ by up to 7, which allows for JPEG
     * rounding.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 8
                && Math.abs(Color.green(color) - Color.green(expected)) < 8
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 8;
    }
}
