/*
 * Builds a scrollable bar chart of daily water usage from event items passed in the launching
 * intent. onCreate reads the "data" extra, plus demo events when the "test" extra is set, and
 * turns each event into a WaterSoftenerDailyRecord. It drops records without a date or usage,
 * sorts the rest, and calls fillMissingDays, which keeps the highest reading per day and inserts
 * zero-usage records for skipped days. The cleaned records then yield parallel label and bar-entry
 * lists whose positions match. setupChart hands both to the chart, and XValueFormatter turns each
 * x position back into its date label.
 */
package com.ge.comfort.applianceUi.watersoftener;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.watersoftener.data.UsageData;
import com.ge.comfort.applianceUi.watersoftener.data.WaterSoftenerDailyRecord;
import com.ge.comfort.viewUtility.FontHelper;
import com.ge.commonframework.https.jsonstructure.event.EventItem;
import com.ge.commonframework.https.jsonstructure.event.EventResult;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Shows a chart of daily water usage records
 */
public class WaterSoftenerChartActivity extends AppCompatActivity {

    // Bound views
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.bar_chart_view) BarChart barChartView;

    // Bound resources
    @BindColor(R.color.primaryText) int color;
    @BindColor(R.color.accentText) int accentColor;
    @BindColor(R.color.secondaryText) int dimmedColor;
    @BindDimen(R.dimen.water_filter_category_text_size) int labelSize;
    @BindDimen(R.dimen.water_filter_value_text_size) int valueSize;
    @BindString(R.string.water_filter_gallon_usage_title) String title;
    @BindString(R.string.water_filter_gallon_usage_unit_description) String unitDescription;

    /**
     * Holds the valid records in the order onCreate builds; fillMissingDays replaces its contents,
     * and each chart x position is an index into it.
     */
    private final ArrayList<WaterSoftenerDailyRecord> records = new ArrayList<>();

    /**
     * Category label value formatter for the x axis
     */
    private class XValueFormatter implements IAxisValueFormatter {

        /**
         * The same list setupChart receives, so label i names the bar at x = i.
         */
        final ArrayList<String> labels;

        private XValueFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // The cast truncates, and the modulo wraps any axis value into the label range. With 7
            // labels, 9.0 maps to index 2. With no labels (no valid records) the axis stays blank.
            if (labels.isEmpty()) {
                return "";
            }
            int index = (int)value % labels.size();

            return labels.get(index);
        }
    }

    /**
     * Fill in days which are missing data and keep only the highest usage per day
     */
    private void fillMissingDays() {

        // Built separately and copied back into records at the end, so records is replaced only
        // once the pass is done; an empty records list stays empty.
        ArrayList<WaterSoftenerDailyRecord> result = new ArrayList<>();

        if (records.size() > 0) {

            WaterSoftenerDailyRecord previousRecord;
            WaterSoftenerDailyRecord currentRecord;

            int previousDayNumber;
            int currentDayNumber;

            // Index in result of the last real record kept; it equals result.size() - 1 at the top
            // of each pass, so every comparison is against the newest kept reading.
            int startIndex = 0;

            // The first sorted record seeds the result as is.
            result.add(records.get(0));

            for (int i = 1; i < records.size(); i++) {

                previousRecord = result.get(startIndex);
                currentRecord = records.get(i);

                previousDayNumber = previousRecord.getCalendar().get(Calendar.DAY_OF_YEAR);
                currentDayNumber = currentRecord.getCalendar().get(Calendar.DAY_OF_YEAR);

                // Same day of the year means keep whichever reading is higher. For example,
                // readings of 200 then 273 on one day leave only 273; equal readings keep the
                // earlier one, since the test is strictly less than.
                if (previousDayNumber == currentDayNumber) {

                    if (previousRecord.getUsage().value < currentRecord.getUsage().value) {

                        // The record being compared is the last element, so removing it and
                        // appending the new one keeps the kept reading at startIndex.
                        result.remove(startIndex);
                        result.add(currentRecord);
                    }

                    // Skips the append at the end of the loop, since the higher reading is already
                    // in place.
                    continue;
                }

                // Day numbers do not match

                if (previousDayNumber > currentDayNumber) {

                    // This represents a data error - stop processing
                    // The data should be in sequence
                    if (previousRecord.getCalendar().get(Calendar.YEAR) >=
                            currentRecord.getCalendar().get(Calendar.YEAR)) {

                        // Breaking here leaves result holding only the records before this one, so
                        // the copy back below drops the rest of the sorted list.
                        break;
                    }

                    // Collect the missing days across the year boundary
                    ArrayList<Calendar> missingDays = new ArrayList<>();

                    // Steps forward from the previous record's date one day at a time until the
                    // day of year matches the current record. For example, Dec 30 in a non-leap
                    // year (day 364) to Jan 2 (day 2) adds Dec 31 and Jan 1, then stops on the
                    // third step.
                    int dateIncrement = 1;
                    while (true) {
                        // A fresh Calendar each step, so every stored day is its own object and
                        // keeps the previous record's time of day.
                        Calendar day = Calendar.getInstance();
                        day.setTime(previousRecord.getCalendar().getTime());
                        day.add(Calendar.DAY_OF_YEAR, dateIncrement);
                        if (day.get(Calendar.DAY_OF_YEAR) == currentDayNumber) {
                            break;
                        }
                        missingDays.add(day);
                        dateIncrement++;
                    }

                    int numberOfDaysToFill = missingDays.size();
                    if (numberOfDaysToFill > 0) {
                        UsageData usageData;
                        WaterSoftenerDailyRecord record;
                        Calendar calendar;
                        for (int j = 1; j <= numberOfDaysToFill; j++) {
                            // Fillers across the year boundary show zero usage, like the fillers
                            // added within a year.
                            usageData = new UsageData("home-water-filter-daily-water-usage", 0, "0");

                            calendar = missingDays.get(j - 1);
                            record = new WaterSoftenerDailyRecord(calendar, usageData);
                            result.add(record);
                        }
                    }

                } else {

                    // Count of whole days strictly between the two records. For example, day 10 to
                    // day 13 gives 13 - 10 - 1 = 2 fillers, and consecutive days give 0, which
                    // skips the loop.
                    int daysDifference = currentDayNumber - previousDayNumber - 1;

                    if (daysDifference != 0) {

                        // A negative difference is skipped
                        if (daysDifference < 0) continue;

                        WaterSoftenerDailyRecord newRecord;

                        for (long d = 1; d <= daysDifference; d++) {

                            // Each filler is d times 86,400,000 ms (one day) after the previous
                            // record's instant, so fillers share its time of day; d is a long, so
                            // the product is computed in long arithmetic.
                            Date date = previousRecord.getCalendar().getTime();
                            Calendar instance = Calendar.getInstance();

                            // Increment by one day
                            instance.setTimeInMillis(date.getTime() + (86400000 * d));

                            UsageData usageData = new UsageData("home-water-filter-daily-water-usage", 0, "0");

                            newRecord = new WaterSoftenerDailyRecord(instance, usageData);
                            result.add(newRecord);
                        }
                    }
                }

                // Reached once for every new day, after any fillers, so result stays in date
                // order.
                result.add(currentRecord);
                // Points startIndex at this record for the next comparison.
                startIndex = result.size() - 1;
            }
        }

        // Swap in the cleaned list.
        records.clear();
        records.addAll(result);
    }

    /**
     * Configure the bar chart with date labels and usage values
     * @param labels date labels
     * @param values gallon usage
     */
    private void setupChart(ArrayList<String> labels, ArrayList<BarEntry> values) {

        Typeface regularTypeFace = FontHelper.getRegularTypeface(this);
        // The unitDescription string becomes the data set's legend label.
        BarDataSet dataSet = new BarDataSet(values, unitDescription);

        dataSet.setBarShadowColor(color);
        dataSet.setHighLightColor(accentColor);

        String[] labelArray = new String[labels.size()];
        labelArray = labels.toArray(labelArray);

        dataSet.setStackLabels(labelArray);

        BarData data = new BarData(dataSet);

        // Bars take half of each one-unit x slot, leaving gaps between days.
        float barWidth = .5f;

        data.setBarWidth(barWidth);
        data.setValueTextColor(color);
        data.setValueTextSize(8.5f);
        data.setValueTypeface(regularTypeFace);
        data.setDrawValues(false);

        barChartView.setData(data);
        barChartView.setDrawValueAboveBar(true);
        barChartView.setFitBars(false);

        barChartView.setPinchZoom(false);
        barChartView.setScaleEnabled(false);

        // Fixes the window at ten x units, so at most ten days show and the rest scroll; it comes
        // after setData so it applies to the loaded entries.
        barChartView.setVisibleXRange(10, 10);

        // Scrolls so the newest day, at the last x index, is in view.
        barChartView.moveViewToX(values.size() - 1);

        // X axis

        XAxis xAxis = barChartView.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(dimmedColor);
        xAxis.setAxisLineColor(color);
        xAxis.setAxisLineWidth(2f);
        xAxis.setDrawGridLines(false);
        // Maps each whole x position back to its date label from the same labels list.
        xAxis.setValueFormatter(new XValueFormatter(labels));

        int maxVisible = 10;
        // One label per bar up to the ten visible: 3 days gives 3 labels, and 25 days gives 10.
        xAxis.setLabelCount(Math.min(values.size(), maxVisible));
        // A step of 1 keeps the axis from labelling fractional positions between bars.
        xAxis.setGranularity(1f);
        xAxis.setTypeface(regularTypeFace);

        // Left Y axis
        YAxis yAxisLeft = barChartView.getAxisLeft();

        yAxisLeft.setDrawZeroLine(false);
        yAxisLeft.setDrawTopYLabelEntry(false);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setAxisLineColor(color);
        // The left axis draws only its line; the numeric labels appear on the right axis.
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setTypeface(regularTypeFace);
        yAxisLeft.setLabelCount(4);
        // Both axes start at 0, so zero-usage filler days show as empty slots and the scale does
        // not float above the data.
        yAxisLeft.setAxisMinimum(0f);

        // Right Y axis
        YAxis yAxisRight = barChartView.getAxisRight();

        yAxisRight.setDrawZeroLine(false);
        yAxisRight.setDrawTopYLabelEntry(false);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setTypeface(regularTypeFace);
        yAxisRight.setLabelCount(4);
        yAxisRight.setAxisMinimum(0f);
        yAxisRight.setDrawLabels(true);

        // Hide the chart description
        if (barChartView.getDescription() != null) barChartView.getDescription().setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_water_softener_chart);

        // Runs after setContentView so the bound views exist, and before any bound field is used
        // below.
        ButterKnife.bind(this);

        toolbar.setBackgroundColor(color);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle("");

        TextView myTitleView = (TextView)toolbar.findViewById(R.id.toolbar_title);
        myTitleView.setText(title);

        // Installed after its title and icon are set; the navigation icon leads to
        // onSupportNavigateUp.
        setSupportActionBar(toolbar);

        // Data retrieval from intent extras

        ArrayList<EventItem> eventItems;

        try {

            // Get data
            Intent intent = getIntent();
            // A missing extra returns null. Both that and any exception from reading the extra
            // fall back to an empty list, so the rest of onCreate always has a list to work on.
            eventItems = intent.getParcelableArrayListExtra("data");

            if (eventItems == null) {
                eventItems = new ArrayList<>();
            }

        } catch (Exception e) {

            eventItems = new ArrayList<>();
        }

        // For demo purposes, test data can be shown
        if (getIntent().getBooleanExtra("test", false)) {

            // Appends to whatever real events were read.
            addTestEvents(eventItems);
        }

        // Convert events to records

        WaterSoftenerDailyRecord record;

        for (EventItem item : eventItems) {

            // The record is built from the event's time and results; a null calendar or missing
            // usage marks it invalid below.
            record = new WaterSoftenerDailyRecord(item.time, item.results);

            // Do not add if data is not valid

            if (record.getCalendar() == null) continue;
            if (!record.hasUsage()) continue;

            // Add to list of records
            records.add(record);
        }

        // Sort by date
        Collections.sort(records);

        // Fill in missing days
        fillMissingDays();

        // Built in step so index i of labels names the bar at x = i.
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> values = new ArrayList<>();

        // x position of the next bar, counting 0, 1, 2 and so on in record order.
        float valueCount = 0;
        for (WaterSoftenerDailyRecord r : records) {

            // Calendar months are zero-based, and the int sum runs before the string joining, so
            // 21 September gives 8 + 1 = 9 and the label "9/21".
            Calendar calendar = r.getCalendar();

            // Set label to M/D format
            String dateLabel = calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            labels.add(dateLabel);
            values.add(new BarEntry(valueCount, r.getUsage().value));

            valueCount++;
        }

        // Called only after fillMissingDays, so each bar is one day and gaps are already filled.
        setupChart(labels, values);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // The toolbar's back arrow behaves like the system back key.
        onBackPressed();

        return true;
    }

    /**
     * Adds demo event data for testing
     * @param eventItems base to contain additional event items
     */
    void addTestEvents(ArrayList<EventItem> eventItems) {

        // Two readings on the same UTC date with equal usage. When both fall on one local day,
        // fillMissingDays keeps just the first, since replacing needs strictly higher usage.
        String[] date = { "2018-09-21T14:46:50.173Z", "2018-09-21T15:23:53.130Z" };
        int[] usage = { 273, 273 };

        for (int i = 0; i < 2; i++) {

            String currentDate = date[i];
            ArrayList<EventResult> results = new ArrayList<>();

            // Only the first pass adds a result, so each event carries one usage entry, with its
            // value also given as a float string such as "273.0".
            for (int j = 0; j < 2; j++) {

                if (j == 0) {

                    results.add(new EventResult("home-water-filter-daily-water-usage", usage[i], String.valueOf((float)usage[i])));
                }
            }

            eventItems.add(new EventItem(currentDate, results));
        }
    }
}
