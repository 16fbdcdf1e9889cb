/*
 * Builds a water heater's dashboard card text from values read off the appliance by jid.
 * refreshCardText takes one of three paths: unavailable status, offline, or online. The online
 * path reads the unit, mode, setpoint and min/max limits, then puts the mode name over a
 * temperature. It then updates title, summaryLine and detailLine inherited from DashboardCardInfo
 * and returns whether any of them changed, so a caller can redraw only on change.
 */
package com.ge.comfort.applianceUi.dashboard;

import com.ge.comfort.erdStrip.ErdSingleString;
import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.comfort.erdStrip.waterheater.ErdMaxMinEditTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdSetPointTemperature;
import com.ge.comfort.erdStrip.waterheater.ErdUserSelectedMode;
import com.ge.comfort.erdStrip.waterheater.ErdVacationSetPointTemperature;
import com.ge.commonframework.systemUtility.ModelUtilities;

class DashboardCardInfoGeoSpring extends DashboardCardInfo {

    @Override
    public boolean refreshCardText(boolean online, String location, String status) {

        String derivedStatus;
        String derivedMode;

        // status is stored before any branch, so it is kept even when the card text ends up
        // unchanged.
        this.status = status;

        // The literal "unavailable" wins over online: an unavailable appliance shows
        // unavailableText even when online is true.
        if (status.equals("unavailable")) {
            derivedStatus = unavailableText;
            derivedMode = "";
        } else if (!online) {
            derivedStatus = defaultText;
            derivedMode = "";
        } else {

            // All four values are read before the mode is known, though the vacation branch uses
            // neither the setpoint nor the limits.
            ErdSingleString temperatureUnit
                    = (ErdTemperatureUnit) ErdStrip.parseFromAppliance(jid, "0x0007");

            ErdSetPointTemperature setPointTemperature
                    = (ErdSetPointTemperature) ErdStrip.parseFromAppliance(jid, "0x4024");

            ErdUserSelectedMode userSelectedMode
                    = (ErdUserSelectedMode) ErdStrip.parseFromAppliance(jid, "0x4020");

            ErdMaxMinEditTemperature maxMinTemperature
                    = (ErdMaxMinEditTemperature) ErdStrip.parseFromAppliance(jid, "0x4047"); // 4047

            String modeString = userSelectedMode.getModeName();

            derivedMode = modeString + "\n";

            // The summary is the same in every online mode, secondLabel over standbyText, while
            // detailLine carries the mode name and then the temperature on its two lines.
            derivedStatus = secondLabel + "\n" + standbyText;

            // Vacation mode shows the vacation setpoint as read, without fitting it to the min/max
            // limits.
            if (userSelectedMode.isVacationMode()) { // vacation mode

                ErdVacationSetPointTemperature vacationTemperature
                        = (ErdVacationSetPointTemperature) ErdStrip.parseFromAppliance(jid, "0x4025");

                derivedMode = derivedMode + ModelUtilities.formatTemperature(temperatureUnit.value, vacationTemperature.getTemperature());

            } else {

                int minTemperature = maxMinTemperature.getMinTemperature("00");

                int maxTemperature = maxMinTemperature.getMaxTemperature("00");

                // getSetPointInRange takes max before min; a result of -1 means no usable
                // setpoint, and defaultText is shown in place of a temperature.
                int setpoint = setPointTemperature.getSetPointInRange(maxTemperature, minTemperature);

                if (setpoint == -1) {
                    derivedMode = derivedMode + DashboardCardInfo.defaultText;
                } else {
                    derivedMode = derivedMode + ModelUtilities.formatTemperature(temperatureUnit.value, setpoint);
                }
            }
        }

        boolean changed = false;

        // title is compared on its own, so a changed location alone still reports a change.
        if (!this.title.equals(location)) {
            title = location;
            changed = true;
        }

        // Both lines are replaced together when either differs; false means nothing the card shows
        // has changed.
        if (!summaryLine.equals(derivedStatus) || !detailLine.equals(derivedMode)) {
            summaryLine = derivedStatus;
            detailLine = derivedMode;
            changed = true;
        }

        return changed;
    }

    DashboardCardInfoGeoSpring(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        super(jid, themeResId, iconResId, colorResId, title, status, activityClass);

    }
}
