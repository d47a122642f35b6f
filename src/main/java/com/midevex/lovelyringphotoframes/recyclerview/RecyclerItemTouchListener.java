/*
 * Wraps a GestureDetector so only a completed single tap on a RecyclerView reports which item was
 * tapped. Every event passing through the interception step is fed to the detector and the child
 * under it is looked up; when the detector reports a tap and a child is there, the listener gets
 * that child and its adapter position. The events are never intercepted, so scrolling and the item
 * views work as usual.
 */
package com.midevex.lovelyringphotoframes.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a single tap on a RecyclerView item into onClick(item view, adapter position).
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private final RecyclerView recyclerView;
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        // The detector's onTouchEvent returns true only from the up of a tap, since the other
        // callbacks of SimpleOnGestureListener return false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Looked up on every event, including the up that completes the tap, so the reported child
        // is the one under the finger at release.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION for a child that no longer
            // belongs to the adapter, and that value is passed on as it is.
            listener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves every event to the RecyclerView and its children, so onTouchEvent
        // here is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
