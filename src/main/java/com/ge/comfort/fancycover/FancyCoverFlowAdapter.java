package com.ge.comfort.fancycover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter base of {@link FancyCoverFlow}: subclasses build each item in getCoverFlowItem, which
 * getView hands on.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    /** The item view for position; reuseableView is an earlier item view, or null. */
    public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup parent);
}
