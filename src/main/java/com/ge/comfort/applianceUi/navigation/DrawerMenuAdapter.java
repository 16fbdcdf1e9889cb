/*
 * Drives a RecyclerView drawer list built from NavigationItemInfo rows; each row's header flag
 * chooses between an appliance-header layout and a menu-item layout. The owner changes the list
 * through addItem, insertItem, removeItem or setItems, and each sends the matching change
 * notification. Both holder types forward clicks, with their adapter position, to a single
 * ClickListener, which holds all selection logic. Selection state lives in each row's selected
 * flag and in the adapter-wide headerSelected flag, which picks the header icon.
 */
package com.ge.comfort.applianceUi.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;

import java.util.Collections;
import java.util.List;

public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ClickListener clickListener;
    /**
     * When true, a selected header shows the back caret instead of the appliance-list icon.
     */
    public boolean headerSelected = false;
    private String tag = DrawerMenuAdapter.class.getSimpleName();
    /**
     * The list must be mutable for addItem, insertItem and removeItem, because
     * Collections.emptyList() rejects changes with UnsupportedOperationException. The constructor
     * replaces this default with the caller's list object.
     */
    List items = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public void addItem(NavigationItemInfo item) {
        this.items.add(item);
        // Notifies the index of the row just appended, which is the last one.
        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * Out-of-range indexes, including -1, return null instead of throwing.
     */
    public NavigationItemInfo getItem(int index) {

        if (index >= 0 && index < items.size()) {
            return (NavigationItemInfo) items.get(index);
        }

        return null;
    }

    public void insertItem(int index, NavigationItemInfo item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the whole list and redraws every row; later edits go to this list object.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Unlike getItem, this is not bounds-checked; RecyclerView only passes positions below
        // getItemCount.
        NavigationItemInfo navigationItemInfo = (NavigationItemInfo) items.get(position);

        // 1 marks a header row and 0 a menu row; onCreateViewHolder relies on the same values.
        return navigationItemInfo.header ? 1 : 0;
    }

    public DrawerMenuAdapter(final Context context, List items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder type, fixed by getItemViewType, decides which field of the row is read:
        // appliance for headers, menu for items.
        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            NavigationItemInfo item = (NavigationItemInfo) items.get(position);

            headerHolder.titleView.setText(item.appliance.getName());

            // Only the selected header shows an icon; the others use GONE so the icon takes no
            // space.
            if (item.selected) {
                headerHolder.iconView.setVisibility(View.VISIBLE);

                int resourceId = headerSelected ?
                        R.drawable.icons_header_back_caret : R.drawable.icons_header_to_appliance_list;

                headerHolder.iconView.setImageResource(resourceId);
            } else {
                headerHolder.iconView.setVisibility(View.GONE);
            }

        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            NavigationItemInfo item = (NavigationItemInfo) items.get(position);

            itemHolder.titleView.setText(item.menu.getTitle());

            // Selected menu rows are magenta with white text, and the rest use blue-grey with
            // light grey text. Both branches set colours because holders are reused for other
            // rows.
            if (item.selected) {
                itemHolder.titleView.setBackgroundColor(context.getResources().getColor(R.color.caf_magenta));
                itemHolder.titleView.setTextColor(Color.WHITE);
            } else {
                itemHolder.titleView.setBackgroundColor(context.getResources().getColor(R.color.tab_selected_bluegrey));
                itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.lighter_grey));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = inflater.inflate(R.layout.drawer_menu_header, parent, false);
            return new HeaderHolder(view);

        } else {
            View view = inflater.inflate(R.layout.drawer_menu_item, parent, false);
            return new ItemHolder(view);

        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public View rowView;

        public ItemHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            rowView = itemView.findViewById(R.id.menu_row);

            titleView = itemView.findViewById(R.id.title);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 (RecyclerView.NO_POSITION) while the row is being
            // removed or laid out again, so the listener must handle that value.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;

        public HeaderHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.header_icon);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Receives every row click, header or item, with the row's adapter position.
     */
    public interface ClickListener {
        public void onItemClick(View view, int position);
    }
}
