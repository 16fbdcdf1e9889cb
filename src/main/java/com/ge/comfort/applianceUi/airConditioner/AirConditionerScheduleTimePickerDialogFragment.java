/*
 * Lets the user pick a turn-on and a turn-off time, each switched on or off by its own checkbox,
 * and hands the result to the target fragment. newInstance packs the initial enabled flags and
 * "HH:mm" strings into the arguments, and onCreate reads them back. onCreateDialog binds the
 * layout, then populateViews narrows each minute spinner to quarter-hour steps when the platform
 * spinner can be found, and seeds hours and minutes. On show, the positive button gets a handler
 * that runs isTimeRangeInvalid before onSaveButtonClicked formats both times and calls
 * ScheduleTimePickerDialogListener. getOnMinute and getOffMinute turn spinner indexes back into
 * real minutes.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;

import java.text.DecimalFormat;

public class AirConditionerScheduleTimePickerDialogFragment extends DialogFragment {

    // two digit decimal format
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    @BindView(R.id.ac_scheduled_turn_off_time_checkbox)
    CheckBox offCheckBox;

    @BindView(R.id.ac_scheduled_check_turn_off_time)
    TimePicker offTimePicker;

    @BindView(R.id.ac_scheduled_turn_on_time_checkbox)
    CheckBox onCheckBox;

    @BindView(R.id.ac_scheduled_check_turn_on_time)
    TimePicker onTimePicker;

    /**
     * Only seed the first enabled and checked state in populateViews; after that the live state is
     * each picker's isEnabled, which the checkboxes drive.
     */
    private boolean onPickerEnabled, offPickerEnabled;

    /**
     * An empty string means no time was supplied, and populateViews then falls back to 8:00 and
     * 20:00; otherwise the text must be an hour and a minute separated by ':'.
     */
    private String onCurrentTime = "", offCurrentTime = "";

    /**
     * Non-null only when the platform minute spinner was found; then the TimePicker's minute value
     * is a spinner index from 0 to 3, not a minute.
     */
    private NumberPicker onMinutePicker, offMinutePicker;

    private Unbinder unbinder;

    /**
     * Both time strings must be non-null, since isEmpty is called on them; empty ones are left out
     * of the bundle, so onCreate keeps the "" default.
     */
    public static AirConditionerScheduleTimePickerDialogFragment newInstance(boolean onPickerEnabled, boolean offPickerEnabled,
                                                                             String onCurrentTime, String offCurrentTime) {
        AirConditionerScheduleTimePickerDialogFragment fragment = new AirConditionerScheduleTimePickerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_turn_on_picker_enabled", onPickerEnabled);
        bundle.putBoolean("key_turn_off_picker_enabled", offPickerEnabled);
        if (!onCurrentTime.isEmpty()) {
            bundle.putString("key_turn_on_current_time", onCurrentTime);
        }
        if (!offCurrentTime.isEmpty()) {
            bundle.putString("key_turn_off_current_time", offCurrentTime);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; a missing boolean key reads as false.
        onPickerEnabled = getArguments().getBoolean("key_turn_on_picker_enabled");
        offPickerEnabled = getArguments().getBoolean("key_turn_off_picker_enabled");
        if (getArguments().containsKey("key_turn_on_current_time")) {
            onCurrentTime = getArguments().getString("key_turn_on_current_time");
        }
        if (getArguments().containsKey("key_turn_off_current_time")) {
            offCurrentTime = getArguments().getString("key_turn_off_current_time");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.ge_comfort_dialog_air_conditioner_schedule_time_picker_dialog, null);
        // The bound fields must exist before populateViews and setupCheckBoxListeners below touch
        // them; onDestroyView releases them.
        unbinder = ButterKnife.bind(this, view);
        // The positive button is built with no listener; its real handler is attached in onShow,
        // because a listener given to the builder would be followed by an automatic dismiss.
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.GeComfort_ScheduleTimePickerDialog)
                .setView(view)
                .setPositiveButton(R.string.ac_scheduled_create_task, null)
                .setNegativeButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Do nothing
                    }
                })
                .create();

        // replace the positive button's click handling so the dialog stays open when validation fails
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // An AlertDialog only returns its buttons once the dialog is shown, which is why
                // this lookup happens in onShow.
                Button saveButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSaveButtonClicked();
                    }
                });
            }
        });
        // The checkboxes are set before their listeners exist, so those first setChecked calls do
        // not reach the listeners.
        populateViews();
        setupCheckBoxListeners();
        return dialog;
    }

    /**
     * Each checkbox only toggles its picker's enabled flag; isTimeRangeInvalid reads that flag,
     * and onSaveButtonClicked reads the checkbox itself.
     */
    private void setupCheckBoxListeners() {
        onCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onTimePicker.setEnabled(isChecked);
            }
        });
        offCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                offTimePicker.setEnabled(isChecked);
            }
        });
    }

    private void populateViews() {
        onTimePicker.setEnabled(onPickerEnabled);
        offTimePicker.setEnabled(offPickerEnabled);

        onCheckBox.setChecked(onPickerEnabled);
        offCheckBox.setChecked(offPickerEnabled);

        // Gives the labels "00", "15", "30" and "45" for the indexes 0 to 3.
        String[] minutesArray = new String[4];
        for (int i = 0; i < 4; i++) {
            minutesArray[i] = twoDigitFormat.format(i * 15);
        }

        // restrict the minute spinners of the time pickers to 15 minute steps
        Resources systemResources = Resources.getSystem();
        // Finds the platform's minute NumberPicker inside the TimePicker by resource name in the
        // "android" package; if no such view or no NumberPicker turns up, the field stays null and
        // the picker keeps plain minutes.
        int onMinuteSpinnerId = systemResources.getIdentifier(ComfortApplication.getInstance().getResources().getString(R.string.minute),
                "id", "android");
        View onMinutePickerView = onTimePicker.findViewById(onMinuteSpinnerId);
        if (onMinutePickerView != null && onMinutePickerView instanceof NumberPicker) {
            onMinutePicker = (NumberPicker) onMinutePickerView;
            // With a range of 0 to 3 and four displayed values, the spinner's value is an index
            // into minutesArray.
            onMinutePicker.setMinValue(0);
            onMinutePicker.setMaxValue(3);
            onMinutePicker.setDisplayedValues(minutesArray);
        }

        int offMinuteSpinnerId = systemResources.getIdentifier(ComfortApplication.getInstance().getResources().getString(R.string.android_minute_picker_id),
                "id", "android");
        View offMinutePickerView = offTimePicker.findViewById(offMinuteSpinnerId);
        if (offMinutePickerView != null && offMinutePickerView instanceof NumberPicker) {
            offMinutePicker = (NumberPicker) offMinutePickerView;
            offMinutePicker.setMinValue(0);
            offMinutePicker.setMaxValue(3);
            offMinutePicker.setDisplayedValues(minutesArray);
        }

        if (onCurrentTime.isEmpty()) { // @default 8:00
            onTimePicker.setCurrentHour(8);
            onTimePicker.setCurrentMinute(0);
        } else {
            // A string without a ':' or with non-numeric parts makes the array index or parseInt
            // throw here.
            String[] onTime = onCurrentTime.split(":");
            int hour = Integer.parseInt(onTime[0]);
            int minute = Integer.parseInt(onTime[1]);
            onTimePicker.setCurrentHour(hour);
            // With the minute spinner found, stored as a spinner index: "07:45" gives 45 / 15 = 3,
            // shown as "45". Off-step minutes round down, so 50 also gives 3.
            onTimePicker.setCurrentMinute(onMinutePicker != null ? minute / 15 : minute);
        }

        if (offCurrentTime.isEmpty()) { // @default 20:00
            offTimePicker.setCurrentHour(20);
            offTimePicker.setCurrentMinute(0);
        } else {
            String[] offTime = offCurrentTime.split(":");
            int hour = Integer.parseInt(offTime[0]);
            int minute = Integer.parseInt(offTime[1]);
            offTimePicker.setCurrentHour(hour);
            offTimePicker.setCurrentMinute(offMinutePicker != null ? minute / 15 : minute);
        }
    }

    /**
     * An invalid range shows a toast and leaves the dialog open. Otherwise the times go to the
     * target only when it is a resumed AirConditionerCreateScheduleFragment, and the dialog is
     * dismissed either way.
     */
    public void onSaveButtonClicked() {

        if (isTimeRangeInvalid()) {
            Toast.makeText(getContext(), getString(R.string.ac_scheduled_turn_off_time_validation_error), Toast.LENGTH_LONG).show();
        } else {
            if (getTargetFragment() != null && getTargetFragment() instanceof AirConditionerCreateScheduleFragment
                    && getTargetFragment().isResumed()) {
                // The cast assumes AirConditionerCreateScheduleFragment implements
                // ScheduleTimePickerDialogListener.
                ScheduleTimePickerDialogListener scheduleTimePickerDialogListener = (ScheduleTimePickerDialogListener) getTargetFragment();

                // set up selected time value
                String onDateTimeValue = "";
                String offDateTimeValue = "";

                // An unchecked side sends "" along with its false flag. For example, hour 7 with
                // spinner index 3 gives "07:45".
                if (onCheckBox.isChecked()) {
                    onDateTimeValue =
                            twoDigitFormat.format(onTimePicker.getCurrentHour()) + ":" + twoDigitFormat.format(getOnMinute());
                }
                if (offCheckBox.isChecked()) {
                    offDateTimeValue =
                            twoDigitFormat.format(offTimePicker.getCurrentHour()) + ":" + twoDigitFormat.format(getOffMinute());
                }
                scheduleTimePickerDialogListener.onTimeSelected(onCheckBox.isChecked(), offCheckBox.isChecked(), onDateTimeValue,
                        offDateTimeValue);
            }

            dismiss();
        }
    }

    /**
     * Only checks when both pickers are enabled, and requires the turn-on time to come strictly
     * earlier on the same day. Because && binds tighter than ||, on 20:00 with off 08:00 is
     * invalid by hour, on 8:15 with off 8:15 is invalid by minute, and on 8:00 with off 8:15
     * passes.
     */
    private boolean isTimeRangeInvalid() {
        if (onTimePicker.isEnabled() && offTimePicker.isEnabled()) {
            if (onTimePicker.getCurrentHour() > offTimePicker.getCurrentHour() || onTimePicker.getCurrentHour() == offTimePicker.getCurrentHour() && getOnMinute() >= getOffMinute()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here the four bound view fields are null.
        unbinder.unbind();
    }

    /**
     * On minute picker may have values containing 00,15,30,45
     */
    public int getOnMinute() {
        if (onMinutePicker != null) {
            // Spinner index 2 returns 30; without the spinner the picker's raw minute, 0 to 59, is
            // returned.
            return onMinutePicker.getValue() * 15;
        } else {
            int minute = onTimePicker.getCurrentMinute();
            return minute;
        }
    }

    /**
     * Off minute picker may have values containing 00,15,30,45
     */
    public int getOffMinute() {
        if (offMinutePicker != null) {
            return offMinutePicker.getValue() * 15;
        } else {
            int minute = offTimePicker.getCurrentMinute();
            return minute;
        }
    }

    /*
     * Callback that will notify value change to time picker owner
     * */
    public interface ScheduleTimePickerDialogListener {

        /**
         * turnOnTime and turnOffTime are "HH:mm" when their flag is true, and "" when it is false.
         */
        void onTimeSelected(boolean isTurnOnTimeEnabled, boolean isTurnOffTimeEnabled, String turnOnTime, String turnOffTime);
    }
}
