/*
 * Builds an AlertDialog around a custom view that draws a hue and brightness field and picks a
 * colour from each touch. The inner view writes the chosen colour into the dialog's own field,
 * reports every change to the listener at once, and repaints the swatch strip under the field; the
 * OK button then reports whatever colour that field holds. The field is computed once into a small
 * bitmap and stretched with filtering to fill the view.
 */
package com.midevex.lovelyringphotoframes.colorPicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog where the user picks a colour by touch: across, the hue; down, from white through the
 * pure colour to black. Each change is reported with onColorSelected(color, true), and the colour
 * chosen on OK with onColorSelected(color).
 */
public class ColorPickerDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean fromUser);
    }

    private final AlertDialog dialog;
    /**
     * Shared with PickerView, which replaces it on each touch; it holds initialColor until the
     * first touch.
     */
    private int color;

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        color = initialColor;
        dialog = new AlertDialog.Builder(context)
                .setView(new PickerView(context, listener))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reports the last touched colour, or initialColor if the field was never
                        // touched; Cancel closes without this call, though touches already
                        // reported stay reported.
                        listener.onColorSelected(color);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * The colour field over a strip that shows the current colour.
     */
    @SuppressLint("ViewConstructor")
    private class PickerView extends View {

        /**
         * Kept small because colorAt runs once per pixel; filtered stretching makes the enlarged
         * field smooth.
         */
        private static final int FIELD_WIDTH = 72, FIELD_HEIGHT = 48;
        private final Bitmap field = Bitmap.createBitmap(FIELD_WIDTH, FIELD_HEIGHT, Bitmap.Config.ARGB_8888);
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final OnColorSelectedListener listener;

        PickerView(Context context, OnColorSelectedListener listener) {
            super(context);
            this.listener = listener;
            for (int x = 0; x < FIELD_WIDTH; x++) {
                for (int y = 0; y < FIELD_HEIGHT; y++) {
                    // across runs 0 to 71/72, so the last column's hue stays below 360.
                    field.setPixel(x, y, colorAt(x / (float) FIELD_WIDTH, y / (float) FIELD_HEIGHT));
                }
            }
        }

        /**
         * across and down run from 0 to 1 over the field.
         */
        private int colorAt(float across, float down) {
            // Example: down 0 gives saturation 0 and value 1, white; down 0.5 gives saturation 1
            // and value 1, the pure hue; down 1 gives saturation 1 and value 0, black.
            float saturation = Math.min(1f, down * 2);
            float value = Math.min(1f, 2 - down * 2);
            return Color.HSVToColor(new float[]{across * 360f, saturation, value});
        }

        private int fieldHeight() {
            // The field fills the top four fifths; the bottom fifth is the swatch strip.
            return getHeight() * 4 / 5;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is always five sixths of the offered width. Example: 600 px wide gives 500 px
            // tall, a 400 px field and a 100 px strip.
            setMeasuredDimension(width, width * 5 / 6);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(field, null, new Rect(0, 0, getWidth(), fieldHeight()), paint);
            paint.setColor(color);
            canvas.drawRect(0, fieldHeight(), getWidth(), getHeight(), paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches outside the view are clamped to its edge; the 0.999 limit keeps the hue
            // below 360.
            float across = Math.max(0f, Math.min(0.999f, event.getX() / getWidth()));
            // A touch on the swatch strip is below the field and clamps down to 1, which picks
            // black.
            float down = Math.max(0f, Math.min(1f, event.getY() / fieldHeight()));
            // Down, each move and up all report, so the listener sees every intermediate colour.
            color = colorAt(across, down);
            listener.onColorSelected(color, true);
            invalidate();
            return true;
        }
    }
}
