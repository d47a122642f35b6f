/*
 * Lets the user pan and pinch-zoom the photo inside one slot's ImageView by editing its image
 * matrix. On the first touch the view is switched to MATRIX scale type with the matrix it already
 * shows, so nothing jumps. Each gesture records a start matrix and start point; every move
 * rebuilds the matrix from that start, translating for one finger or scaling about the two
 * fingers' midpoint. Any touch also writes the slot number into ImageSelector.selectedImage, which
 * picks the photo effects apply to. The static distance helper is shared with ClipArt.
 */
package com.midevex.lovelyringphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.midevex.lovelyringphotoframes.utils.ImageSelector;

/**
 * Moves and zooms the photo of the second slot inside its view: one finger drags it, two fingers
 * zoom it about their midpoint. A touch also selects the slot for effects. FrameTouchListener
 * does the same for the first slot.
 */
public class PhotoTouchListener implements View.OnTouchListener {

    /**
     * 1 for FrameTouchListener, 2 for the public constructor.
     */
    private final int slot;
    /**
     * The image matrix at the start of the current drag or zoom; moves are applied to a copy of
     * it, never to it.
     */
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean zooming;

    public PhotoTouchListener() {
        this(2);
    }

    protected PhotoTouchListener(int slot) {
        this.slot = slot;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        ImageSelector.selectedImage = slot;
        // Only on the first touch: after it the view already uses MATRIX.
        if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Keeps the photo where the layout's scale type put it.
            Matrix fitted = new Matrix(view.getImageMatrix());
            view.setScaleType(ImageView.ScaleType.MATRIX);
            view.setImageMatrix(fitted);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture begins from whatever matrix the previous ones left.
                startMatrix.set(view.getImageMatrix());
                start.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Two fingers 10 px apart or closer do not start a zoom, which keeps later ratios
                // off a tiny divisor; the move is then still handled as a drag.
                if (startDistance > 10f) {
                    startMatrix.set(view.getImageMatrix());
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Building each frame from the start matrix keeps steps from accumulating.
                // Example: fingers from 100 to 150 px apart give scale 1.5 about the midpoint,
                // however many moves came between.
                Matrix matrix = new Matrix(startMatrix);
                if (zooming && event.getPointerCount() >= 2) {
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else if (!zooming) {
                    // Uses pointer 0 only, in the view's own coordinates, which do not change as
                    // the image moves.
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // A finger lifted ends the gesture; a remaining finger starts a new drag from here.
                startMatrix.set(view.getImageMatrix());
                // The lifted pointer's index; with two fingers down, the other one is the
                // remaining pointer.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // On the last finger's up only one pointer exists, so there is no remaining one to
                // record.
                if (event.getPointerCount() > 1) {
                    start.set(event.getX(remaining), event.getY(remaining));
                }
                zooming = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The distance between the first two pointers.
     */
    static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
