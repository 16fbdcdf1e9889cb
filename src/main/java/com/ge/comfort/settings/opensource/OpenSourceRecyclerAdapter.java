/*
 * Binds a list of OpenSourceInfo entries to rows inflated from item_open_source, filling each
 * row's title and description from the entry's string resources. The view holder looks up both
 * TextViews once, when RecyclerView asks for a new row, and onBindViewHolder then fills those
 * cached views for whatever position the row is reused at.
 */
package com.ge.comfort.settings.opensource;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;

import java.util.ArrayList;

public class OpenSourceRecyclerAdapter extends RecyclerView.Adapter<OpenSourceRecyclerAdapter.OpenSourceListViewHolder> {

    private Context context;
    /**
     * Untyped list, so every element must be an OpenSourceInfo or the casts in onBindViewHolder
     * throw ClassCastException; the reference is kept, so getItemCount follows the caller's list.
     */
    private ArrayList items;

    @Override
    public void onBindViewHolder(@NonNull OpenSourceListViewHolder holder, int position) {

        // setText(int) looks the value up as a string resource id, so titleRes and descriptionRes
        // must hold real ids.
        holder.titleView.setText(((OpenSourceInfo)items.get(position)).titleRes);
        holder.descriptionView.setText(((OpenSourceInfo)items.get(position)).descriptionRes);
    }

    @NonNull
    @Override
    public OpenSourceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_open_source, parent, false);
        return new OpenSourceListViewHolder(view);
    }

    public OpenSourceRecyclerAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OpenSourceListViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        public OpenSourceListViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
        }
    }
}
