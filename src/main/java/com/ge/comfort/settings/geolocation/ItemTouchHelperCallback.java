package com.ge.comfort.settings.geolocation;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * y casts the adapter to DeviceManageRecyclerAdapter. A RecyclerView with any other adapter fails
 * with ClassCastException.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder pos) {
        ((DeviceManageRecyclerAdapter)recyclerView.getAdapter()).moveItem(source.getAdapterPosition(),pos.getAdapterPosition());
        // Returns true for every pair of positions. Any check of the range is left to moveItem.
        return true;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void u(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only purely vertical movement is drawn
        if (dY != 0.0F && dX == 0.0F) {
            // super.u is skipped whenever dX is non-zero or dY is zero.
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        DeviceManageRecyclerAdapter.ItemBaseViewHolder myViewHolder =(DeviceManageRecyclerAdapter.ItemBaseViewHolder) viewHolder;
    }


    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up/down (1 | 2), swipe toward start (16)
        final int dragFlags = ItemTouchHelper.Callback.t(3, 16);
        return dragFlags;
    }
    @Override
    public boolean r() {
        return true;
    }

}
