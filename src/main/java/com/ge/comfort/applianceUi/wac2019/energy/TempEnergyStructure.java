/*
 * Holds one row of energy data for the adapters: either a month header or a single day with its
 * usage. Both constructors resolve the month name, and the day constructor also resolves the
 * weekday name and day number, through the static lookups, which turn Calendar fields into
 * localized string resources and return "--" on an unknown value or any exception.
 */
package com.ge.comfort.applianceUi.wac2019.energy;

import com.ge.comfort.R;
import android.content.Context;

import java.util.Calendar;

public class TempEnergyStructure {
    /**
     * True only from the header constructor; both adapters use it to choose the title or the day
     * row.
     */
    public boolean isHeader;
    public String monthName;
    public String dayOfWeekName;
    public String dayOfMonth;
    /**
     * The adapters scale this differently: DailyEnergyAdapter shows usage times 0.001 against a
     * bar of 12000, while DailyEnergyConsumptionRecyclerAdapter shows it as is with ten bar steps
     * per unit up to 120.
     */
    public float usage;
    public int position;

    /**
     * Header form: only position, isHeader and monthName are set, leaving the day strings null and
     * usage 0.
     */
    public TempEnergyStructure(Context context, Calendar calendar, int position) {
        this.position = position;
        this.isHeader = true;
        this.monthName = getMonthName(context, calendar);
    }

    public TempEnergyStructure(Context context, Calendar calendar, float usage, int position) {
        this.position = position;
        this.isHeader = false;
        this.monthName = getMonthName(context, calendar);
        this.dayOfWeekName = getDayOfWeekName(context, calendar);
        // Stored as text, e.g. the 7th gives "7", which the adapters pass to setText as is.
        this.dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        this.usage = usage;
    }

    public static String getDayOfWeekName(Context context, Calendar date) {
        String dayOfWeek = null;
        try {
            switch (date.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    dayOfWeek = context.getString(R.string.monday);
                    break;
                case Calendar.TUESDAY:
                    dayOfWeek = context.getString(R.string.tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeek = context.getString(R.string.wednesday);
                    break;
                case Calendar.THURSDAY:
                    dayOfWeek = context.getString(R.string.thursday);
                    break;
                case Calendar.FRIDAY:
                    dayOfWeek = context.getString(R.string.friday);
                    break;
                case Calendar.SATURDAY:
                    dayOfWeek = context.getString(R.string.saturday);
                    break;
                case Calendar.SUNDAY:
                    dayOfWeek = context.getString(R.string.sunday);
                    break;
                default:
                    return "--";
            }
        } catch (Exception e) {
            return "--";
        }
        return dayOfWeek;
    }

    public static String getMonthName(Context context, Calendar date) {
        String month = null;
        try {
            // Calendar.MONTH counts from 0, so adding 1 maps January to month_1 and December to
            // month_12; a thirteenth month (value 12) gives 13 and falls to the default.
            switch (date.get(Calendar.MONTH) + 1) {
                case 1:
                    month = context.getString(R.string.month_1);
                    break;
                case 2:
                    month = context.getString(R.string.month_2);
                    break;
                case 3:
                    month = context.getString(R.string.month_3);
                    break;
                case 4:
                    month = context.getString(R.string.month_4);
                    break;
                case 5:
                    month = context.getString(R.string.month_5);
                    break;
                case 6:
                    month = context.getString(R.string.month_6);
                    break;
                case 7:
                    month = context.getString(R.string.month_7);
                    break;
                case 8:
                    month = context.getString(R.string.month_8);
                    break;
                case 9:
                    month = context.getString(R.string.month_9);
                    break;
                case 10:
                    month = context.getString(R.string.month_10);
                    break;
                case 11:
                    month = context.getString(R.string.month_11);
                    break;
                case 12:
                    month = context.getString(R.string.month_12);
                    break;
                default:
                    return "--";
            }
        } catch (Exception e) {
            return "--";
        }
        return month;
    }
}
