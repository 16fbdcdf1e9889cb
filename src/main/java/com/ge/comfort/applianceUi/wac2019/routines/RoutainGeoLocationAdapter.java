/*
 * Shows a list of geolocation schedule entries as rows, each with an icon, a title and a summary,
 * and reports row taps by position to a listener. The caller supplies the list with setItems and
 * the listener with setListener. A host can map a reported position back to its entry with
 * getItem.
 */
package com.ge.comfort.applianceUi.wac2019.routines;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.wac2019.GeolocationScheduleItem;

import java.util.ArrayList;

public class RoutainGeoLocationAdapter extends RecyclerView.Adapter<RoutainGeoLocationAdapter.ViewHolder> {
    /**
     * Raw list whose elements are cast to GeolocationScheduleItem when read, so it must hold only
     * that type; null counts as empty.
     */
    private ArrayList items = null;
    private GeoLocationItemListener listener = null;

    public interface GeoLocationItemListener {
        void onItemClick(int pos);
    }

    /**
     * Returns null when no list is set or the position is out of range, e.g. pos 3 on a three-item
     * list.
     */
    public GeolocationScheduleItem getItem(int pos) {
        if (items == null || (pos < 0 || pos >= items.size()))
            return null;
        return (GeolocationScheduleItem) items.get(pos);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The row is inflated with attachToRoot false because RecyclerView attaches the row
        // itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout
        View triggerView = inflater.inflate(R.layout.routain_settings_list_row, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(triggerView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //Get data
        if (items == null)
            return;

        // The item's value fills the summary line; the detail view found in the holder is not set
        // here.
        GeolocationScheduleItem _item = (GeolocationScheduleItem) items.get(position);
        // Set item views based on your views and data model
        holder.icon.setImageResource(_item.iconResId);
        holder.title.setText(_item.title);
        holder.subtitle.setText(_item.value);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is not asked to bind any position.
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList list) {
        // The list is kept by reference, so later changes to it show once rows are rebound.
        items = list;
    }

    public void setListener(GeoLocationItemListener l) {
        listener = l;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView detail;


        ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.routain_type_icon);
            title = itemView.findViewById(R.id.routain_name);
            subtitle = itemView.findViewById(R.id.routain_summary);
            detail = itemView.findViewById(R.id.routain_schedule);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) while the row is being removed; it
                    // is passed on unchanged, and getItem returns null for it.
                    int adapterPosition = getAdapterPosition();
                    if (listener != null)
                        listener.onItemClick(adapterPosition);
                }
            });
        }
    }
}
