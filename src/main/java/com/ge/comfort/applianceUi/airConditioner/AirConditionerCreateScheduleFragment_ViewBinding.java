package com.ge.comfort.applianceUi.airConditioner;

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
 * Binds the fragment's views to its fields and wires their listeners; unbind reverses both. Each
 * view that gets a listener is also kept in a field here, so unbind can detach it after the
 * fragment's fields are cleared.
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
    /**
     * The two schedule-time views have no field on the fragment. These references exist only so
     * unbind can remove their click listeners.
     */
    private View firstScheduleTimeView;
    private View secondScheduleTimeView;

    @UiThread
    public AirConditionerCreateScheduleFragment_ViewBinding(final AirConditionerCreateScheduleFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has a
        // different type. The quoted text only names the field in that error.
        target.guideHeaderView = Utils.findRequiredViewAsType(source, 2131296824, "field 'guideHeaderView'", TextView.class);
        target.tempDecrementButton = Utils.findRequiredViewAsType(source, 2131296954, "field 'tempDecrementButton'", ImageButton.class);
        target.tempIncrementButton = Utils.findRequiredViewAsType(source, 2131296958, "field 'tempIncrementButton'", ImageButton.class);
        target.targetTempStatusView = Utils.findRequiredViewAsType(source, 2131296947, "field 'targetTempStatusView'", TextView.class);
        target.turnOnCheckBox = Utils.findRequiredViewAsType(source, 2131297060, "field 'turnOnCheckBox'", CheckBox.class);
        target.turnOffCheckBox = Utils.findRequiredViewAsType(source, 2131297056, "field 'turnOffCheckBox'", CheckBox.class);
        target.tempEditHeader = Utils.findRequiredViewAsType(source, 2131296949, "field 'tempEditHeader'", TextView.class);
        // Found once and then cast, because the same view fills the field and receives the click
        // listener. The description names both uses for the error message.
        view = Utils.findRequiredView(source, 2131296413, "field 'cancelButton' and method 'onCancelButtonClicked'");
        target.cancelButton = Utils.castView(view, 2131296413, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        // The debouncing listener ignores a second click that arrives before the first is handled,
        // so a double tap does not cancel twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, 2131296819, "field 'saveButton' and method 'onSaveButtonClicked'");
        target.saveButton = Utils.castView(view, 2131296819, "field 'saveButton'", Button.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveButtonClicked();
            }
        });
        target.weekdaysHeader = Utils.findRequiredViewAsType(source, 2131297154, "field 'weekdaysHeader'", ViewGroup.class);
        // All seven day boxes call the same handler with no arguments. onWeekDayCheckedChanged
        // must read every box's state itself. It also runs when code calls setChecked and the
        // state changes, not only on user taps.
        view = Utils.findRequiredView(source, 2131296739, "field 'monday' and method 'onWeekDayCheckedChanged'");
        target.monday = Utils.castView(view, 2131296739, "field 'monday'", CheckBox.class);
        mondayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, 2131297055, "field 'tuesday' and method 'onWeekDayCheckedChanged'");
        target.tuesday = Utils.castView(view, 2131297055, "field 'tuesday'", CheckBox.class);
        tuesdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, 2131297153, "field 'wednesday' and method 'onWeekDayCheckedChanged'");
        target.wednesday = Utils.castView(view, 2131297153, "field 'wednesday'", CheckBox.class);
        wednesdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, 2131297023, "field 'thursday' and method 'onWeekDayCheckedChanged'");
        target.thursday = Utils.castView(view, 2131297023, "field 'thursday'", CheckBox.class);
        thursdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, 2131296568, "field 'friday' and method 'onWeekDayCheckedChanged'");
        target.friday = Utils.castView(view, 2131296568, "field 'friday'", CheckBox.class);
        fridayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, 2131296818, "field 'saturday' and method 'onWeekDayCheckedChanged'");
        target.saturday = Utils.castView(view, 2131296818, "field 'saturday'", CheckBox.class);
        saturdayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        view = Utils.findRequiredView(source, 2131296918, "field 'sunday' and method 'onWeekDayCheckedChanged'");
        target.sunday = Utils.castView(view, 2131296918, "field 'sunday'", CheckBox.class);
        sundayView = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onWeekDayCheckedChanged();
            }
        });
        target.selectedTurnOnTime = Utils.findRequiredViewAsType(source, 2131296853, "field 'selectedTurnOnTime'", TextView.class);
        target.selectedTurnOffTime = Utils.findRequiredViewAsType(source, 2131296852, "field 'selectedTurnOffTime'", TextView.class);
        target.modeSettingPicker = Utils.findRequiredViewAsType(source, 2131296733, "field 'modeSettingPicker'", StyledNumberPicker.class);
        target.temperatureSettingPicker = Utils.findRequiredViewAsType(source, 2131296962, "field 'temperatureSettingPicker'", StyledNumberPicker.class);
        target.textTemperatureUnit = Utils.findRequiredViewAsType(source, 2131297015, "field 'textTemperatureUnit'", TextView.class);
        // Both time rows call the same handler without telling it which row was tapped.
        view = Utils.findRequiredView(source, 2131297069, "method 'onScheduleTimeClicked'");
        firstScheduleTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScheduleTimeClicked();
            }
        });
        view = Utils.findRequiredView(source, 2131297066, "method 'onScheduleTimeClicked'");
        secondScheduleTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScheduleTimeClicked();
            }
        });
        // Five of these ids are bound to single fields above, so the list holds the same view
        // objects as those fields. Entries follow argument order. findRequiredView throws on a
        // missing id, so the list always has seven entries.
        target.scheduleBottomAreaViewList = Utils.listFilteringNull(Utils.findRequiredView(source, 2131296949, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, 2131296954, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, 2131296958, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, 2131296947, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, 2131296629, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, 2131296628, "field 'scheduleBottomAreaViewList'"), Utils.findRequiredView(source, 2131297015, "field 'scheduleBottomAreaViewList'"));
    }

    @Override
    public void unbind() {
        AirConditionerCreateScheduleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so a second unbind call fails at the null check above.
        this.target = null;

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

        // Listeners are removed through the saved views because the matching fragment fields were
        // nulled above. The constructor sets every saved view, so none is null here.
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
