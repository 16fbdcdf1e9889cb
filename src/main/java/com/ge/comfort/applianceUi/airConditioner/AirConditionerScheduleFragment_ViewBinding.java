/*
 * Connects AirConditionerScheduleFragment's view fields to views in the given layout, and routes
 * taps on the add-schedule button and the timezone row to the fragment's handler methods. The
 * fragment gets this binding from ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView. Its bound fields are usable only between those two calls, and unbind nulls them
 * again.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class AirConditionerScheduleFragment_ViewBinding implements Unbinder {
    private AirConditionerScheduleFragment target;

    /**
     * Kept only so unbind can remove the click listeners from these two views.
     */
    private View addScheduleButtonView;
    private View timeZoneItemView;

    @UiThread
    public AirConditionerScheduleFragment_ViewBinding(final AirConditionerScheduleFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field when the view is
        // missing from the layout or has another type, so a layout mismatch fails at bind time.
        target.listSchedule = Utils.findRequiredViewAsType(source, R.id.list_schedule, "field 'listSchedule'", RecyclerView.class);
        target.listViewProgress = Utils.findRequiredViewAsType(source, R.id.list_view_progress, "field 'listViewProgress'", ProgressBar.class);
        target.timezoneProgress = Utils.findRequiredViewAsType(source, R.id.timezone_progress_bar, "field 'timezoneProgress'", ProgressBar.class);
        target.tutorialGuide = Utils.findRequiredViewAsType(source, R.id.tutorial_guide, "field 'tutorialGuide'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_schedule_button, "field 'addScheduleButton' and method 'onAddScheduleButtonClicked'");
        target.addScheduleButton = Utils.castView(view, R.id.add_schedule_button, "field 'addScheduleButton'", ImageButton.class);
        addScheduleButtonView = view;
        // DebouncingOnClickListener ignores a click that follows the previous one too closely, so
        // a quick double tap does not push the create screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddScheduleButtonClicked();
            }
        });

        target.currentTimeZone = Utils.findRequiredViewAsType(source, R.id.current_time_zone, "field 'currentTimeZone'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.schedule_swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);

        // The timezone row has no field; it is looked up only to attach its click handler.
        view = Utils.findRequiredView(source, R.id.timezone_item, "method 'onTimeZoneItemClicked'");
        timeZoneItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTimeZoneItemClicked();
            }
        });

    }

    @Override
    public void unbind() {
        AirConditionerScheduleFragment target = this.target;
        // The first unbind clears target, so a second call throws instead of clearing the fields
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.listSchedule = null;
        target.listViewProgress = null;
        target.timezoneProgress = null;
        target.tutorialGuide = null;
        target.addScheduleButton = null;
        target.currentTimeZone = null;
        target.refreshLayout = null;

        // Removing the listeners drops their references to the fragment.
        addScheduleButtonView.setOnClickListener(null);
        addScheduleButtonView = null;
        timeZoneItemView.setOnClickListener(null);
        timeZoneItemView = null;

    }
}
