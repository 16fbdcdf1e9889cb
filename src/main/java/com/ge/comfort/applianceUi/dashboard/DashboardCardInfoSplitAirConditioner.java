/*
 * Keeps all of its parent's card logic and changes only where the temperature unit comes from.
 * Instead of reading the unit from the appliance, it asks
 * SplitAirConditionerMainActivity.getTargetTemperature for the string kept for this jid, using the
 * application's base context, and wraps that string in a new ErdTemperatureUnit.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.applianceUi.airConditioner.splitairconditioner.SplitAirConditionerMainActivity;
import com.ge.comfort.erdStrip.common.ErdTemperatureUnit;

class DashboardCardInfoSplitAirConditioner extends DashboardCardInfoAirConditioner{

    @Override
    protected ErdTemperatureUnit getTemperatureUnit() {
        ComfortApplication application = ComfortApplication.getInstance();
        Context context = application.getBaseContext();
        String temperatureUnit = SplitAirConditionerMainActivity.getTargetTemperature(context, jid);
        return new ErdTemperatureUnit(temperatureUnit);
    }

    DashboardCardInfoSplitAirConditioner(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        super(jid, themeResId, iconResId, colorResId, title, status, activityClass);
    }

}
