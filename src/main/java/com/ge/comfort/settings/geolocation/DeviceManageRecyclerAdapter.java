/*
 * Shows a list of phones, each with a name and an on/off switch, and lets the user drag rows to
 * reorder them and toggle a phone's switch. The owner passes in device lists through setDevices or
 * updateDevices. It must also set an ItemTouchHelper and a ClickSwitchItem listener before rows
 * are touched or clicked. Each bound row starts a drag on touch-down, and a click on its content
 * area flips the switch, subject to a rule on remote phones. A permitted toggle writes the new
 * state into the shared DeviceInfo list and then notifies the listener.
 */
package com.ge.comfort.settings.geolocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.commonframework.utilities.AccountUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids, each mapped to a view holder class in onCreateViewHolder.
     */
    private static final int REGULAR_VIEW_TYPE = 1001;
    private static final int SWIPE_WITH_ACTION_WIDTH_NO_SPRING_VIEW_TYPE = 1002;
    private static final int NO_SWIPE_ESCAPE_VIEW_TYPE = 1003;
    private Context context;
    private ItemTouchHelper itemTouchHelper;
    /**
     * No null check guards the call in the click handler, so this must be set before any row is
     * clicked.
     */
    private ClickSwitchItem clickSwitchItem=null;

    public void setClickSwitchItem(ClickSwitchItem clickSwitchItem) {
        this.clickSwitchItem = clickSwitchItem;
    }



    /**
     * Receives the device id and the switch's new state after each permitted toggle.
     */
    public interface ClickSwitchItem{

        void onDeviceCheckedChanged(String localId,boolean isEnabel);
    }
    /**
     * Raw list that holds DeviceInfo objects, cast at each use.
     */
    private List devices = new ArrayList<DeviceInfo>();

    /**
     * Copies the given elements into the adapter's own list without notifying the view, whereas
     * updateDevices does both.
     */
    public void setDevices(List devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public DeviceManageRecyclerAdapter(final Context context) {
        super();
        this.context = context;
    }



    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Every position gets REGULAR_VIEW_TYPE, so onCreateViewHolder always builds an
        // ItemSwipeWithActionWidthViewHolder.
        int rval = REGULAR_VIEW_TYPE;
        return rval;
    }

    /**
     * This phone's mobile id, the one it posts its location under.
     */
    public String getLocalDeviceId(){
        return AccountUtil.getMobileId(ComfortApplication.getInstance().appJid);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v = getLayoutInflater().inflate(R.layout.item_device_manage, parent, false);
        switch (viewType) {
            case REGULAR_VIEW_TYPE:
                vh = new ItemSwipeWithActionWidthViewHolder(v);
                break;
            case SWIPE_WITH_ACTION_WIDTH_NO_SPRING_VIEW_TYPE:
                vh = new ItemSwipeWithActionWidthNoSpringViewHolder(v);
                break;
            case NO_SWIPE_ESCAPE_VIEW_TYPE:
                vh = new ItemNoSwipeViewHolder(v);
                break;
            default:
                vh = new ItemSwipeWithActionWidthNoSpringViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((ItemBaseViewHolder) holder).bind((DeviceInfo) devices.get(position));
        ((ItemBaseViewHolder) holder).contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position again at click time, because the bound position can be stale
                // after moves or removals.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // This is the switch state before the click; the click sets the opposite.
                boolean isEnabel=((ItemBaseViewHolder) holder).enableSwitch.isChecked();

                // Another phone may be disabled from here, but only the local phone may be enabled.
                if(!isEnabel&&!getLocalDeviceId().equals(((DeviceInfo)devices.get(position)).deviceId)){
                    // For example, if the switch is off and the row's deviceId differs from
                    // getLocalDeviceId(), the toast shows and nothing changes.
                    Toast.makeText(context,"You can not enable another phone remotely.",Toast.LENGTH_LONG).show();
                    return;
                }
                ((DeviceInfo)devices.get(position)).enabled=!isEnabel;
                ((ItemBaseViewHolder) holder).enableSwitch.setChecked(!isEnabel);
                // Updates the model first and the view second, so a later rebind shows the same
                // state the listener was told.
                clickSwitchItem.onDeviceCheckedChanged(((DeviceInfo)devices.get(position)).deviceId,!isEnabel);
            }
        });
        // ItemViewHolderWithRecyclerWidth holders get a delete action that removes the row at its
        // current adapter position.
        if (holder instanceof ItemViewHolderWithRecyclerWidth) {
            ((ItemViewHolderWithRecyclerWidth) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeItem(holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof ItemSwipeWithActionWidthViewHolder) {

            ((ItemSwipeWithActionWidthViewHolder) holder).enableSwitch.setEnabled(((DeviceInfo)devices.get(position)).enabled);
            ((ItemSwipeWithActionWidthViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Removes from the backing list before notifying, so the view's item count matches the list.
     */
    private void removeItem(int adapterPosition) {
        devices.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public void moveItem(int fromPosition, int toPosition) {

        // For example, moving from 0 to 2 in [A, B, C] removes A to give [B, C], and then
        // inserting at 2 gives [B, C, A].
        final Object item = devices.remove(fromPosition);

        devices.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Looks up the row's views once by id; bind fills them from a DeviceInfo.
     */
    class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        View swipeArea;
        TextView nameView;
        Switch enableSwitch;
        View contentView;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.device_name);
            enableSwitch = (Switch) itemView.findViewById(R.id.enable_switch);
            contentView = itemView.findViewById(R.id.content_view);
            swipeArea = itemView.findViewById(R.id.swipe_area);
        }

        public void bind(DeviceInfo deviceInfo) {
            nameView.setText(deviceInfo.name);
            enableSwitch.setChecked(deviceInfo.enabled);

            // Returning true consumes every touch on the row, and ACTION_DOWN hands the holder to
            // itemTouchHelper at once, so that helper must already be set.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(ItemBaseViewHolder.this);
                    }
                    return true;
                }
            });
        }
    }

    class ItemViewHolderWithRecyclerWidth extends ItemBaseViewHolder {
        View deleteButton;

        protected ItemViewHolderWithRecyclerWidth() {
            super(null);
        }
    }


    /**
     * Adds the row's delete button to the base views.
     */
    class ItemSwipeWithActionWidthViewHolder extends ItemBaseViewHolder {
        View deleteButton;

        public ItemSwipeWithActionWidthViewHolder(View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.delete_button);
        }
    }

    class ItemSwipeWithActionWidthNoSpringViewHolder extends ItemSwipeWithActionWidthViewHolder {

        public ItemSwipeWithActionWidthNoSpringViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemNoSwipeViewHolder extends ItemBaseViewHolder {

        public ItemNoSwipeViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Replaces the contents and redraws the whole list.
     */
    public void updateDevices(List devices){
        setDevices(devices);
        notifyDataSetChanged();
    }
}
