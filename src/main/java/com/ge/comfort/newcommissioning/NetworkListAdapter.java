/*
 * Lists Wi-Fi networks with one row per WifiNetworkInfo, showing the SSID and a checkbox that
 * mirrors isSelected. Rows are recycled, and a ViewHolder stored as the row tag saves repeated
 * view lookups.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ge.commonframework.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

import com.ge.comfort.R;

public class NetworkListAdapter extends ArrayAdapter<WifiNetworkInfo> {
    /**
     * The same list given to the superclass, read directly in getView; each item must be a
     * WifiNetworkInfo or the casts there fail.
     */
    private ArrayList networks;
    private Context context;

    public NetworkListAdapter(Context context, ArrayList networks) {
        super(context, R.layout.commissioning_wi_fi_network_list_item, networks);
        this.context = context;
        this.networks = networks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.commissioning_wi_fi_network_list_item, parent, false);
            holder = new ViewHolder();
            holder.ssidView = (TextView) convertView.findViewById(R.id.ssid_text);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.get_started_next);
            holder.infoIcon = (ImageView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
            // Besides the holder, the SSID view and checkbox are also tagged by their ids so code
            // holding only the row can reach them.
            convertView.setTag(R.id.ssid_text, holder.ssidView);
            convertView.setTag(R.id.get_started_next, holder.checkBox);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The tag carries the row position so a listener can tell which network was toggled; it is
        // reset on every bind because a recycled row shows another position.
        holder.checkBox.setTag(position);
        holder.ssidView.setText(((WifiNetworkInfo)networks.get(position)).getSsid());
        // Set on every bind so a recycled row does not keep the previous network's checked state.
        holder.checkBox.setChecked(((WifiNetworkInfo)networks.get(position)).isSelected());
         return convertView;
    }

    private class ViewHolder {
        protected TextView ssidView;
        protected CheckBox checkBox;
        protected ImageView infoIcon;
    }
}
