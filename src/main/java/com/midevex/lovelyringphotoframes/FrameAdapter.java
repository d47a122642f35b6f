/*
 * Feeds a RecyclerView with one inflated filtergal_xml item per drawable resource id, in array
 * order. Item size is computed once in the constructor from the screen size and forced onto every
 * bound item, so all items match whatever the layout file says. FrameGalleryAdapter reuses it
 * unchanged for the frames.
 */
package com.midevex.lovelyringphotoframes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A horizontal strip of drawables, one item each, sized from the screen: a quarter of its width
 * and an eighth of its height. It serves the effect thumbnails and, through FrameGalleryAdapter,
 * the frames.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ItemViewHolder> {

    private final Context context;
    private final int[] drawables;
    private final int itemWidth, itemHeight;

    /**
     * Takes the screen height before the width.
     */
    public FrameAdapter(Context context, int[] drawables, int screenHeight, int screenWidth) {
        this.context = context;
        this.drawables = drawables;
        // Example: a 1080 x 1920 screen gives items 270 px wide and 240 px tall; integer division
        // drops any remainder.
        itemWidth = screenWidth / 4;
        itemHeight = screenHeight / 8;
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.filtergal_xml, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Written on every bind because recycled holders keep whatever params they had; only the
        // existing params object is changed.
        holder.image.getLayoutParams().width = itemWidth;
        holder.image.getLayoutParams().height = itemHeight;
        holder.image.setImageResource(drawables[position]);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ItemViewHolder(View v) {
            super(v);
            // The layout must contain an ImageView with id imagegall, or every bind fails on a
            // null image.
            image = v.findViewById(R.id.imagegall);
        }
    }
}
