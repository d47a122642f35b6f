/*
 * Opens the text panel of EditingActivity and checks that the font, style, shadow, swatch and
 * colour-picker controls restyle the userText preview. OK turns the preview into a single ClipArt
 * in mainlayout33, replacing any earlier one, while Cancel keeps the existing one. Touches on a
 * ClipArt select it, close the panel, drag it and pinch-scale it.
 */
package com.midevex.lovelyringphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The text panel styles the preview; OK places the text as one clip art.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private static EditingActivity openTextPanel() throws Exception {
        EditingActivity activity = Editor.open();
        activity.findViewById(R.id.text).performClick();
        // Runs the work posted to the main thread, so the panel is fully set up before a test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapSwatch(EditingActivity activity, int position) {
        RecyclerView colors = activity.findViewById(R.id.colrrecycle);
        // Scrolling first makes sure the swatch's view holder is bound;
        // findViewHolderForAdapterPosition returns null for unbound positions.
        colors.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        colors.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imagegall).performClick();
    }

    /**
     * Collects only the direct children of mainlayout33 that are ClipArt views.
     */
    private static List<ClipArt> clipArts(EditingActivity activity) {
        ViewGroup main = activity.findViewById(R.id.mainlayout33);
        List<ClipArt> found = new ArrayList<>();
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof ClipArt) {
                found.add((ClipArt) main.getChildAt(i));
            }
        }
        return found;
    }

    private static Bitmap placed(EditingActivity activity) {
        // Takes the first ClipArt; the tests keep at most one placed at a time.
        return ((BitmapDrawable) clipArts(activity).get(0).getDrawable()).getBitmap();
    }

    /**
     * Whether the middle row of the text holds the colour, opaque.
     */
    private static boolean drawnIn(Bitmap text, int color) {
        for (int x = 0; x < text.getWidth(); x++) {
            // Only the middle row is scanned, and the match must be exact, so the text colour has
            // to appear there at least once with full alpha and no blending.
            if (text.getPixel(x, text.getHeight() / 2) == color) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fontStyleSwatchAndPickerChangeThePreview() throws Exception {
        EditingActivity activity = openTextPanel();
        EditText preview = activity.findViewById(R.id.userText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textLayout).getVisibility());
        // The width of a sample string in the default font, used as the baseline for the font
        // change.
        float width = preview.getPaint().measureText("Lovely Ring");

        ((Spinner) activity.findViewById(R.id.textfontstyle)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Font entry 5 must change the measured width by more than 0.5 px.
        assertNotEquals(width, preview.getPaint().measureText("Lovely Ring"), 0.5);
        ((Spinner) activity.findViewById(R.id.textfontstyleboldoritealic)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the BOLD bit is tested, so a bold-italic typeface would also pass.
        assertEquals(Typeface.BOLD, preview.getTypeface().getStyle() & Typeface.BOLD);

        ((SeekBar) activity.findViewById(R.id.textstyleShadowSize)).setProgress(9);
        ((SeekBar) activity.findViewById(R.id.blurSeekbar)).setProgress(5);
        // With shadow size 9 and blur 5, the shadow radius follows the blur bar's value and the
        // shadow colour is black.
        assertEquals(Color.BLACK, preview.getShadowColor());
        assertEquals(5f, preview.getShadowRadius(), 0.01);

        tapSwatch(activity, 3);
        // Swatch 3 sets the preview to colorHexes[3] as it is.
        assertEquals(Color.parseColor(EditingActivity.colorHexes[3]), preview.getCurrentTextColor());

        // Swatch 0 opens a colour picker dialog instead of setting a colour.
        tapSwatch(activity, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour field is taken as the first child of the dialog's custom view.
        View field = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        // A touch at half the width and 0.2 of the height, which the test expects to pick hue 180,
        // saturation 0.5 and value 1.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                field.getWidth() / 2f, field.getHeight() * 0.8f / 4, 0));
        // The preview changes on touch, before the dialog is confirmed.
        int picked = preview.getCurrentTextColor();
        assertTrue(Editor.near(picked, Color.HSVToColor(new float[]{180f, 0.5f, 1f})));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button keeps the colour picked by the touch.
        assertEquals(picked, preview.getCurrentTextColor());
    }

    @Test
    public void okPlacesOneClipArtInTheSwatchColourAndCancelPlacesNone() throws Exception {
        EditingActivity activity = openTextPanel();
        EditText preview = activity.findViewById(R.id.userText);
        preview.setText("Ring");
        tapSwatch(activity, 6);
        activity.findViewById(R.id.textStyleOk).performClick();
        assertEquals(1, clipArts(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.optionlayout).getVisibility());
        // The test expects swatch 6 to be magenta.
        assertTrue("the text is drawn in the swatch colour", drawnIn(placed(activity), Color.MAGENTA));

        activity.findViewById(R.id.text).performClick();
        preview.setText(activity.getString(R.string.textstyltext));
        activity.findViewById(R.id.textStyleOk).performClick();
        // The width of a clip made from the textstyltext string is the reference for the
        // empty-text case.
        int fallbackWidth = placed(activity).getWidth();
        activity.findViewById(R.id.text).performClick();
        preview.setText("");
        activity.findViewById(R.id.textStyleOk).performClick();
        assertEquals(1, clipArts(activity).size());
        // Empty text gives the same width as textstyltext and still only one ClipArt, so each OK
        // replaces the previous clip.
        assertEquals(fallbackWidth, placed(activity).getWidth());

        activity.findViewById(R.id.text).performClick();
        ClipArt before = clipArts(activity).get(0);
        preview.setText("Other");
        activity.findViewById(R.id.textStyleCancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.optionlayout).getVisibility());
        assertEquals(1, clipArts(activity).size());
        // Cancel hides the panel and leaves the same ClipArt instance in place.
        assertSame(before, clipArts(activity).get(0));
    }

    @Test
    public void aTouchSelectsTheClipArtClosesThePanelAndDragsAndScalesIt() throws Exception {
        EditingActivity activity = openTextPanel();
        activity.findViewById(R.id.textStyleOk).performClick();
        ClipArt clip = clipArts(activity).get(0);
        // With the preview untouched, OK draws the text in opaque black.
        assertTrue("the default colour is opaque black", drawnIn(placed(activity), Color.BLACK));
        // Reopens the panel so the test can check that a touch on the clip closes it.
        activity.findViewById(R.id.text).performClick();

        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertSame(clip, ClipArt.selected);
        assertEquals(View.GONE, activity.findViewById(R.id.optionlayout).getVisibility());
        clip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        // A drag from (10, 10) to (40, 30) moves the clip by exactly (30, 20).
        assertEquals(30f, clip.getTranslationX(), 0.01);
        assertEquals(20f, clip.getTranslationY(), 0.01);

        // A second finger goes down 100 px from the first.
        clip.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        // Moving it to 200 px doubles the spread, so the scale becomes 2.
        clip.dispatchTouchEvent(Editor.touch(MotionEvent.ACTION_MOVE, 0, 0, 200, 0));
        assertEquals(2f, clip.getScaleX(), 0.01);

        ClipArt.disableAll();
        // disableAll also clears the static selection.
        assertNull(ClipArt.selected);
    }
}
