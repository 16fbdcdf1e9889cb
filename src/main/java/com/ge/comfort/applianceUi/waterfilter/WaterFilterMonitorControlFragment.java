/*
 * Shows a water filter's live state: a flow alarm or the normal status with mode and flow rate,
 * water usage, remaining filter life, and a leak or manual-override notice. Taps become appliance
 * writes or screen changes through the hosting WaterFilterMainActivity. Every update method
 * reparses its values from the appliance id it is given, not from the value argument of onStatus.
 * onResume redraws everything for the activity's current appliance, while onStatus redraws only
 * the section tied to the changed code. updateAlarmStatus also sets isManualOverride, which
 * decides which popup a tap on the notice opens.
 */
package com.ge.comfort.applianceUi.waterfilter;

import com.ge.comfort.R;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.poewaterfilter.ErdContinuousFlowAlert;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFilterLife;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowRate;
import com.ge.comfort.erdStrip.poewaterfilter.ErdMode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdUsage;
import com.ge.comfort.erdStrip.poewaterfilter.ErdValveStateMachineState;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.ImageGetter;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;

public class WaterFilterMonitorControlFragment extends AnalyticsFragmentV4 implements ErdStatusListener {

    @BindView(R.id.main_layout)
    View mainLayout;

    @BindView(R.id.status_layout)
    View statusLayout;
    @BindView(R.id.status_normal_view)
    View normalStatusLayout;
    @BindView(R.id.current_status_view)
    TextView currentStatusView;
    @BindView(R.id.flow_rate)
    TextView flowRateView;
    @BindView(R.id.manual_override_view)
    TextView manualOverrideView;

    @BindView(R.id.water_usage_value_view)
    TextView waterUsageValueView;
    @BindView(R.id.filter_remaining_value_view)
    TextView filterRemainingValueView;

    @BindView(R.id.alarm_layout)
    View alarmLayout;
    @BindView(R.id.alarm_mode)
    TextView alarmModeView;
    @BindView(R.id.alarm_message)
    TextView alarmMessageView;

    @BindString(R.string.manual_override_detail_format)
    String manualOverrideString;
    @BindString(R.string.leak_detail)
    String leakString;

    @BindString(R.string.water_filter_flow_rate)
    String flowRateFormat;
    @BindString(R.string.water_filter_flow_rate_value_format)
    String flowRateValueFormat;
    @BindString(R.string.dash)
    String dash;

    @BindString(R.string.water_filter_usage_value)
    String usageFormat;

    @BindString(R.string.water_filter_filter_life)
    String filterLifeFormat;

    /**
     * True after the valve-state override branches and false after a leak warning; it picks the
     * one-button valve popup over the two-button leak popup in onClickManualOverrideHelp.
     */
    private boolean isManualOverride = false;

    /**
     * Set in onCreateView and released in onDestroyView, so the view fields are cleared when the
     * layout goes away.
     */
    private Unbinder unbinder = null;

    private void hideManualOverride() {
        // INVISIBLE rather than GONE, so the notice keeps its space in the layout.
        manualOverrideView.setVisibility(View.INVISIBLE);
    }

    private void showLeakWarning() {
        isManualOverride = false;
        // The link movement method lets clickable spans in the notice text respond to taps.
        manualOverrideView.setMovementMethod(LinkMovementMethod.getInstance());
        manualOverrideView.setText(leakString);
        manualOverrideView.setVisibility(View.VISIBLE);
    }

    private void showManualOverrideIcon() {
        isManualOverride = true;
        // Any image tag in the format is drawn through ImageGetter using the manual override icon.
        Spanned html = Html.fromHtml(manualOverrideString, new ImageGetter(getActivity(), R.drawable.manual_override_icon_24), null);
        manualOverrideView.setMovementMethod(LinkMovementMethod.getInstance());
        manualOverrideView.setText(html);
        manualOverrideView.setVisibility(View.VISIBLE);
    }

    private void showManualOverrideText() {
        isManualOverride = true;
        Spanned html = Html.fromHtml(getString(R.string.manual_override_detail));
        manualOverrideView.setMovementMethod(LinkMovementMethod.getInstance());
        manualOverrideView.setText(html);
        manualOverrideView.setVisibility(View.VISIBLE);
    }

    private void updateFilterLife(String applianceJid) {
        ErdFilterLife filterLife = ErdFilterLife.parse(applianceJid);
        // Only the first byte of the filter life value is shown, as a decimal number.
        String filterRemaining = Integer.toString(filterLife.valueByte0);
        filterRemainingValueView.setText(String.format(filterLifeFormat, filterRemaining));
    }

    private void updateAlarmStatus(String applianceJid) {
        ErdContinuousFlowAlert alert = ErdContinuousFlowAlert.parse(applianceJid);

        // The highest set bit wins: bit 2 shows high, then bit 1 medium, then bit 0 low, and each
        // hides the status block; for example, bits 0 and 2 both set show high.
        if (alert.bit2Set) {
            alarmLayout.setVisibility(View.VISIBLE);
            alarmModeView.setText(R.string.water_flow_high);
            statusLayout.setVisibility(View.INVISIBLE);
        } else if (alert.bit1Set) {
            alarmLayout.setVisibility(View.VISIBLE);
            alarmModeView.setText(R.string.water_flow_medium);
            statusLayout.setVisibility(View.INVISIBLE);
        } else if (alert.bit0Set) {
            alarmLayout.setVisibility(View.VISIBLE);
            alarmModeView.setText(R.string.water_flow_low);
            statusLayout.setVisibility(View.INVISIBLE);
        } else {
            // No alarm bit is set, so the status block is shown and the rest is derived from the
            // mode.
            statusLayout.setVisibility(View.VISIBLE);
            alarmLayout.setVisibility(View.GONE);

            ErdMode mode = ErdMode.parse(applianceJid);
            // Mode 1 disables the main layout, and 0 or any other value enables it; the enabled
            // state then picks both the color passed to showErrorMessage and whether a flow rate
            // is shown.
            switch (mode.value) {
                case 0:
                default:
                    mainLayout.setEnabled(true);
                    break;
                case 1:
                    mainLayout.setEnabled(false);
                    break;
            }

            final WaterFilterMainActivity activity = (WaterFilterMainActivity) getActivity();
            // Skipped when the fragment has no activity, which leaves the status name as it was.
            if (activity != null) {
                activity.showErrorMessage(mainLayout.isEnabled() ?
                        R.color.barColor : R.color.good);

                currentStatusView.setText(mode.getDisplayName(activity));
            }

            if (mainLayout.isEnabled()) {
                double flow = ErdFlowRate.parse(applianceJid).value;

                // The raw value is taken as hundredths; for example, 250 becomes 2.5 before
                // flowRateValueFormat formats it.
                flow = flow / 100.0;

                flowRateView.setText(String.format(flowRateFormat,
                        String.format(flowRateValueFormat, flow)));
            } else {
                // A disabled layout shows the dash instead of a number.
                flowRateView.setText(String.format(flowRateFormat, dash));
            }
        }

        // The notice line is decided after the alarm block, and any alarm bit outranks valve
        // states 3 and 5.
        ErdSingleInteger valveState = ErdValveStateMachineState.parse(applianceJid);

        if(alert.anyBitSet()) {
            showLeakWarning();
        } else if (valveState.value == 3){
            showManualOverrideIcon();
        } else if (valveState.value == 5){
            showManualOverrideText();
        } else {
            hideManualOverride();
        }
    }

    /**
     * Redraws all three sections for one appliance id.
     */
    private void updateAll(String applianceJid) {
        updateAlarmStatus(applianceJid);
        updateWaterUsage(applianceJid);
        updateFilterLife(applianceJid);
    }

    private void updateWaterUsage(String applianceJid) {
        ErdSingleInteger usage = ErdUsage.parse(applianceJid);
        String usageValue = Integer.toString(usage.value);
        waterUsageValueView.setText(String.format(usageFormat, usageValue));
    }

    @Override
    public void onStatus(String applianceJid, String erdCode, String value) {
        // A null or empty code means a full refresh; the four codes in the next branch feed the
        // alarm and status block, and any code not listed is ignored.
        if (erdCode == null || erdCode.isEmpty()) {
            updateAll(applianceJid);
        } else if (erdCode.equals("0x1169") || erdCode.equals("0x115f") || erdCode.equals("0x1160") ||
                erdCode.equals("0x115e")) {
            updateAlarmStatus(applianceJid);
        } else if (erdCode.equals("0x116d")) {
            updateWaterUsage(applianceJid);
        } else if (erdCode.equals("0x1164")) {
            updateFilterLife(applianceJid);
        }
    }

    @OnClick(R.id.filter_background)
    void onClickFilterLife() {

    }

    @OnClick(R.id.manual_override_view)
    void onClickManualOverrideHelp() {
        // The valve popup only informs, while the leak popup offers two choices that write to the
        // appliance.
        if(isManualOverride) {
            PopupWithOneButton popup = new PopupWithOneButton(getContext(), R.string.valve_closed_title,
                    R.string.valve_closed_message, R.string.ok,null);
            popup.show();
        } else {
            PopupWithTwoButton popup = new PopupWithTwoButton(getContext(), R.string.leak_detail,
                    R.string.leak_help,
                    R.string.turn_off, R.string.turn_on, new MaterialDialog.ButtonCallback() {
                // The negative button writes "01" and the positive one writes "02" to 0x116e
                // through the activity.
                @Override
                public void onNegative(MaterialDialog dialog) {
                    ((WaterFilterMainActivity) getActivity()).sendErdWrite("0x116e", "01");
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    ((WaterFilterMainActivity) getActivity()).sendErdWrite("0x116e", "02");
                }
            });
            popup.show();
        }
    }

    @OnClick({R.id.status_layout, R.id.button_status})
    void onClickStatus(View view) {
        final WaterFilterMainActivity activity = (WaterFilterMainActivity) getActivity();
        String jid = activity.getApplianceJid();
        ErdSingleInteger valveState = ErdValveStateMachineState.parse(jid);

        // Valve state 3 asks for confirmation before writing "00" to 0x1168, and cancel does
        // nothing because only onPositive is overridden; any other state opens mode selection
        // instead.
        if(valveState.value ==3) {
            PopupWithTwoButton popup = new PopupWithTwoButton(getContext(), R.string.turn_off_override_title,
                    R.string.turn_off_override_message, R.string.water_turn_off, R.string.cancel, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    activity.sendErdWrite("0x1168", "00");
                }
            });
            popup.show();
        } else {
            activity.openModeSet();
        }
    }

    @OnClick(R.id.water_usage_background)
    void onClickWaterUsage() {
        ((WaterFilterMainActivity) getActivity()).openWaterUsageChart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_filter_monitor_control, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Hidden until updateAlarmStatus decides which notice, if any, applies.
        manualOverrideView.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the bar color that updateAlarmStatus may have changed, so the activity does not
        // keep this screen's status color.
        final ApplianceMainActivity activity = (WaterFilterMainActivity) getActivity();
        if (activity != null) {
            activity.showErrorMessage(R.color.barColor);
        }

        // The null check makes a repeated call harmless.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume so the views show the appliance's stored values when the
        // screen returns; nothing is drawn if the fragment has no activity.
        final WaterFilterMainActivity activity = (WaterFilterMainActivity) getActivity();

        if (activity != null) {
            String jid = activity.getApplianceJid();
            updateAll(jid);
            activity.checkPreference();
        }

        super.onResume();
    }
}
