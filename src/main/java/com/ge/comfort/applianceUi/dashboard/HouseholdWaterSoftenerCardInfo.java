/*
 * Keeps a map from three label strings (valve state, usage, salt days remaining) to display values
 * for a water softener card, and lets the UI fetch label/value pairs. refreshCardText saves the
 * old values, then either clears the map on unavailable status or reads all three values again
 * from the appliance and formats them. It reports a change when any value differs, when the map
 * started empty, or when the status is unavailable. getLabelValue reads the map and puts
 * placeholders in for missing or unavailable values. Unlike the other cards, it ignores online and
 * location and never touches title, summaryLine or detailLine.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.Context;
import android.util.Pair;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleInteger;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdDaysOfSaltRemaining;
import com.ge.comfort.erdStrip.householdWaterSoftener.ErdShutOffValveState;
import com.ge.comfort.erdStrip.poewaterfilter.ErdUsage;

import java.util.HashMap;

public class HouseholdWaterSoftenerCardInfo extends DashboardCardInfo {
    /**
     * Keyed by the three label fields below; refreshCardText either writes all three keys or
     * clears the map.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public final String valveStateLabel = ComfortApplication.getInstance().getString(R.string.hws_valve_state);
    public final String usageLabel = ComfortApplication.getInstance().getString(R.string.wfi_usage_label);
    public final String saltDaysLabel = ComfortApplication.getInstance().getString(R.string.hws_salt_days_remaining_label);

    private String usageFormat = ComfortApplication.getInstance().getString(R.string.wfi_usage_format);
    private String saltDaysFormat = ComfortApplication.getInstance().getString(R.string.hws_salt_days_remaining_format);

    public String defaultText2 = DashboardCardInfo.offText;

    @Override
    protected boolean refreshCardText(boolean online, String location, String status) {
        boolean changed = false;

        boolean unavailableChanged = false;

        String oldValue;
        String oldUsage;
        String oldSaltDays;

        // An empty map means no refresh has run yet or the last one was unavailable, so this
        // refresh reports a change whatever it finds.
        if (values.size() == 0) {
             unavailableChanged = true;
             oldValue = "";
             oldUsage = "";
             oldSaltDays = "";
        } else {
             oldValue = values.get(valveStateLabel);
             oldUsage = values.get(usageLabel);
             oldSaltDays = values.get(saltDaysLabel);
        }

        // Unavailable status also forces a change, so each unavailable refresh in a row returns
        // true.
        if (status.equals("unavailable")) {
            unavailableChanged = true;

            this.values.clear();
        } else {

            String valueState = ErdShutOffValveState.parse(this.jid).getDisplayName(ComfortApplication.getInstance());
            values.put(valveStateLabel, valueState);

            ErdSingleInteger usage = ErdUsage.parse(this.jid);
            // The integer value is the single argument to the format string read from resources.
            values.put(usageLabel, String.format(this.usageFormat, usage.value));

            ErdSingleInteger saltDays = ErdDaysOfSaltRemaining.parse(this.jid);
            values.put(saltDaysLabel, String.format(this.saltDaysFormat, saltDays.value));

        }

        // Skipped after a clear; otherwise each new value is compared with its saved old value.
        if (values.size() > 0) {
            changed = !(values.get(valveStateLabel).equals(oldValue)
                        && values.get(usageLabel).equals(oldUsage)
                        && values.get(HouseholdWaterSoftenerCardInfo.this.saltDaysLabel).equals(oldSaltDays));
        }


         // Ensures an empty-to-filled or filled-to-empty switch is reported even when the value
         // comparison alone would say unchanged.
         changed = changed || unavailableChanged;

        return changed;
    }

    /**
     * Returns a Pair of display label and value for one of the three label keys, or null for any
     * other key. A missing value becomes "-", and a value equal to the unavailable message string
     * becomes txt_default_value.
     */
    public Pair getLabelValue(String key) {
        ComfortApplication app = ComfortApplication.getInstance();
        Context context = app.getApplicationContext();

        String value = values.get(key);

        if (value == null) {
            value = "-";
        }

        if (value.equals(context.getString(R.string.customMsgUnavailable))) {
            value = context.getString(R.string.txt_default_value);
        }

        if (key.equals(valveStateLabel)) {
            return new Pair(context.getString(R.string.hws_valve_state),value);
        } else if (key.equals(usageLabel)) {
            // The usage row's label comes from a different string resource than the usageLabel
            // key.
            return new Pair(context.getString(R.string.ac_more_details_label_usage), value);
        } else if (key.equals(saltDaysLabel)) {
            return new Pair(context.getString(R.string.hws_salt_days_remaining_label), value);
        } else {
            return null;
        }
    }

    public HouseholdWaterSoftenerCardInfo(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        super(jid, themeResId, iconResId, colorResId, title, status, activityClass);
    }
}
