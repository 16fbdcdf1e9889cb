/*
 * Holds what one dashboard card shows for an appliance: its id, title, status, theme, icon, color
 * and target activity, plus two newline-separated text blocks that the adapter renders as labels
 * and values. createCardInfo picks the subclass and the resources from a type code, and subclasses
 * override refreshCardText to rebuild the text blocks from appliance data. The shared label
 * strings are static; they are loaded from the application when the class initializes and can be
 * reloaded with a context.
 */
package com.ge.comfort.applianceUi.dashboard;

import com.ge.comfort.R;
import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner.PortableAirConditionerMainActivity;
import com.ge.comfort.applianceUi.airConditioner.splitairconditioner.SplitAirConditionerMainActivity;
import com.ge.comfort.applianceUi.wac2019.Wac2019MainActivity;
import com.ge.comfort.applianceUi.waterfilter.WaterFilterMainActivity;
import com.ge.comfort.applianceUi.waterheater.WaterHeaterMainActivity;
import com.ge.comfort.applianceUi.watersoftener.WaterSoftenerMainActivity;

public class DashboardCardInfo {
    /**
     * Final, so reloadStrings cannot refresh it; the labels below can be refreshed.
     */
    public static final String defaultText = ComfortApplication.getInstance().getString(R.string.dashboard_default_text);
    
    public static String standbyText = ComfortApplication.getInstance().getString(R.string.dashboard_standby_text);
    public static String unavailableText = ComfortApplication.getInstance().getString(R.string.dashboard_unavailable_text);
    public static String offText = ComfortApplication.getInstance().getString(R.string.dashboard_off_text);
    public static String firstLabel = ComfortApplication.getInstance().getString(R.string.dashboard_first_label);
    public static String secondLabel = ComfortApplication.getInstance().getString(R.string.dashboard_second_label);
    public static String thirdLabel = ComfortApplication.getInstance().getString(R.string.dashboard_third_label);

    public Class activityClass;

    public int colorResId;

    public int iconResId;

    public String jid;

    public int themeResId;

    public String status;

    /**
     * Row labels, one per line; a single line is shown on its own instead of as rows.
     */
    public String summaryLine;

    /**
     * Row values, matching summaryLine line for line.
     */
    public String detailLine;

    public String title;
    
    DashboardCardInfo(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        this.colorResId = colorResId;
        this.iconResId = iconResId;
        this.themeResId = themeResId;
        this.title = title;
        this.jid = jid;
        this.status = status;
        this.activityClass = activityClass;
        // Starts as the default text on one line with no values, so a new card shows that text in
        // a single row until it is refreshed.
        summaryLine = ComfortApplication.getInstance().getString(R.string.dashboard_default_text);
        detailLine = "";
    }

    /**
     * Returns null for any type code not listed, and a null entry in the adapter's list would fail
     * when its card is bound, so callers must skip it.
     */
    public static DashboardCardInfo createCardInfo(String typeCode, String jid, String title, String status) {
        DashboardCardInfo cardInfo;
        switch (typeCode) {
            case "0a":
                cardInfo = new DashboardCardInfoAirConditioner(jid, R.style.wacTheme, R.drawable.dashboard_card_air_conditioner, R.color.appliance_air_conditioner, title, status, Wac2019MainActivity.class);
                break;
            case "0e":
                cardInfo = new DashboardCardInfoSplitAirConditioner(jid, R.style.wacTheme, R.drawable.dashboard_card_air_conditioner, R.color.appliance_air_conditioner, title, status, SplitAirConditionerMainActivity.class);
                break;
            case "00":
                cardInfo = new DashboardCardInfoGeoSpring(jid, R.style.waterHeaterTheme, R.drawable.dashboard_card_water_heater, R.color.appliance_water_heater, title, status, WaterHeaterMainActivity.class);
                break;
            case "10":
                cardInfo = new PoeWaterFilterCardInfo(jid, R.style.waterFilterTheme, R.drawable.dashboard_card_water, R.color.appliance_water, title, status, WaterFilterMainActivity.class);
                break;
            case "15":
                cardInfo = new HouseholdWaterSoftenerCardInfo(jid, R.style.waterFilterTheme, R.drawable.dashboard_card_water, R.color.appliance_water, title, status, WaterSoftenerMainActivity.class);
                break;
            case "16":
                cardInfo = new DashboardCardInfoPortableAC(jid, R.style.wacTheme, R.drawable.dashboard_card_air_conditioner, R.color.appliance_air_conditioner, title, status, PortableAirConditionerMainActivity.class);
                break;
            default:
                cardInfo = null;
                break;
        }
        return cardInfo;
    }

    /**
     * The base version leaves the text unchanged and returns false, meaning no redraw; subclasses
     * return true when the text or the title changed.
     */
    protected boolean refreshCardText(boolean y, String title, String s1) {
        return false;
    }

    /**
     * Replaces the cached labels so that cards refreshed afterwards use the new strings; text
     * already built into summaryLine keeps the old wording until refreshCardText runs again.
     */
    public static void reloadStrings(Context context) {
        unavailableText = context.getString(R.string.dashboard_unavailable_text);
        offText = context.getString(R.string.dashboard_off_text);
        firstLabel = context.getString(R.string.dashboard_first_label);
        secondLabel = context.getString(R.string.dashboard_second_label);
        thirdLabel = context.getString(R.string.dashboard_third_label);
        standbyText = context.getString(R.string.dashboard_standby_text);
    }
}
