/*
 * Builds an air conditioner card's label and value text from the appliance's ERD values and
 * reports whether anything visible changed. refreshCardText reads the on/off state first. Only
 * when that state is 0 does it also read the ambient temperature, mode, fan setting and
 * temperature unit, and it may then add a demand response line. The boolean result tells the
 * caller whether the card needs a redraw.
 */
package com.ge.comfort.applianceUi.dashboard;

import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.commonframework.systemUtility.ModelUtilities;

class DashboardCardInfoAirConditioner extends DashboardCardInfo {
    
    // Summary holds the labels, detail the matching values, one per line.
    @Override
    public boolean refreshCardText(boolean applianceAvailable, String title, String updatedStatus) {
        // Stays true unless the summary, the detail and the title all match what the card already
        // holds.
        boolean needsUpdate = true;
        String summary = "";
        String detail = "";
        // The status is stored before the checks, so it updates even when the card text does not
        // change.
        this.status = updatedStatus;
        
        if (updatedStatus.equals("unavailable")) {
            summary = DashboardCardInfo.unavailableText;
        } else if (!applianceAvailable) {
            summary = DashboardCardInfo.defaultText;
        } else {
            ErdOnOffState erdOnOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(this.jid, "0x7a0f");
            
            // State 0 fills three labeled rows, 1 gives a single off line and -1 gives three rows
            // of default text; any other state leaves summary and detail empty.
            if (erdOnOffState.state == 0) {
                ErdAmbientTemperature erdAmbientTemperature = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(this.jid, "0x7a02");
                ErdOperationMode erdOperationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(this.jid, "0x7a01");
                ErdFanSetting erdFanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(this.jid, "0x7a00");
                ErdTemperatureUnit temperatureUnit = getTemperatureUnit();
                detail = ModelUtilities.formatTemperature(temperatureUnit.value, erdAmbientTemperature.value) + '\n'
                        + erdOperationMode.currentLabel + '\n' + erdFanSetting.selectedLabel;
                summary = DashboardCardInfo.firstLabel + '\n' + DashboardCardInfo.secondLabel + '\n' + DashboardCardInfo.thirdLabel;
            }
            else if (erdOnOffState.state == 1) {
                summary = DashboardCardInfo.offText;
                detail = "";
            }
            else if (erdOnOffState.state == -1) {
                summary = DashboardCardInfo.firstLabel + '\n' + DashboardCardInfo.secondLabel + '\n' + DashboardCardInfo.thirdLabel;
                detail = DashboardCardInfo.defaultText + '\n' + DashboardCardInfo.defaultText + '\n' + DashboardCardInfo.defaultText;
            }
            
            ErdDemandResponseState drState = (ErdDemandResponseState) ErdStrip.parseFromAppliance(this.jid, "0xd006");
            // Demand response values 1 and 2 add a fourth label with no value; for example, an off
            // card becomes two lines, so the adapter shows rows instead of a single line.
            if (drState.value == 2 || drState.value == 1) {
                summary = summary + '\n' + drState.getLabel();
            }
        }
        
        boolean titleChanged = false;
        if (!this.title.equals(title)) {
            this.title = title;
            titleChanged = true;
        }
        // When the text is unchanged, the result depends only on whether the title changed.
        if (this.summaryLine.equals(summary) && this.detailLine.equals(detail)) {
            needsUpdate = titleChanged;
        } else {
            this.summaryLine = summary;
            this.detailLine = detail;
        }
        
        return needsUpdate;
    }
    /**
     * Subclasses can override this; this version parses ERD 0x0007 of this appliance.
     */
    protected ErdTemperatureUnit getTemperatureUnit() {
        return (ErdTemperatureUnit) ErdStrip.parseFromAppliance(this.jid, "0x0007");
    }
    
    DashboardCardInfoAirConditioner(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        super(jid, themeResId, iconResId, colorResId, title, status, activityClass);
    }
}
