/*
 * Shows the softener's live status, water usage and salt days on one screen, and turns taps into
 * popups or calls on the host WaterSoftenerMainActivity. Every value is parsed again from the
 * appliance jid string the host supplies. onResume refreshes everything, while onStatus refreshes
 * only the section tied to the changed erd key, or everything for a null or empty key.
 * updateStatus decides which of the alarm and status layouts is visible, whether the main layout
 * is enabled and which error color the host shows. The host must be a WaterSoftenerMainActivity,
 * because it is cast directly.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.waterfilter.ErdStatusListener;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdDaysOfSaltRemaining;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdLowSaltAlert;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdShutOffValveState;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdWaterSoftenerErrorCode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdContinuousFlowAlert;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFlowRate;
import com.ge.comfort.erdStrip.poewaterfilter.ErdManualOverride;
import com.ge.comfort.erdStrip.poewaterfilter.ErdUsage;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.viewUtility.ImageGetter;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;

public class WaterSoftenerMonitorControlFragment extends AnalyticsFragmentV4 implements ErdStatusListener {

    /**
     * Set in onCreateView and released in onDestroyView, so it is null outside that span.
     */
    private Unbinder unbinder = null;

    @BindView(R.id.main_layout)
    View mainLayout;
    @BindView(R.id.status_layout)
    View statusLayout;
    @BindView(R.id.normal_status_layout)
    View normalStatusLayout;
    @BindView(R.id.current_status_view)
    TextView currentStatusView;
    @BindView(R.id.flow_rate_view)
    TextView flowRateView;
    @BindView(R.id.manual_override_view)
    TextView manualOverrideView;
    @BindView(R.id.status_alert_view)
    ImageView statusAlertView;
    @BindView(R.id.alarm_layout)
    View alarmLayout;
    @BindView(R.id.alarm_mode_view)
    TextView alarmModeView;
    @BindView(R.id.alarm_message_view)
    TextView alarmMessageView;
    @BindView(R.id.water_usage_value_view)
    TextView waterUsageValueView;
    @BindView(R.id.salt_lift_remaining_view)
    TextView SaltLiftRemainingView;

    @BindString(R.string.manual_override)
    String manualOverrideString;
    @BindString(R.string.low_salt_alert)
    String lowSaltAlertString;
    @BindString(R.string.low_salt_alert_mode)
    String lowSaltAlertModeString;
    @BindString(R.string.continuous_flow_alert)
    String flowAlertString;
    @BindString(R.string.flow_rate_format)
    String flowRateFormat;
    @BindString(R.string.flow_rate_format_value)
    String flowRateValueFormat;
    @BindString(R.string.dash)
    String dash;
    @BindString(R.string.usage_format)
    String usageFormat;
    @BindString(R.string.salt_life_format)
    String saltLifeFormat;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mainView = inflater.inflate(R.layout.fragment_water_softener_monitor_control, container, false);
        unbinder = ButterKnife.bind(this, mainView);
        // Starts hidden until a status update finds manual override set.
        manualOverrideView.setVisibility(View.INVISIBLE);
        return mainView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Resets the host's error message color to the normal toolbar color when this view goes
        // away, since updateStatus may have left it on the error color.
        WaterSoftenerMainActivity mainActivity = ((WaterSoftenerMainActivity) getActivity());
        if (mainActivity!= null)
            mainActivity.showErrorMessage(R.color.toolbar);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Renders the manual override string as HTML, resolving image tags to the bold down-arrow
     * drawable, and enables link movement so links in the text respond to taps.
     */
    private void showManualOverride() {
        Html.ImageGetter imageGetter = new ImageGetter(getActivity(), R.drawable.ic_arrow_down_bold);
        Spanned styledString = Html.fromHtml(manualOverrideString, imageGetter, null);
        manualOverrideView.setMovementMethod(LinkMovementMethod.getInstance());
        manualOverrideView.setText(styledString);
        manualOverrideView.setVisibility(View.VISIBLE);
    }

    private void hideManualOverride() {
        manualOverrideView.setVisibility(View.INVISIBLE);
    }

    /**
     * Formats the day count as a decimal string inside saltLifeFormat; a value of 12 fills the
     * placeholder with "12".
     */
    private void updateSaltLift(String applianceJid) {
        ErdSingleInteger erd = ErdDaysOfSaltRemaining.parse(applianceJid);
        SaltLiftRemainingView.setText(String.format(saltLifeFormat, Integer.toString(erd.value)));
    }

    /**
     * The enabled state set first is read again at the end to choose the flow rate text and the
     * error color, so these steps must stay in this order. A flow alert takes priority: if any bit
     * is set, the alarm layout replaces the status layout and the error-code and low-salt checks
     * are skipped.
     */
    private void updateStatus(String applianceJid) {
        ErdShutOffValveState status = ErdShutOffValveState.parse(applianceJid);
        if (status.value == 1) {
            mainLayout.setEnabled(false);
        } else {
            mainLayout.setEnabled(true);
        }
        ErdContinuousFlowAlert flowAlert = ErdContinuousFlowAlert.parse(applianceJid);
        if (flowAlert.anyBitSet()) {
            statusLayout.setVisibility(View.INVISIBLE);
            alarmLayout.setVisibility(View.VISIBLE);
            alarmMessageView.setText(this.flowAlertString);

            int modeStringId;
            // Bit 2 is checked before bit 1, so when both are set the water leak text wins; any
            // other set bit falls through to faulty_valve.
            if (flowAlert.bit2Set) {
                modeStringId = R.string.water_leak;
            } else if (flowAlert.bit1Set) {
                modeStringId = R.string.no_flow;
            } else {
                modeStringId = R.string.faulty_valve;
            }
            alarmModeView.setText(modeStringId);
        } else {
            alarmLayout.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            currentStatusView.setText(status.getDescription(getContext()));
            ErdWaterSoftenerErrorCode errorCode = ErdWaterSoftenerErrorCode.parse(applianceJid);
            // An error code hides the flow rate and shows the alert icon, whose click handler maps
            // the code to a message.
            if (errorCode.hasError()) {
                flowRateView.setVisibility(View.INVISIBLE);
                statusAlertView.setVisibility(View.VISIBLE);
            } else {
                flowRateView.setVisibility(View.VISIBLE);
                statusAlertView.setVisibility(View.INVISIBLE);
                // Only for value 0 can a low salt alert swap in the alarm layout. That layout was
                // hidden just above, so it appears only when erd.value is 1.
                if (status.value == 0) {
                    flowRateView.setVisibility(View.VISIBLE);
                    statusAlertView.setVisibility(View.INVISIBLE);

                    ErdLowSaltAlert erd = ErdLowSaltAlert.parse(applianceJid);
                    if (erd.value == 1) {
                        alarmLayout.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.INVISIBLE);
                        alarmModeView.setText(lowSaltAlertModeString);
                        alarmMessageView.setText(lowSaltAlertString);
                    }
                } else if (status.value == 1) {
                    flowRateView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Checked separately from the branches above, so the override notice can show next to
        // either layout.
        ErdManualOverride manualOverride = ErdManualOverride.parse(applianceJid);
        if (manualOverride.value == 1)
            showManualOverride();
        else
            hideManualOverride();

        WaterSoftenerMainActivity mainActivity = ((WaterSoftenerMainActivity) getActivity());
        int errorMessageColor;
        // Reuses the enabled flag from the valve state. Enabled shows the real flow rate with the
        // normal color, and disabled shows a dash with the error color.
        if (mainLayout.isEnabled()) {
            errorMessageColor = R.color.toolbar;
            ErdFlowRate erd = ErdFlowRate.parse(applianceJid);
            // The raw value is in hundredths, so 250 gives 2.5, which flowRateValueFormat formats
            // before it goes into flowRateFormat.
            double flowRate = ((double)erd.value) / 100.0;
            flowRateView.setText(String.format(flowRateFormat, String.format(flowRateValueFormat, flowRate)));
        } else {
            flowRateView.setText(String.format(flowRateFormat, dash));
            errorMessageColor = R.color.error_message_background;
        }
        mainActivity.showErrorMessage(errorMessageColor);
    }

    private void updateWaterUsage(String applianceJid)
    {
        ErdSingleInteger erd = ErdUsage.parse(applianceJid);
        waterUsageValueView.setText(String.format(usageFormat, Integer.toString(erd.value)));
    }

    /**
     * Refreshes the status, then usage, then salt days; each section parses its own value from the
     * same jid.
     */
    private void updateAll(String applianceJid) {
        updateStatus(applianceJid);
        updateWaterUsage(applianceJid);
        updateSaltLift(applianceJid);
    }

    @OnClick(R.id.manual_override_view)
    void onClickManualOverrideHelp() {
        PopupWithOneButton popup = new PopupWithOneButton(getContext(), R.string.manual_override_title,
                R.string.acknowledge_manual_override, R.string.ok, null);
        popup.show();
    }

    /**
     * Both the status layout and the status button route here. With manual override set, the user
     * must confirm before "00" is sent to "0x1168"; otherwise the mode set screen opens. Only the
     * positive button is handled by this callback.
     */
    @OnClick({R.id.status_layout, R.id.status_button})
    void onClickStatus(View view) {
        WaterSoftenerMainActivity activity = (WaterSoftenerMainActivity)getActivity();
        if (activity != null) {
            ErdManualOverride erd = ErdManualOverride.parse(activity.getApplianceJid());
            if (erd.value == 1) {
                PopupWithTwoButton popup = new PopupWithTwoButton(getContext(),
                        R.string.enable,
                        R.string.turn_off_manual_override,
                        R.string.confirm, R.string.cancel,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                activity.sendCommand("0x1168", "00");
                            }
                        });
                popup.show();
            } else {
                activity.openModeSet();
            }
        }
    }

    /**
     * Error codes 1 to 7 map to specific connection messages, and anything else, including 0, maps
     * to unknown_error, shown in a one-button popup.
     */
    @OnClick(R.id.status_alert_view)
    void onClickStatusAlert() {
        WaterSoftenerMainActivity activity = (WaterSoftenerMainActivity)getActivity();
        ErdWaterSoftenerErrorCode erd = ErdWaterSoftenerErrorCode.parse(activity.getApplianceJid());
        int massageId;
        switch (erd.value) {
            case 1:
                massageId = R.string.connection_air_sniffing;
                break;
            case 2:
                massageId = R.string.connection_proportional;
                break;
            case 3:
                massageId = R.string.connection_brine;
                break;
            case 4:
                massageId = R.string.connection_raw_water;
                break;
            case 5:
                massageId = R.string.connection_cannister;
                break;
            case 6:
                massageId = R.string.connection_valve;
                break;
            case 7:
                massageId = R.string.connection_short;
                break;
            default:
                massageId = R.string.unknown_error;
                break;
        }

        PopupWithOneButton popup = new PopupWithOneButton(getContext(), R.string.alert,
                massageId, R.string.ok, null);
        popup.show();
    }

    @OnClick(R.id.water_usage_view)
    void onClickWaterUsage() {
        WaterSoftenerMainActivity activity = (WaterSoftenerMainActivity)getActivity();
        activity.openUsageChart();
    }

    /**
     * Bound to a click but performs no action.
     */
    @OnClick(R.id.filter_life_view)
    void onClickFilterLife() {
    }

    /**
     * Refreshes from the host's current jid before super.onResume, then asks the host to check its
     * preference and possibly show a popup.
     */
    @Override
    public void onResume() {
        WaterSoftenerMainActivity mainActivity = (WaterSoftenerMainActivity) getActivity();
        if (mainActivity != null) {
            updateAll(mainActivity.getApplianceJid());
            mainActivity.checkPreferenceAndShowPopup();
        }
        super.onResume();
    }

    /**
     * Dispatches by erd key. The six listed keys re-run updateStatus, "0x8005" refreshes only the
     * salt days, "0x116d" only usage, and other keys are ignored. For example, "0x8004" re-runs
     * updateStatus alone, while a null or empty key refreshes everything.
     */
    @Override
    public void onStatus(String applianceJid, String erd, String appliance) {
        if (erd == null || erd.isEmpty()) {
            updateAll(applianceJid);
        } else if (erd.equals("0x8033") ||
                erd.equals("0x1160") ||
                erd.equals("0x8007") ||
                erd.equals("0x1168") ||
                erd.equals("0x1169") ||
                erd.equals("0x8004")) {
            updateStatus(applianceJid);
        } else if (erd.equals("0x8005")) {
            updateSaltLift(applianceJid);
        } else if (erd.equals("0x116d")) {
            updateWaterUsage(applianceJid);
        }
    }
}
