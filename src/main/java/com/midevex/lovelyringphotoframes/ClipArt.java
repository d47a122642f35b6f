/*
 * Places a bitmap over the editor as a view centred in its RelativeLayout, and lets touch select,
 * drag and pinch-scale it. The selection is one static reference shared by every instance: a down
 * on any instance first clears the old one through disableAll, then claims the selection and turns
 * on the border that onDraw paints. Dragging adds raw screen deltas to the view's translation, and
 * pinching sets its scale from the ratio of finger spacing, using PhotoTouchListener.distance. A
 * down also hides EditingActivity.optionLayout and calls EditingActivity.changeObtionLayot, so
 * those statics must be set before the first touch.
 */
package com.midevex.lovelyringphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A bitmap placed over the picture, in the middle of its RelativeLayout. A touch selects it and
 * shows its border; one finger drags it, two fingers scale it.
 */
@SuppressLint("AppCompatCustomView")
public class ClipArt extends ImageView {

    /**
     * At most one instance at a time; null when nothing is selected.
     */
    public static ClipArt selected;

    private final Paint borderPaint = new Paint();
    private boolean borderShown, dragRestarts;
    private float lastRawX, lastRawY, startDistance, startScale;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);
        setImageBitmap(bitmap);
        // The stroke is centred 2 px in and is 4 px wide, so it covers the outer 4 px and stays
        // inside this 6 px padding, off the bitmap.
        setPadding(6, 6, 6, 6);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.parseColor("#FFB300"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /**
     * Hides the border of the selected clip art and clears the selection.
     */
    public static void disableAll() {
        // Clearing the old instance's flag and redrawing it is what removes its border; without
        // invalidate the border would stay on screen until its next redraw.
        if (selected != null) {
            selected.borderShown = false;
            selected.invalidate();
        }
        selected = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderShown) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, borderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Runs before selecting this one, so touching a second clip art moves the border
                // instead of showing two; touching the selected one clears and then sets its own
                // flag.
                disableAll();
                selected = this;
                borderShown = true;
                invalidate();
                // A touch on the text closes an open panel.
                EditingActivity.optionLayout.setVisibility(View.GONE);
                EditingActivity.changeObtionLayot();
                // Raw screen coordinates are used because the view itself moves: coordinates
                // relative to it would shift by each translation and feed back into the drag.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                dragRestarts = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = PhotoTouchListener.distance(event);
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                // startDistance is 0 before any second finger and after one lifts, which keeps the
                // division below from running on 0.
                if (event.getPointerCount() >= 2 && startDistance > 0) {
                    // Scale is relative to the scale at the second finger's down. Example: start
                    // scale 1, fingers 100 px apart then 250 px gives 2.5; the result is held
                    // within 0.2..10.
                    float scale = Math.max(0.2f, Math.min(10f, startScale * PhotoTouchListener.distance(event) / startDistance));
                    setScaleX(scale);
                    setScaleY(scale);
                } else if (event.getPointerCount() == 1) {
                    // After a finger lifts, the first move only records the position, so the view
                    // does not jump by the gap between the lifted finger and the one left down.
                    if (!dragRestarts) {
                        setTranslationX(getTranslationX() + event.getRawX() - lastRawX);
                        setTranslationY(getTranslationY() + event.getRawY() - lastRawY);
                    }
                    dragRestarts = false;
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down carries the drag on from where it next moves.
                startDistance = 0;
                dragRestarts = true;
                break;
            default:
                break;
        }
        // Consuming every event keeps the moves and ups of the gesture coming to this view.
        return true;
    }
}
