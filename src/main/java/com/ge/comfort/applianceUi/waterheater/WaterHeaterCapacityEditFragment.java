/*
 * Lets the user choose a tank capacity for the appliance named by the activity's "SelectedJid"
 * extra and writes that choice back to the appliance. onCreateView reads both capacity ERDs and
 * then fills the picker from the tank-capacity list, so the picker's value is always an index into
 * that list. Moving the picker only refreshes the title and summary text. Pressing save converts
 * the chosen string to its numeric code, sends it to ERD 0x402a and pops this fragment off the
 * back stack.
 */
package com.ge.comfort.applianceUi.waterheater;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.waterheater.ErdTankCapacity;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedCapacity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.comfort.viewUtility.StyledTextView;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.util.ArrayList;

public class WaterHeaterCapacityEditFragment extends AnalyticsFragmentV4 {

    private ErdUserSelectedCapacity userSelectedCapacityErd;
    private ErdTankCapacity tankCapacityErd;

    private StyledNumberPicker capacityPicker;
    private Button saveButton;
    private TextView titleView;
    private TextView summaryView;
    private String applianceJid = "";

    /**
     * The picker value is a list index, so it maps straight back to the capacity string shown at
     * that position.
     */
    private String getSelectedCapacity(){
        int index = capacityPicker.getValue();
        return (String) tankCapacityErd.getCapacityList().get(index);
    }

    /**
     * The checked string is compared, ignoring case, against the ERD's auto value, then its
     * user-selected value; anything else gets the "other" texts.
     */
    private void updateLabels(String checked){
        if(checked.equalsIgnoreCase(userSelectedCapacityErd.autoValue)){
            titleView.setText(R.string.AutoConfig);
            summaryView.setText(R.string.CapacityEdit_Auto_Summary);
        }else if(checked.equalsIgnoreCase(userSelectedCapacityErd.userSelectedValue)){
            titleView.setText(R.string.CurrentValue_UserSelected);
            summaryView.setText(R.string.CapacityEdit_Manual_Summary);
        }else{
            titleView.setText(R.string.CurrentValue_Other);
            summaryView.setText(R.string.CapacityEdit_Other_Summary);
        }

    }

    private void populateCapacityPicker(){
        ArrayList<String> capacityList = tankCapacityErd.getCapacityList();

        // The range 0 to size-1 turns each picker position into a list index, so a three-entry
        // list gives values 0, 1 and 2.
        capacityPicker.setRange(0, capacityList.size()-1);

        // Without wrapping, scrolling stops at the first and last capacity instead of cycling
        // around.
        capacityPicker.setWrapSelectorWheel(false);

        String[] capacityArray  = capacityList.toArray(new String[0]);
        // The displayed values replace the raw indices with the capacity strings, one label per
        // position in the range set above.
        capacityPicker.setDisplayedValues(capacityArray);
        // The initial position is the one whose string matches the capacity currently reported by
        // the user-selected ERD.
        capacityPicker.setValue(capacityList.indexOf(userSelectedCapacityErd.getCapacity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_waterheater_capacity_edit, container,false);

        capacityPicker = view.findViewById(R.id.capacity_picker);
        titleView = (StyledTextView) view.findViewById(R.id.title);
        summaryView = (StyledTextView) view.findViewById(R.id.summary);
        saveButton = view.findViewById(R.id.save_button);

        Intent intentFrom = getActivity().getIntent();
        applianceJid = intentFrom.getStringExtra("SelectedJid");

        // ERD codes: 0x402b tank capacity, 0x402a user selected capacity
        tankCapacityErd = (ErdTankCapacity) ErdStrip.parseFromAppliance(applianceJid, "0x402b");
        userSelectedCapacityErd = (ErdUserSelectedCapacity) ErdStrip.parseFromAppliance(applianceJid, "0x402a");
        populateCapacityPicker();
        // The labels are set once here for the stored value; the listener below keeps them in step
        // with the picker after that.
        updateLabels(userSelectedCapacityErd.getCapacity());

        capacityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                String selectedCapacity = (String) tankCapacityErd.getCapacityList().get(newVal);
                updateLabels(selectedCapacity);
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String capacity = getSelectedCapacity();
                int val = userSelectedCapacityErd.getCapacityCode(capacity);

                // The code is sent as two uppercase hex digits, so a code of 5 becomes "05" and a
                // code of 26 becomes "1A".
                ApplianceMangerKt.Companion.getInstance().setErd(applianceJid, "0x402a", String.format("%02X", val));
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The host must be an ApplianceMainActivity, because the drawer toggle comes from it; the
        // drawer icon is swapped for a back arrow while this screen is shown.
        ApplianceMainActivity activity = (ApplianceMainActivity) getActivity();
        ActionBarDrawerToggle drawerToggle = activity.getDrawerToggle();
        drawerToggle.setDrawerIndicatorEnabled(false);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
    }
}
