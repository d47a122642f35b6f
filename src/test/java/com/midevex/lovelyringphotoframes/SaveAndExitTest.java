/*
 * Checks the save button end to end: the saved JPEG's name and size, the row inserted into
 * HostMediaProvider, the scanned path, the ad flag and the FinalScreenActivity it starts. It also
 * checks a save made offline, when no interstitial exists. Finally it checks the exit dialog that
 * Back opens.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * Save writes the picture and opens the final screen; Back asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveAndExitTest {

    @Test
    public void saveWritesTheMainLayoutAndTheFinalScreenShowsIt() throws Exception {
        // The provider is registered before the activity opens, so the save's insert lands in this
        // provider's rows.
        HostMediaProvider media = Robolectric.setupContentProvider(HostMediaProvider.class, "media");
        EditingActivity activity = Editor.open();
        Editor.takePhoto(activity, 1, 240, 120, Color.RED);
        // Adds a text clip art before saving; the assertions below check only the photo's colour.
        activity.findViewById(R.id.text).performClick();
        activity.findViewById(R.id.textStyleOk).performClick();
        View main = activity.findViewById(R.id.mainlayout33);

        activity.findViewById(R.id.save).performClick();
        // Saved files go into a folder under external storage named after the app_name string.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        String path = saved[0].getAbsolutePath();
        // The name must be "Image-", two groups of six digits joined by "_", and ".jpg".
        assertTrue(saved[0].getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(path);
        // The picture has the same size as mainlayout33, so it is that layout rendered as a
        // bitmap.
        assertEquals(main.getWidth(), picture.getWidth());
        assertEquals(main.getHeight(), picture.getHeight());
        // The pixel at half the width and a quarter of the height is where this test expects slot
        // 1's red photo.
        assertTrue("the photo is in the picture", Editor.near(picture.getPixel(main.getWidth() / 2, main.getHeight() / 4), Color.RED));

        // The DATA column of the first inserted row must hold the saved file's absolute path.
        assertEquals(path, media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // The ad stubs load at once and close an ad as soon as it is shown, so the whole ad
        // sequence finishes within the click.
        assertFalse("the interstitial was shown and closed", SplashScreen.showAds);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalScreenActivity.class.getName(), next.getComponent().getClassName());
        // The final screen receives the path through the "final_image_path" extra.
        assertEquals(path, next.getStringExtra("final_image_path"));
        FinalScreenActivity finalScreen = Robolectric.buildActivity(FinalScreenActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) finalScreen.findViewById(R.id.finalImage)).getDrawable()).getBitmap();
        // Equal widths show that the final screen displays the saved picture.
        assertEquals(picture.getWidth(), shown.getWidth());
    }

    @Test
    public void offlineThereIsNoAdAndSaveOpensTheFinalScreenAtOnce() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the test uses to mean offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupContentProvider(HostMediaProvider.class, "media");
        EditingActivity activity = Editor.open();
        // Offline, the activity never creates an interstitial.
        assertNull(activity.interstitialAd);

        activity.findViewById(R.id.save).performClick();
        assertEquals(FinalScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No ad was shown, so showAds keeps its true value.
        assertTrue(SplashScreen.showAds);
    }

    @Test
    public void backAsksFirstCancelStaysAndExitFinishes() throws Exception {
        EditingActivity activity = Editor.open();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back does not finish right away; it opens a custom dialog with its own title view.
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog, and the activity stays open.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        // Exit is what finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
