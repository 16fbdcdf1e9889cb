/*
 * Connects the views of the air-conditioner schedule-creation fragment's layout to that fragment's
 * fields, and routes their clicks and check changes to its handler methods, through Butter Knife's
 * lookup helpers. The constructor does every lookup against the given root view. It keeps its own
 * reference to each view that receives a listener. unbind later clears the fragment's fields and
 * detaches those listeners. unbind may run only once per binding, and it relies on the stored
 * listener views set by the constructor.
 */
package com.ge.comfort.applianceUi.airConditioner;

import com.ge.comfort.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.viewUtility.StyledNumberPicker;

/**
 * Holds the fragment until unbind, plus one reference per view that got a listener, so unbind can
 * remove exactly those listeners after the fragment's own fields are nulled.
 */
public class AirConditionerCreateScheduleFragment_ViewBinding implements Unbinder {
    private AirConditionerCreateScheduleFragment target;
    private View cancelButtonView;
    private View saveButtonView;
    private View mondayView;
    private View tuesdayView;
    private View wednesdayView;
    private View thursdayView;
    private View fridayView;
    private View saturdayView;
    private View sundayView;
    private View firstScheduleTimeView;
    private View secondScheduleTimeView;

    /**
     * Must run on the main thread after the layout is inflated. A missing id or a view of the
     * wrong class makes the Utils helpers throw, with the quoted field or method text in the
     * message, so the layout and the fragment must stay in step.
     */
    @UiThread
    public AirConditionerCreateScheduleFragment_ViewBinding(final AirConditionerCreateScheduleFragment target, View source) {
        this.target = target;

        View view;
        target.guideHeaderView = Utils.findRequiredViewAsType(source, R.id.guide_header_view, "field 'guideHeaderView'", TextView.class);
        target.tempDecrementButton = Utils.findRequiredViewAsType(source, R.id.temp_decrement_button, "field 'tempDecrementButton'", ImageButton.class);
        target.tempIncrementButton = Utils.findRequiredViewAsType(source, R.id.temp_increment_button, "field 'tempIncrementButton'", ImageButton.class);
        target.targetTempStatusView = Utils.findRequiredViewAsType(source, R.id.target_temp_status_view, "field 'targetTempStatusView'", TextView.class);
        target.turnOnCheckBox = Utils.findRequiredViewAsType(source, R.id.turn_on_check_box, "field 'turnOnCheckBox'", CheckBox.class);
        target.turnOffCheckBox = Utils.findRequiredViewAsType(source, R.id.turn_off_check_box, "field 'turnOffCheckBox'", CheckBox.class);
        target.tempEditHeader = Utils.findRequiredViewAsType(source, R.id.temp_edit_header, "field 'tempEditHeader'", TextView.class);
        // A view that has both a field and a handler is first found untyped, so the same View can
        // be stored for unbinding and then cast for the field.
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelButtonClicked'");
        target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // first one, so a fast double tap on cancel runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveButtonClicked'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveButtonClicked();
            }
        });
        target.weekdaysHeader = Utils.findRequiredViewAsType(source, R.id.weekdays_header, "field 'weekdaysHeader'", ViewGroup.class);
        // All seven weekday boxes share one handler that receives neither the box nor its new
        // state, so onWeekDayCheckedChanged must read every box itself. It also fires when code
        // calls setChecked, not only on taps.
        view = Utils.findRequiredView(source, R.id.monday, "field 'monday' and method 'onWeekDayCheckedChanged'");
        target.monday = Utils.castView(view, R.id.monday, "field 'monday'", CheckBox.class);
        mondayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.tuesday, "field 'tuesday' and method 'onWeekDayCheckedChanged'");
        target.tuesday = Utils.castView(view, R.id.tuesday, "field 'tuesday'", CheckBox.class);
        tuesdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.wednesday, "field 'wednesday' and method 'onWeekDayCheckedChanged'");
        target.wednesday = Utils.castView(view, R.id.wednesday, "field 'wednesday'", CheckBox.class);
        wednesdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.thursday, "field 'thursday' and method 'onWeekDayCheckedChanged'");
        target.thursday = Utils.castView(view, R.id.thursday, "field 'thursday'", CheckBox.class);
        thursdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.friday, "field 'friday' and method 'onWeekDayCheckedChanged'");
        target.friday = Utils.castView(view, R.id.friday, "field 'friday'", CheckBox.class);
        fridayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.saturday, "field 'saturday' and method 'onWeekDayCheckedChanged'");
        target.saturday = Utils.castView(view, R.id.saturday, "field 'saturday'", CheckBox.class);
        saturdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, R.id.sunday, "field 'sunday' and method 'onWeekDayCheckedChanged'");
        target.sunday = Utils.castView(view, R.id.sunday, "field 'sunday'", CheckBox.class);
        sundayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        target.selectedTurnOnTime = Utils.findRequiredViewAsType(source, R.id.selected_turn_on_time, "field 'selectedTurnOnTime'", TextView.class);
        target.selectedTurnOffTime = Utils.findRequiredViewAsType(source, R.id.selected_turn_off_time, "field 'selectedTurnOffTime'", TextView.class);
        target.modeSettingPicker = Utils.findRequiredViewAsType(source, R.id.mode_setting_picker, "field 'modeSettingPicker'", StyledNumberPicker.class);
        target.temperatureSettingPicker = Utils.findRequiredViewAsType(source, R.id.temperature_setting_picker, "field 'temperatureSettingPicker'", StyledNumberPicker.class);
        target.textTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.text_temperature_unit, "field 'textTemperatureUnit'", TextView.class);
        // Row 2 is kept in firstScheduleTimeView and row 1 in secondScheduleTimeView. Both call
        // the same no-argument handler, which therefore cannot tell which row was tapped.
        view = Utils.findRequiredView(source, R.id.schedule_time_row_2, "method 'onScheduleTimeClicked'");
        firstScheduleTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScheduleTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.schedule_time_row_1, "method 'onScheduleTimeClicked'");
        secondScheduleTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScheduleTimeClicked();
            }
        });
        // Groups seven views so the fragment can act on the whole bottom area at once; five of
        // them are also bound to their own fields above. listFilteringNull drops nulls, but
        // findRequiredView throws on a missing view instead of returning null, so the list holds
        // all seven.
        target.scheduleBottomAreaViewList = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.temp_edit_header, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, R.id.temp_decrement_button, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, R.id.temp_increment_button, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, R.id.target_temp_status_view, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, R.id.schedule_bottom_area_b, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, R.id.schedule_bottom_area_a, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, R.id.text_temperature_unit, "field 'scheduleBottomAreaViewList'"));
    }

    /**
     * Copying target to a local and nulling the field before anything else makes a second call
     * throw IllegalStateException rather than pass silently.
     */
    @Override
    public void unbind() {
        AirConditionerCreateScheduleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the fragment's view fields are null, so any fragment code that runs after
        // unbind must not touch them.
        target.guideHeaderView = null;
        target.tempDecrementButton = null;
        target.tempIncrementButton = null;
        target.targetTempStatusView = null;
        target.turnOnCheckBox = null;
        target.turnOffCheckBox = null;
        target.tempEditHeader = null;
        target.cancelButton = null;
        target.saveButton = null;
        target.weekdaysHeader = null;
        target.monday = null;
        target.tuesday = null;
        target.wednesday = null;
        target.thursday = null;
        target.friday = null;
        target.saturday = null;
        target.sunday = null;
        target.selectedTurnOnTime = null;
        target.selectedTurnOffTime = null;
        target.modeSettingPicker = null;
        target.temperatureSettingPicker = null;
        target.textTemperatureUnit = null;
        target.scheduleBottomAreaViewList = null;

        // The anonymous listeners reference the fragment, so they are detached from the stored
        // views. The CompoundButton casts mirror the constructor, where these seven views got
        // check-change listeners.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        ((CompoundButton)mondayView).setOnCheckedChangeListener(null);
        mondayView = null;
        ((CompoundButton)tuesdayView).setOnCheckedChangeListener(null);
        tuesdayView = null;
        ((CompoundButton)wednesdayView).setOnCheckedChangeListener(null);
        wednesdayView = null;
        ((CompoundButton)thursdayView).setOnCheckedChangeListener(null);
        thursdayView = null;
        ((CompoundButton)fridayView).setOnCheckedChangeListener(null);
        fridayView = null;
        ((CompoundButton)saturdayView).setOnCheckedChangeListener(null);
        saturdayView = null;
        ((CompoundButton)sundayView).setOnCheckedChangeListener(null);
        sundayView = null;
        firstScheduleTimeView.setOnClickListener(null);
        firstScheduleTimeView = null;
        secondScheduleTimeView.setOnClickListener(null);
        secondScheduleTimeView = null;
    }
}
