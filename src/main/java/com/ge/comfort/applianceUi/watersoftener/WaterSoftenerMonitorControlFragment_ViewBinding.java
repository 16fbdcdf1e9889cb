/*
 * Connects WaterSoftenerMonitorControlFragment to its inflated view. The constructor finds each
 * required view by id, assigns the fragment's fields, attaches a debouncing click listener for
 * every click handler and loads the string resources into the fragment. The six listener views are
 * kept in fields so that unbind can detach them. unbind clears every view field and listener,
 * leaves the strings in place and throws if called twice. The fragment gets this Unbinder from
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ge.comfort.R;

public class WaterSoftenerMonitorControlFragment_ViewBinding implements Unbinder {
  private WaterSoftenerMonitorControlFragment target;

  /**
   * Kept only so that unbind can detach its listener; the same view is also the fragment's
   * statusLayout field.
   */
  private View statusLayoutView;

  private View manualOverrideHelpView;

  private View statusAlertButton;

  private View statusButtonView;

  private View filterLifeView;

  private View waterUsageView;

  @UiThread
  public WaterSoftenerMonitorControlFragment_ViewBinding(final WaterSoftenerMonitorControlFragment target,
      View source) {
    this.target = target;

    View view;
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    // status_layout is both a field and a click source, so one lookup serves both, and its
    // listener passes the tapped view on to onClickStatus.
    view = Utils.findRequiredView(source, R.id.status_layout, "field 'statusLayout' and method 'onClickStatus'");
    target.statusLayout = view;
    statusLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStatus(p0);
      }
    });
    target.normalStatusLayout = Utils.findRequiredView(source, R.id.normal_status_layout, "field 'normalStatusLayout'");
    target.currentStatusView = Utils.findRequiredViewAsType(source, R.id.current_status_view, "field 'currentStatusView'", TextView.class);
    target.flowRateView = Utils.findRequiredViewAsType(source, R.id.flow_rate_view, "field 'flowRateView'", TextView.class);
    // castView checks that the view already found is a TextView and fails with the field
    // description if the layout declares another type.
    view = Utils.findRequiredView(source, R.id.manual_override_view, "field 'manualOverrideView' and method 'onClickManualOverrideHelp'");
    target.manualOverrideView = Utils.castView(view, R.id.manual_override_view, "field 'manualOverrideView'", TextView.class);
    manualOverrideHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickManualOverrideHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.status_alert_view, "field 'statusAlertView' and method 'onClickStatusAlert'");
    target.statusAlertView = Utils.castView(view, R.id.status_alert_view, "field 'statusAlertView'", ImageView.class);
    statusAlertButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStatusAlert();
      }
    });
    target.alarmLayout = Utils.findRequiredView(source, R.id.alarm_layout, "field 'alarmLayout'");
    target.alarmModeView = Utils.findRequiredViewAsType(source, R.id.alarm_mode_view, "field 'alarmModeView'", TextView.class);
    target.alarmMessageView = Utils.findRequiredViewAsType(source, R.id.alarm_message_view, "field 'alarmMessageView'", TextView.class);
    target.waterUsageValueView = Utils.findRequiredViewAsType(source, R.id.water_usage_value_view, "field 'waterUsageValueView'", TextView.class);
    target.SaltLiftRemainingView = Utils.findRequiredViewAsType(source, R.id.salt_lift_remaining_view, "field 'SaltLiftRemainingView'", TextView.class);
    // status_button has no field and shares onClickStatus with the status layout, so taps on
    // either reach the same handler.
    view = Utils.findRequiredView(source, R.id.status_button, "method 'onClickStatus'");
    statusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStatus(p0);
      }
    });
    // A listener is attached even though onClickFilterLife does nothing, so this view still
    // becomes clickable.
    view = Utils.findRequiredView(source, R.id.filter_life_view, "method 'onClickFilterLife'");
    filterLifeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFilterLife();
      }
    });
    view = Utils.findRequiredView(source, R.id.water_usage_view, "method 'onClickWaterUsage'");
    waterUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWaterUsage();
      }
    });
    // Strings come from the inflated view's context resources and are not cleared by unbind.
    Resources res = source.getContext().getResources();
    target.manualOverrideString = res.getString(R.string.manual_override);
    target.lowSaltAlertString = res.getString(R.string.low_salt_alert);
    target.lowSaltAlertModeString = res.getString(R.string.low_salt_alert_mode);
    target.flowAlertString = res.getString(R.string.continuous_flow_alert);
    target.flowRateFormat = res.getString(R.string.flow_rate_format);
    target.flowRateValueFormat = res.getString(R.string.flow_rate_format_value);
    target.dash = res.getString(R.string.dash);
    target.usageFormat = res.getString(R.string.usage_format);
    target.saltLifeFormat = res.getString(R.string.salt_life_format);
  }

  @Override
  public void unbind() {
    WaterSoftenerMonitorControlFragment target = this.target;
    // A second unbind throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.statusLayout = null;
    target.normalStatusLayout = null;
    target.currentStatusView = null;
    target.flowRateView = null;
    target.manualOverrideView = null;
    target.statusAlertView = null;
    target.alarmLayout = null;
    target.alarmModeView = null;
    target.alarmMessageView = null;
    target.waterUsageValueView = null;
    target.SaltLiftRemainingView = null;

    // Each stored view is detached from its listener, so the views no longer reach the fragment
    // through those listeners.
    statusLayoutView.setOnClickListener(null);
    statusLayoutView = null;
    manualOverrideHelpView.setOnClickListener(null);
    manualOverrideHelpView = null;
    statusAlertButton.setOnClickListener(null);
    statusAlertButton = null;
    statusButtonView.setOnClickListener(null);
    statusButtonView = null;
    filterLifeView.setOnClickListener(null);
    filterLifeView = null;
    waterUsageView.setOnClickListener(null);
    waterUsageView = null;
  }
}
