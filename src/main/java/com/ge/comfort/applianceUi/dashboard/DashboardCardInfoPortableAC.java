/*
 * Builds a portable air conditioner's dashboard card text, choosing among unavailable status,
 * offline, and the on/off state read from the appliance. The on/off state picks one of four
 * layouts: three labelled rows (ambient temperature, mode, fan setting), the off text alone, the
 * three labels with placeholder values, or nothing. A demand-response label may then be appended
 * to the summary. The labels are copied from DashboardCardInfo by initLabels in the constructor,
 * and the unit comes from the overridable getTemperatureUnit. The result goes into title,
 * summaryLine and detailLine, and the method returns true only when one of them differs.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.ErdSingleString;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.commonframework.systemUtility.ModelUtilities;

class DashboardCardInfoPortableAC extends DashboardCardInfo {


    /**
     * Per-instance label texts; they start empty and are filled from the shared DashboardCardInfo
     * labels by initLabels.
     */
    private String lastText = "";
    private String secondaryText = "";
    private String firstLine = "";
    private String secondLine = "";
    private String thirdLine = "";

    /**
     * Called from the constructor right after super, so the labels are set before the first
     * refreshCardText.
     */
    private void initLabels() {
        this.lastText = DashboardCardInfo.unavailableText;
        this.secondaryText = DashboardCardInfo.offText;

        this.firstLine = DashboardCardInfo.firstLabel;
        this.secondLine = DashboardCardInfo.secondLabel;
        this.thirdLine = DashboardCardInfo.thirdLabel;
    }

    @Override
    public boolean refreshCardText(boolean online, String location, String status) {

        String derivedStatus;
        String derivedMode;

        this.status = status;

        // Unavailable status wins over online; both this and offline leave detailLine empty.
        if (status.equals("unavailable")) {
            derivedStatus = this.lastText;

            derivedMode = "";

        } else if (!online) {
            derivedStatus = defaultLabel;
            derivedMode = "";

        } else {

            ErdOnOffState isOn = (ErdOnOffState) ErdStrip.parseFromAppliance(jid, "0x7a0f");

            // State 0 is the only branch that reads live values. Summary and detail are built side
            // by side so each label lines up with its value: firstLine/ambient, secondLine/mode,
            // thirdLine/fan.
            if (isOn.state == 0) {
                ErdSingleInteger ambientTemperature
                        = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(jid, "0x7a02");

                ErdOperationMode modeA
                        = (ErdOperationMode) ErdStrip.parseFromAppliance(jid, "0x7a01");

                ErdFanSetting fanSetting
                        = (ErdFanSetting) ErdStrip.parseFromAppliance(jid, "0x7a00");

                ErdSingleString temperatureUnit = getTemperatureUnit();

                derivedStatus = firstLine + "\n";
                derivedMode = ModelUtilities.formatTemperature(temperatureUnit.value, ambientTemperature.value) + "\n";
                derivedStatus += secondLine + "\n";

                ComfortApplication application = ComfortApplication.getInstance();
                Context context = application.getApplicationContext();
                // A mode label equal to the fan-cool string is shown as the plain cool label; this
                // overwrites currentLabel on the parsed object itself.
                if (modeA.currentLabel.equals(context.getString(R.string.pac_master_controls_mode_fancool))) {
                    modeA.currentLabel = context.getString(R.string.pac_master_controls_mode_cool);
                }

                derivedMode += modeA.currentLabel + "\n";
                derivedStatus += thirdLine;
                derivedMode += fanSetting.selectedLabel;

            } else if (isOn.state == 1) {
                derivedStatus = this.secondaryText;
                derivedMode = "";

            } else if (isOn.state == -1) {

                // State -1 keeps the three labels but fills each value row with defaultLabel, so
                // the rows still line up.
                derivedStatus = firstLine + "\n";
                derivedStatus += secondLine + "\n";
                derivedStatus += thirdLine;

                derivedMode = defaultLabel + "\n" + defaultLabel + "\n" + defaultLabel;

            } else {
                // Any other state leaves both lines empty, but the demand-response label below can
                // still be appended.
                derivedStatus = "";
                derivedMode = "";
            }

            ErdDemandResponseState erdDemandResponseState
                    = (ErdDemandResponseState) ErdStrip.parseFromAppliance(jid, "0xd006");

            // Demand-response values 1 and 2 add the label as one more summary line, with no
            // matching detail row; with state 1 this gives the off text followed by that label.
            if (erdDemandResponseState.value == 2
                    || erdDemandResponseState.value == 1) {
                derivedStatus += "\n" + erdDemandResponseState.getLabel();
            }
        }

        boolean changed = false;

        if (!this.title.equals(location)) {
            title = location;
            changed = true;
        }

        if (!summaryLine.equals(derivedStatus) || !detailLine.equals(derivedMode)) {
            summaryLine = derivedStatus;
            detailLine = derivedMode;
            changed = true;
        }

        return changed;
    }

    /**
     * Reads the unit from the appliance; protected so a subclass can supply it another way.
     */
    protected ErdTemperatureUnit getTemperatureUnit() {
        return (ErdTemperatureUnit) ErdStrip.parseFromAppliance(jid, "0x0007");

    }

    DashboardCardInfoPortableAC(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        super(jid, themeResId, iconResId, colorResId, title, status, activityClass);
        initLabels();
    }

    /**
     * Static, so it is resolved once at class load through the application instance, which must
     * already exist when this class is first used.
     */
    public static final String defaultLabel = ComfortApplication.getInstance().getString(R.string.txt_default);


}
