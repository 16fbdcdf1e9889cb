package com.ge.comfort.settings.geolocation;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * onMove casts the adapter to DeviceManageRecyclerAdapter. A RecyclerView with any other adapter fails
 * with ClassCastException.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder pos) {
        ((DeviceManageRecyclerAdapter)recyclerView.getAdapter()).moveItem(source.getAdapterPosition(),pos.getAdapterPosition());
        // Returns true for every pair of positions. Any check of the range is left to moveItem.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only purely vertical movement is drawn
        if (dY != 0.0F && dX == 0.0F) {
            // super.onChildDraw is skipped whenever dX is non-zero or dY is zero.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        DeviceManageRecyclerAdapter.ItemBaseViewHolder myViewHolder =(DeviceManageRecyclerAdapter.ItemBaseViewHolder) viewHolder;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up/down (1 | 2), swipe toward start (16)
        final int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(3, 16);
        return dragFlags;
    }
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

}
