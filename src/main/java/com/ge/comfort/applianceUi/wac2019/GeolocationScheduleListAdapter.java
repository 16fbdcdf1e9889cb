/*
 * Feeds an expandable list of geolocation schedule entries. Group objects come from groups, and
 * each group's rows are the list stored under that same group object in childrenByGroup. Child
 * rows are GeolocationScheduleItem values drawn through a recycled view holder. Groups show only
 * an expanded or collapsed icon, and each expand or collapse is reported to the optional listener.
 */
package com.ge.comfort.applianceUi.wac2019;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ge.comfort.R;

import java.util.HashMap;
import java.util.List;

public class GeolocationScheduleListAdapter extends BaseExpandableListAdapter {


    //region Fields

    private HashMap childrenByGroup;
    private ExpandCollapseListener listener;
    private List groups;
    private Context context;

    //endregion

    /**
     * childrenByGroup needs a child list for every group; the listener may be null.
     */
    public GeolocationScheduleListAdapter(Context context, List groups, HashMap childrenByGroup, ExpandCollapseListener listener) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        this.listener = listener;
    }

    //region Public methods

    @Override
    public Object getChild(int groupPostition, int childPostition) {
        // The group object itself is the map key, so a group with no entry makes get return null
        // and this call throw.
        return ((List)childrenByGroup.get(groups.get(groupPostition))).get(childPostition);
    }

    @Override
    public long getChildId(int groupPostition, int childPostition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return (long)childPostition;
    }

    @Override
    public View getChildView(int groupPostition, int childPostition, boolean isLastChild, View view, ViewGroup parent) {
        GeolocationScheduleItem item = (GeolocationScheduleItem)getChild(groupPostition, childPostition);
        ChildViewHolder viewHolder;
        // A holder is inflated and tagged only for a new row. A recycled view reuses the holder
        // stored in its tag, so it must have come from this adapter's child layout.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.geolocation_schedule_list_item, parent, false);
            viewHolder = new ChildViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder)view.getTag();
        }
        viewHolder.icon.setImageResource(item.iconResId);
        viewHolder.title.setText(item.title);
        viewHolder.value.setText(item.value);

        // If the value is a valid integer, show the badge; otherwise, hide it
        try {
            // The badge is shown only when value parses as an int: "3" shows it, while "3.5", ""
            // or null hide it. The badge's own text is not set here.
            Integer.parseInt(item.value);
            viewHolder.badge.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            viewHolder.badge.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPostition) {
        // Uses the same group-object lookup as getChild, so it has the same requirement that every
        // group has a list.
        return ((List)childrenByGroup.get(groups.get(groupPostition))).size();
    }

    @Override
    public Object getGroup(int index) {
        return groups.get(index);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int index) {
        return (long)index;
    }

    @Override
    public View getGroupView(int ex, boolean isExpanded, View view, ViewGroup parent) {
        // Inflates a fresh group view on every call and ignores the recycled one. Nothing from the
        // group object is displayed; only the icon reflects isExpanded.
        view = LayoutInflater.from(context).inflate(R.layout.geolocation_schedule_list_group, parent, false);
        view.setBackgroundColor(Color.WHITE);
        ((ImageView)view.findViewById(R.id.rowIconImage)).setImageDrawable(isExpanded ? context.getResources().getDrawable(R.drawable.ic_group_expanded) : context.getResources().getDrawable(R.drawable.ic_group_collapsed));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Calls super first and then notifies the listener, so the list's own state is updated
        // before the listener is told.
        super.onGroupCollapsed(groupPosition);
        if (listener != null)
            listener.onExpandStateChanged();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (listener != null)
            listener.onExpandStateChanged();
    }

    /**
     * Called once for each expand or collapse of any group, with no indication of which group
     * changed.
     */
    public interface ExpandCollapseListener {
        void onExpandStateChanged();
    }

    //endregion

    //region Internal classes

    public class ChildViewHolder {

        /**
         * Looked up once per inflated row and reused on recycling, so findViewById is not repeated
         * for each bind.
         */
        public ImageView icon;
        public TextView title;
        public TextView value;
        public TextView badge;

        public ChildViewHolder(View view) {
            icon = (ImageView)view.findViewById(R.id.rowIcon);
            title = (TextView)view.findViewById(R.id.rowTitle);
            value = (TextView)view.findViewById(R.id.rowValue);
            badge = (TextView)view.findViewById(R.id.rowBadge);
        }
    }


    //endregion
}
