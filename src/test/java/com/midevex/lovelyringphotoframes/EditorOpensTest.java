/*
 * Checks that the launcher intent opens EditingActivity showing frame1, with each photo slot half
 * the screen tall, both bars hidden and an interstitial loaded. It can also render the opened
 * window to a PNG, and then taps the frame to check that both bars appear and the bottom bar
 * slides in.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The launcher opens the editor on frame1 over two photo slots; a tap on the frame
 * shows the toolbar and the pick bar. With -Dscreenshot=FILE it writes a PNG of the opened screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorOpensTest {

    @Test
    public void launcherOpensFrame1AndATapShowsTheBars() throws Exception {
        // The launch intent comes from the manifest, so this checks which activity is declared as
        // the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.midevex.lovelyringphotoframes");
        assertEquals(EditingActivity.class.getName(), launch.getComponent().getClassName());
        EditingActivity activity = Robolectric.buildActivity(EditingActivity.class, launch).setup().get();

        ImageView frame = activity.findViewById(R.id.uderFrameSelected);
        // Robolectric records the resource a drawable was created from, which identifies the shown
        // frame.
        assertEquals(R.drawable.frame1, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // Uses the activity's own screenHeight; the heights are only known after setup has run
        // layout.
        int half = activity.screenHeight / 2;
        assertEquals(half, activity.findViewById(R.id.userImage1Layout).getHeight());
        assertEquals(half, activity.findViewById(R.id.userImage2Layout).getHeight());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottomlayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.picImageLayout).getVisibility());
        assertNotNull("ads on and online: an interstitial is loaded", activity.interstitialAd);
        assertTrue(activity.interstitialAd.isLoaded());

        String screenshot = System.getProperty("screenshot");
        if (screenshot != null) {
            View decor = activity.getWindow().getDecorView();
            // The decor view has been measured and laid out by setup, so its size is the window
            // size.
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        frame.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picImageLayout).getVisibility());
        // Checks that the bottom bar is shown with a slide animation, not just made visible.
        assertTrue(activity.findViewById(R.id.bottomlayout).getAnimation() instanceof TranslateAnimation);
    }
}
