package com.ge.comfort.applianceUi.dashboard;

import com.ge.comfort.erdStrip.ErdStrip;
import com.ge.comfort.erdStrip.airConditioner.ErdAmbientTemperature;
import com.ge.comfort.erdStrip.airConditioner.ErdDemandResponseState;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOnOffState;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;
import com.ge.commonframework.systemUtility.ModelUtilities;

/**
 * Air conditioner card built from the appliance's on/off, ambient temperature, mode, fan and
 * demand response values.
 */
class DashboardCardInfoAirConditioner extends DashboardCardInfo {
    
    // Summary holds the labels, detail the matching values, one per line.
    @Override
    public boolean refreshCardText(boolean applianceAvailable, String title, String updatedStatus) {
        boolean needsUpdate = true;
        String summary = "";
        String detail = "";
        this.status = updatedStatus;
        
        // An "unavailable" status takes precedence over the availability flag.
        if (updatedStatus.equals("unavailable")) {
            summary = DashboardCardInfo.unavailableText;
        } else if (!applianceAvailable) {
            summary = DashboardCardInfo.defaultText;
        } else {
            ErdOnOffState erdOnOffState = (ErdOnOffState) ErdStrip.parseFromAppliance(this.jid, "0x7a0f");
            
            // State 0 builds three label lines and three value lines. For example, summary
            // "L1\nL2\nL3" pairs with detail "72°F\nCool\nHigh".
            if (erdOnOffState.state == 0) {
                ErdAmbientTemperature erdAmbientTemperature = (ErdAmbientTemperature) ErdStrip.parseFromAppliance(this.jid, "0x7a02");
                ErdOperationMode erdOperationMode = (ErdOperationMode) ErdStrip.parseFromAppliance(this.jid, "0x7a01");
                ErdFanSetting erdFanSetting = (ErdFanSetting) ErdStrip.parseFromAppliance(this.jid, "0x7a00");
                ErdTemperatureUnit temperatureUnit = getTemperatureUnit();
                String str6 = DashboardCardInfo.firstLabel + '\n';
                String str7 = ModelUtilities.formatTemperature(temperatureUnit.value, erdAmbientTemperature.value) + '\n';
                StringBuilder sb5 = new StringBuilder();
                sb5.append(str6);
                sb5.append(DashboardCardInfo.secondLabel);
                sb5.append('\n');
                String sb6 = sb5.toString();
                StringBuilder sb7 = new StringBuilder();
                sb7.append(str7);
                sb7.append(erdOperationMode.currentLabel);
                sb7.append('\n');
                String sb8 = sb7.toString();
                StringBuilder sb9 = new StringBuilder();
                sb9.append(sb6);
                sb9.append(DashboardCardInfo.thirdLabel);
                String sb10 = sb9.toString();
                StringBuilder sb11 = new StringBuilder();
                sb11.append(sb8);
                sb11.append(erdFanSetting.selectedLabel);
                String sb12 = sb11.toString();
                detail = sb12;
                summary = sb10;
            }
            else if (erdOnOffState.state == 1) {
                summary = DashboardCardInfo.offText;
                detail = "";
            }
            else if (erdOnOffState.state == -1) {
                StringBuilder sb16 = new StringBuilder();
                sb16.append(DashboardCardInfo.firstLabel);
                sb16.append('\n');
                sb16.append(DashboardCardInfo.secondLabel);
                sb16.append('\n');
                sb16.append(DashboardCardInfo.thirdLabel);
                String str14 = DashboardCardInfo.defaultText;
                StringBuilder sb18 = new StringBuilder();
                sb18.append(str14);
                sb18.append('\n');
                sb18.append(str14);
                sb18.append('\n');
                sb18.append(str14);
                summary = sb16.toString();
                detail = sb18.toString();
            }
            
            ErdDemandResponseState drState = (ErdDemandResponseState) ErdStrip.parseFromAppliance(this.jid, "0xd006");
            // States 1 and 2 add a summary line with no matching detail line, so that row shows
            // text only. After the three-line case, this makes a fourth row.
            if (drState.value == 2 || drState.value == 1) {
                StringBuilder sb188 = new StringBuilder();
                sb188.append(summary);
                sb188.append('\n');
                sb188.append(drState.getLabel());
                summary = sb188.toString();
            }
        }
        
        // Returns true if the title or either text changed. The stored text is replaced only when
        // it differs.
        boolean titleChanged = false;
        if (!this.title.equals(title)) {
            this.title = title;
            titleChanged = true;
        }
        if (this.summaryLine.equals(summary) && this.detailLine.equals(detail)) {
            needsUpdate = titleChanged;
        } else {
            this.summaryLine = summary;
            this.detailLine = detail;
        }
        
        return needsUpdate;
    }
    /**
     * Protected so a subclass can read the unit from another source. This is the same key the
     * split unit dialog requests.
     */
    protected ErdTemperatureUnit getTemperatureUnit() {
        return (ErdTemperatureUnit) ErdStrip.parseFromAppliance(this.jid, "0x0007");
    }
    
    DashboardCardInfoAirConditioner(String str, int i, int i2, int i3, String str2, String str3, Class cls) {
        super(str, i, i2, i3, str2, str3, cls);
    }
}
