/*
 * Lets the user pick a timezone from labels supplied by ClockSyncForComfort. Saving stores the
 * chosen index, tells the host activity through ScheduleDelegate, shows a toast, and schedules a
 * pop of the back stack 2000 ms later. closeRunnable marks that pending close: onSaveInstanceState
 * cancels the delayed post, and onResume pops at once if it is still set.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.ClockSyncForComfort;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

public class AirConditionerTimezoneFragment extends AnalyticsFragmentV4 {

    @BindView(R.id.timezone_picker)
    NumberPicker timezonePicker;

    private ScheduleDelegate scheduleDelegate;
    private Unbinder unbinder;
    /**
     * Non-null from the save click until popBackStackSafely clears it.
     */
    private Runnable closeRunnable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ScheduleDelegate, or attaching fails.
        if (!(context instanceof ScheduleDelegate)) {
            throw new IllegalStateException("Activity must implement ScheduleDelegate !");
        }
        scheduleDelegate = (ScheduleDelegate) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ge_comfort_fragment_air_conditioner_timezone, container, false);
        unbinder = ButterKnife.bind(this, view);
        String[] timezoneLabels = ClockSyncForComfort.getInstance().getTimezoneLabels();
        // With no labels the picker is left unconfigured.
        if (timezoneLabels.length > 0) {
            setupTimezones(timezoneLabels);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a close that was cancelled when state was saved, once the fragment comes back.
        if (closeRunnable != null) {
            popBackStackSafely();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stops the delayed pop from running after state is saved, when a fragment transaction
        // would be refused.
        if (closeRunnable != null) {
            MainQueue.cancel(closeRunnable);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        scheduleDelegate = null;
    }

    /**
     * Any exception from popping is swallowed, and closeRunnable is cleared in every case so
     * onResume will not pop again.
     */
    private void popBackStackSafely() {
        try {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
        }
        closeRunnable = null;
    }

    private void setupTimezones(String[] timezoneLabels) {
        if (timezoneLabels != null && timezoneLabels.length > 0) {
            // A range of 0 to length - 1 matches the number of displayed labels, so index i shows
            // timezoneLabels[i].
            timezonePicker.setMaxValue(timezoneLabels.length - 1);
            timezonePicker.setMinValue(0);
            timezonePicker.setValue(ClockSyncForComfort.getInstance().getTimezoneIndex());
            timezonePicker.setDisplayedValues(timezoneLabels);
            // Scrolling stops at the first and last labels instead of wrapping around.
            timezonePicker.setWrapSelectorWheel(false);
        }
    }

    @OnClick
    public void onSaveClicked() {
        // Selects by the picker's index, then reads the resulting timezone back to pass its id to
        // the host.
        ClockSyncForComfort.getInstance().selectTimezoneByIndex(timezonePicker.getValue());
        scheduleDelegate.onTimezoneSelected(ClockSyncForComfort.getInstance().getTimezone().timezoneId);
        Toast.makeText(getContext(), getString(R.string.time_zone_update_message), Toast.LENGTH_SHORT).show();
        closeRunnable = new Runnable() {
            @Override
            public void run() {
                popBackStackSafely();
            }
        };
        // Runs on the main queue after 2000 ms, unless onSaveInstanceState cancels it first.
        MainQueue.postDelayed(closeRunnable, 2000L);
    }
}
