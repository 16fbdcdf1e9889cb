/*
 * Supplies one list row per appliance. getView reuses a recycled row when the list passes one;
 * otherwise it inflates the row layout and caches the label and info icon in a holder stored as
 * the row's tag. Each row then shows the appliance's string form in the Poppins font loaded from
 * assets, with the info icon hidden.
 */
package com.ge.comfort.commissioning.selectList;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;

import java.util.ArrayList;

import com.ge.comfort.R;

public class ApplianceListAdapter extends ArrayAdapter<CommissioningSelectApplianceActivity.Appliance> {

    private Activity activity;
    /**
     * The same list handed to the superclass, read here by position; it is raw, so each element is
     * cast back to Appliance.
     */
    private ArrayList appliances;

    public ApplianceListAdapter(Activity activity, ArrayList appliances) {
        super(activity, R.layout.appliance_list_item, appliances);

        this.activity = activity;
        this.appliances = appliances;
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; it sits in the row's
     * unkeyed tag slot, which the else branch reads back.
     */
    private class ViewHolder {
        protected TextView label;
        protected ImageView infoIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if(convertView == null)
        {
            LayoutInflater inflator = activity.getLayoutInflater();
            view = inflator.inflate(R.layout.appliance_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.item_name);
            viewHolder.infoIcon = (ImageView) view.findViewById(R.id.info);
            view.setTag(viewHolder);
            // Also stores the label under the item_name key, apart from the holder in the unkeyed
            // tag slot.
            view.setTag(R.id.item_name, viewHolder.label);
        }
        else
        {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        CommissioningSelectApplianceActivity.Appliance appliance = (CommissioningSelectApplianceActivity.Appliance) appliances.get(position);
        // every appliance type uses the same cell layout
        switch (appliance) {
            default:
                break;
        }
        // Hidden for every row, whatever the appliance.
        viewHolder.infoIcon.setVisibility(View.GONE);

        viewHolder.label.setText(appliances.get(position).toString());
        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/poppins_regular.ttf");
        viewHolder.label.setTypeface(type);

        return view;
    }
}
