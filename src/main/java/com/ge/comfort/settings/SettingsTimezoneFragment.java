/*
 * Shows a wheel picker over the timezone labels from ClockSyncForComfort, preset to its current
 * index. Submit applies the picked index and returns to the previous settings screen. It also
 * turns on the up arrow, hides the exit action and sets the toolbar title through the host.
 */
package com.ge.comfort.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

public class SettingsTimezoneFragment extends AnalyticsFragmentV4 {

    private NumberPicker timezonePicker;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.findItem(R.id.action_exit);
        menuItem.setVisible(false);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity)(getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_settings_time_zone, container, false);

        // The title is only set when the host implements the interface, so this fragment can also
        // be shown in other activities.
        if(getActivity() instanceof SettingsMainActivityInterface){
            ((SettingsMainActivityInterface)getActivity()).setToolbarTitle(R.string.menu_item_time_zone);
        }
        setHasOptionsMenu(true);
        view.findViewById(R.id.txtDescription).setVisibility(View.GONE);
        // Picker values are indexes into labels, from 0 to length - 1, so the value read on submit
        // maps straight to a label index; with 24 labels the range is 0 to 23.
        String []labels = ClockSyncForComfort.getInstance().getTimezoneLabels();
        timezonePicker=(NumberPicker)view.findViewById(R.id.timezonePicker);
        timezonePicker.setMaxValue(labels.length - 1);
        timezonePicker.setMinValue(0);
        timezonePicker.setValue(ClockSyncForComfort.getInstance().getTimezoneIndex());
        timezonePicker.setDisplayedValues(labels);
        timezonePicker.setWrapSelectorWheel(false);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen is popped right after the selection call, without waiting for
                        // any result from ClockSyncForComfort.
                        ClockSyncForComfort.getInstance().selectTimezoneByIndex(timezonePicker.getValue());
                        getFragmentManager().popBackStack();
                    }
                });
        return view;
    }
}
