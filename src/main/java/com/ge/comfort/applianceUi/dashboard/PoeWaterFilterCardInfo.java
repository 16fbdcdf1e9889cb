/*
 * Keeps the three text values shown on a water-filter dashboard card: mode, usage and filter life.
 * They are keyed by their localized labels, and the class reports whether an update changed them.
 * refreshCardText fills or clears the map and compares it with the values from the previous call.
 * getLabelAndValue then reads one entry back for display.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.Context;
import android.util.Pair;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.poewaterfilter.ErdFilterLife;
import com.ge.comfort.erdStrip.poewaterfilter.ErdMode;
import com.ge.comfort.erdStrip.poewaterfilter.ErdUsage;

import java.util.HashMap;

public class PoeWaterFilterCardInfo extends DashboardCardInfo {

    /**
     * Keys are the three label strings below; the map is empty until the first refresh and again
     * after an "unavailable" value.
     */
    private final HashMap valueMap = new HashMap();// label -> value text
    public final String modeLabel = ComfortApplication.getInstance().getString(R.string.mode);
    public final String usageLabel = ComfortApplication.getInstance().getString(R.string.usage);
    public final String filterLifeLabel = ComfortApplication.getInstance().getString(R.string.filter_life);
    private String usageFormat = ComfortApplication.getInstance().getString(R.string.poe_usage_format);
    private String filterLifeFormat = ComfortApplication.getInstance().getString(R.string.poe_filter_format);
    public String defaultLabel = ComfortApplication.getInstance().getString(R.string.em_dash);

    @Override
    protected boolean refreshCardText(boolean firstUpdate, String erdCode, String erdValue) {
        boolean changedNeedToUpdate = false;

        // Start as empty strings, which any non-empty new value differs from.
        String oldMode = new String();
        String oldMinutesVal = new String();
        String oldFilterLifePercent = new String();


        // A non-empty map means an earlier call filled it; an empty one makes the result true.
        if (valueMap.size() != 0) {
            oldMode = (String) valueMap.get(modeLabel);
            oldMinutesVal = (String) valueMap.get(usageLabel);
            oldFilterLifePercent = (String) valueMap.get(filterLifeLabel);
        } else {
            changedNeedToUpdate = true;
        }
        // The value "unavailable" clears all three entries instead of parsing new ones.
        if (erdValue.equals("unavailable")) {
            valueMap.clear();
            changedNeedToUpdate = true;

        } else {

            //for mode
            String newModeVal = ErdMode.parse(jid).getDisplayName(ComfortApplication.getInstance());
            // Entries are overwritten in place, so the old values read above are the only copy
            // left for the comparison.
            valueMap.put(modeLabel, newModeVal);


            //for minutes in use
            int minutesInUse = ErdUsage.parse(jid).value;
            // Usage (two bytes) is read as minutes and inserted into the usage format string.
            valueMap.put(usageLabel, String.format(usageFormat, minutesInUse));

            //for filter life

            int remainPercent = ErdFilterLife.parse(jid).valueByte0;
            // Filter life is the first byte of its parsed value, inserted into the filter-life
            // format.
            valueMap.put(filterLifeLabel, String.format(filterLifeFormat, remainPercent));
        }
        //if different
        if (valueMap.size() <= 0
                || (((String) valueMap.get(modeLabel)).equals(oldMode)
                && ((String) valueMap.get(usageLabel)).equals(oldMinutesVal)
                && ((String) valueMap.get(filterLifeLabel)).equals(oldFilterLifePercent))) {
            // Reached when the map is empty or all three texts match the previous ones. The result
            // is then the flag set above: true on the first call or after clearing, and false
            // otherwise. For example, filter life going from 80 to 79 with the same mode and usage
            // skips this branch and returns true.
            return changedNeedToUpdate;
        } else {
            return true;

        }
    }

    /**
     * Returns the localized label paired with the stored text, or null for a label that is not one
     * of the three. The value part is null when the map holds no entry, as after an "unavailable"
     * update.
     */
    public Pair getLabelAndValue(String label) {
        Context context = ComfortApplication.getInstance().getApplicationContext();

        String value = (String) valueMap.get(label);

        if (label.equals(modeLabel))
            return new Pair(context.getString(R.string.mode), value);
        else if (label.equals(usageLabel))
            return new Pair(context.getString(R.string.usage), value);
        else if (label.equals(filterLifeLabel))
            return new Pair(context.getString(R.string.filter_life), value);
        else return null;
    }


    public PoeWaterFilterCardInfo(String jid, int themeResId, int iconResId, int colorResId, String title, String status, Class activityClass) {
        super(jid, themeResId, iconResId, colorResId, title, status, activityClass);
    }
}
