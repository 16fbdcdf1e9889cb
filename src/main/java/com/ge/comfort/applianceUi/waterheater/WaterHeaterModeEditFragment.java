/*
 * Lets the user pick a water heater mode from the appliance's list of available modes and shows
 * that mode's title and description. For the timed mode it also shows an end date the user can
 * change. Save writes the chosen mode, and an hour count where one applies, back to the appliance.
 * onCreateView parses six ERD values for the jid passed in the launching intent, fills the picker
 * and seeds the two shared hour counts, maxHours and remainingHours. The picker listener, the date
 * dialog and Save all read those counts. Long.MAX_VALUE in either count means no hours are known,
 * which keeps Save disabled for the mode that needs that count.
 */
package com.ge.comfort.applianceUi.waterheater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.waterheater.ErdAvailableMode;
import com.ge.comfort.erdStrip.waterheater.ErdMaxAllowedHours;
import com.ge.comfort.erdStrip.waterheater.ErdModelFeature;
import com.ge.comfort.erdStrip.waterheater.ErdTimedModeRemainingHours;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedMode;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.DatePickerDialogFragment;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.ModelUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WaterHeaterModeEditFragment extends AnalyticsFragmentV4 {

    private StyledNumberPicker numberPicker;
    private TextView titleText;
    private TextView descriptionText;
    private View dateRow;
    private TextView dateText;
    private Button saveButton;

    private String jid = "";
    private ErdUserSelectedMode selectedModeErd;
    private ErdAvailableMode availableModeErd;
    private ErdModelFeature modelFeatureErd;
    private ErdTimedModeRemainingHours remainingHoursErd;
    private ErdMaxAllowedHours maxAllowedHoursErd;
    private ErdMaxAllowedHours fallbackMaxHoursErd;

    /**
     * Both counts start at the Long.MAX_VALUE marker and stay there if the matching ERD read in
     * onCreateView throws, or until the date dialog sets a value.
     */
    private Long maxHours = Long.MAX_VALUE;
    private Long remainingHours = Long.MAX_VALUE;

    /**
     * Save is enabled for the timed mode only once remainingHours is known, and for the limited
     * mode only once maxHours is known. Every other mode can always be saved.
     */
    private void updateSaveButton(String modeName) {
        if (modeName.equalsIgnoreCase(selectedModeErd.timedMode)){
            saveButton.setEnabled(remainingHours != Long.MAX_VALUE);
        } else if (modeName.equalsIgnoreCase(selectedModeErd.limitedMode)) {
            saveButton.setEnabled(maxHours != Long.MAX_VALUE);
        } else {
            saveButton.setEnabled(true);
        }
    }

    /**
     * The picker value is an index into getModeNames, because setupModePicker set the range to
     * 0..size-1 and built the displayed values from that same list.
     */
    private String getSelectedMode() {
        int selectedIndex = numberPicker.getValue();
        return (String) availableModeErd.getModeNames().get(selectedIndex);
    }

    /**
     * Returns the hour limit handed to the date dialog: the 0x4049 value for the timed mode, the
     * 0x404a value for the limited mode, and 0 for any other mode. The local maxHours hides the
     * field of the same name.
     */
    private int getSelectedHours() {
        String modeName = getSelectedMode();
        int maxHours = 0;
        if (modeName.equalsIgnoreCase(selectedModeErd.timedMode)) {
            maxHours = fallbackMaxHoursErd.value;
        } else if (modeName.equalsIgnoreCase(selectedModeErd.limitedMode)) {
            maxHours = maxAllowedHoursErd.value;
        }
        return maxHours;
    }

    private String getUnitLabel() {
        // Reads ERD 0x0007 raw from the appliance manager; "00" selects the Fahrenheit label and
        // any other value selects the Celsius label.
        return this.getString(
                ApplianceMangerKt.Companion.getInstance().getErd(jid, "0x0007").equalsIgnoreCase("00") ? R.string.water_heater_unit_label_f : R.string.water_heater_unit_label_c
        );
    }

    private void showDatePicker() {
        FragmentManager fm = this.getFragmentManager();
        // Returns early while a dialog with this tag is still attached, so repeated taps on the
        // date open only one picker.
        if (fm != null && fm.findFragmentByTag("tag_date_picker_dialog") != null) { return; }
        DatePickerDialogFragment datePicker = DatePickerDialogFragment.newInstance(getSelectedHours(), R.style.WaterDialogTheme);
        datePicker.setDelegate(new DatePickerDialogFragment.DatePickerDelegate() {
            @Override
            public void onDateChosen(int year, int month, int day) {
                // now is taken before set() moves the calendar, and set() changes only the date
                // fields. future therefore keeps the current time of day, so the difference is a
                // whole number of days.
                Calendar currentTime = Calendar.getInstance();
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date now = currentTime.getTime();

                currentTime.set(year, month, day);
                Date future = currentTime.getTime();
                String formattedDate = dateFormat.format(future);
                dateText.setText(formattedDate);

                long timeDiff = future.getTime() - now.getTime();
                // Whole days are truncated and then multiplied by 24. Picking a date three days
                // ahead gives 72, today gives 0, and a past date gives a negative count.
                long hours = TimeUnit.MILLISECONDS.toDays(timeDiff) * 24;

                // The picked hours go only into the count that belongs to the selected mode.
                // updateSaveButton then re-enables Save for that mode.
                String selectedMode = getSelectedMode();
                if (selectedMode.equalsIgnoreCase(selectedModeErd.timedMode)) {
                    remainingHours = hours;
                } else if (selectedMode.equalsIgnoreCase(selectedModeErd.limitedMode)) {
                    maxHours = hours;
                }

                updateSaveButton(selectedMode);
            }
        });

        datePicker.show(fm, "tag_date_picker_dialog");
    }

    private void updateModeInfo(String modeName) {
        // For the timed and limited modes only the texts change and the title's visibility is left
        // as it is. Every other mode also forces the title visible.
        int[] data = selectedModeErd.getModeTextIds(modeName);
        if (modeName.equalsIgnoreCase(selectedModeErd.timedMode)) {
            titleText.setText(data[0]);
            descriptionText.setText(data[1]);
        } else if (modeName.equalsIgnoreCase(selectedModeErd.limitedMode)) {
            titleText.setText(data[0]);
            descriptionText.setText(data[1]);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(data[0]);
            if (modeName.equalsIgnoreCase(selectedModeErd.unitMode)) {
                String units = getUnitLabel();
                // The unit mode description is a format string that gets the F or C label from
                // getUnitLabel inserted.
                String string = String.format(getString(R.string.water_heater_unit_mode_description), units);
                descriptionText.setText(string);
            } else {
                descriptionText.setText(data[1]);
            }
        }
    }

    /**
     * The date row is visible only in the timed mode. Every call ends by re-evaluating Save for
     * the mode that was passed in.
     */
    private void updateDateRow(String modeName) {
        if (modeName.equalsIgnoreCase(selectedModeErd.timedMode)) {
            dateRow.setVisibility(View.VISIBLE);
            // The shown date comes from remainingHours, the same count that Save writes. With 168
            // hours the date is seven days from now.
            if (remainingHours != Long.MAX_VALUE) {
                Calendar futureTime = Calendar.getInstance();
                // Without reported remaining hours, default to 168 hours.
                int hours = remainingHours.intValue();
                // A stored count of 0 is shown as 168 hours, a date seven days ahead. A count of
                // 48 shows the date two days from now.
                if (hours == 0) {
                    hours = 168;
                }
                futureTime.add(Calendar.HOUR_OF_DAY, hours);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                String formattedDate = dateFormat.format(futureTime.getTime());
                dateText.setText(formattedDate);
            } else {
                // Shown when remainingHours still holds the marker, inviting the user to tap and
                // pick a date.
                dateText.setText(R.string.water_heater_pick_date);
            }
        } else {
            dateRow.setVisibility(View.GONE);
        }
        updateSaveButton(modeName);
    }

    private void setupModePicker() {
        ArrayList<String> modeList = availableModeErd.getModeNames();
        numberPicker.setRange(0, modeList.size() - 1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(modeList.toArray(new String[]{}));
        // The picker starts at the appliance's current mode. If that name is missing from the
        // list, indexOf gives -1.
        numberPicker.setValue(modeList.indexOf(selectedModeErd.getModeName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.water_heater_mode_title);
        final View view = inflater.inflate(R.layout.fragment_water_heater_mode_edit, container, false);

        numberPicker = (StyledNumberPicker) view.findViewById(R.id.numberPicker);
        titleText = (TextView) view.findViewById(R.id.titleText);
        descriptionText = (TextView) view.findViewById(R.id.descriptionText);
        dateRow = view.findViewById(R.id.dateRow);
        dateText = (TextView) view.findViewById(R.id.dateText);
        saveButton = (Button) view.findViewById(R.id.saveButton);

        // The appliance is identified by the "SelectedJid" extra of the hosting activity's intent,
        // and this jid is used for every ERD read and write.
        jid = getActivity().getIntent().getStringExtra("SelectedJid");
        selectedModeErd = (ErdUserSelectedMode) ErdStrip.parseFromAppliance(jid, "0x4020");
        availableModeErd = (ErdAvailableMode) ErdStrip.parseFromAppliance(jid, "0x4040");
        modelFeatureErd = (ErdModelFeature) ErdStrip.parseFromAppliance(jid, "0x404b");
        remainingHoursErd = (ErdTimedModeRemainingHours) ErdStrip.parseFromAppliance(jid, "0x4028");
        maxAllowedHoursErd = (ErdMaxAllowedHours) ErdStrip.parseFromAppliance(jid, "0x404a");
        fallbackMaxHoursErd = (ErdMaxAllowedHours) ErdStrip.parseFromAppliance(jid, "0x4049");

        // The picker is set up before the hour counts are read, and the counts are read before the
        // first updateModeInfo and updateDateRow calls that use them.
        setupModePicker();

        // maxHours and remainingHours are read separately. Whichever ERD is missing leaves only its
        // own count at the marker.
        try {
            // If the ERD could not be parsed, dereferencing it throws here. The exception is
            // caught and maxHours keeps the marker.
            maxHours = Long.valueOf((long) maxAllowedHoursErd.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            remainingHours = Long.valueOf((long) remainingHoursErd.value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateModeInfo(selectedModeErd.getModeName());
        updateDateRow(selectedModeErd.getModeName());

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldIndex, int newIndex) {
                // newIndex indexes the same mode list that built the displayed values, so title is
                // the mode name shown in the picker.
                String title = (String) availableModeErd.getModeNames().get(newIndex);
                updateModeInfo(title);
                updateDateRow(title);
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modeName = getSelectedMode();
                // The mode's numeric value is written as hex text left-padded to two characters by
                // padLeft; for example, 10 becomes "a" before padding.
                String modeCode = ModelUtilities.padLeft(Integer.toHexString(selectedModeErd.getModeValue(modeName)), 2, null);
                ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x4020", modeCode);

                String hourCode = "";
                // Timed mode with a known count sends remainingHours as hex padded to four
                // characters, so 72 hours becomes "48". Timed mode without a count leaves hourCode
                // empty, and the hours ERD is then not written.
                if (modeName.equalsIgnoreCase(selectedModeErd.timedMode) && remainingHours != Long.MAX_VALUE) {
                    hourCode = ModelUtilities.padLeft(Long.toHexString(remainingHours), 4, null);
                }
                // Any other mode sends 168 hours.
                if (!modeName.equalsIgnoreCase(selectedModeErd.timedMode)) {
                    // 168 is "a8" in hex before it is padded to four characters.
                    hourCode = ModelUtilities.padLeft(Long.toHexString(168L), 4, null);
                }

                if (!"".equalsIgnoreCase(hourCode)) {
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x4028", hourCode);
                }

                // Returns to the previous screen right after the writes are issued.
                getFragmentManager().popBackStack();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the host is ApplianceMainActivity, turns off its drawer icon and shows the water
        // heater up arrow in its place.
        ApplianceMainActivity mainActivity = (ApplianceMainActivity) getActivity();
        ActionBarDrawerToggle navigationToggle = mainActivity.getDrawerToggle();
        navigationToggle.setDrawerIndicatorEnabled(false);
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationToggle.setHomeAsUpIndicator(R.drawable.ic_water_heater_up);
    }
}
