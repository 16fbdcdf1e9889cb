/*
 * Shows the water filter's daily usage as a scrollable bar chart with one bar per day. onCreate
 * reads EventItem objects from the launching Intent, optionally adding generated samples, and
 * turns each into a WaterFilterDailyRecord. It then sorts them and lets normalizeRecords merge
 * same-day duplicates and fill date gaps with evenly shared filler days. The shared records list
 * then yields one "month/day" label and one BarEntry per record. setupChart styles the chart and
 * axes, and XValueFormatter maps each bar's x position back to its label.
 */
package com.ge.comfort.applianceUi.waterfilter;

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
import com.ge.comfort.applianceUi.waterfilter.data.UsageData;
import com.ge.comfort.applianceUi.waterfilter.data.WaterFilterDailyRecord;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class WaterFilterChartActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.wfBarChart)
    BarChart barChartView;

    /**
     * Brand color, used for the toolbar background, the bar shadow, the value text and both axis
     * lines.
     */
    @BindColor(R.color.wf_primary)
    int color;

    /**
     * Used as the color of a highlighted bar.
     */
    @BindColor(R.color.gray_96)
    int accentColor;

    /**
     * Text color of the x-axis date labels.
     */
    @BindColor(R.color.gray_48)
    int dimmedColor;

    @BindDimen(R.dimen.font_14)
    int labelSize;

    @BindDimen(R.dimen.font_16)
    int valueSize;

    /**
     * Shown in the toolbar's custom title TextView.
     */
    @BindString(R.string.wf_monthly_usage)
    String title;

    /**
     * Becomes the data set's label in setupChart.
     */
    @BindString(R.string.wf_pint)
    String unitDescription;

    /**
     * Holds the sorted, normalized records; each index becomes the bar at the same x position and
     * the label at the same list index.
     */
    private final ArrayList<WaterFilterDailyRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wf_chart);
        // Binding must follow setContentView, because the binder looks up the toolbar and chart in
        // the activity's window and throws when they are absent.
        ButterKnife.bind(this);

        toolbar.setBackgroundColor(color);
        toolbar.setNavigationIcon(R.drawable.navigation_button_arrow_left_write);
        // Clears the built-in title so only the custom toolbarTitle TextView shows the text.
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbarTitle))
                .setText(title);
        
        setSupportActionBar(toolbar);

        ArrayList<EventItem> eventItems;
        // A missing "data" extra and one that cannot be read as parcelables both fall back to an
        // empty list, so the chart is still set up, with no bars.
        try {
            eventItems = getIntent().getParcelableArrayListExtra("data");
            if (eventItems == null) eventItems = new ArrayList<>();
        } catch (Exception e) {
            eventItems = new ArrayList<>();
        }

        // The "test" extra appends generated sample events to whatever was passed in.
        if (getIntent().getBooleanExtra("test", false))
            addTestData(eventItems);

        for (EventItem eventItem : eventItems) {
            WaterFilterDailyRecord record = new WaterFilterDailyRecord(eventItem.time, eventItem.results);
            // Records whose calendar could not be built are dropped, so every later step can read
            // getCalendar() without a null check.
            if (record.getCalendar() != null) records.add(record);
        }
        // Sorting must come first, because normalizeRecords compares each record only with the one
        // kept before it.
        Collections.sort(records);
        normalizeRecords();

        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        
        float x = 0f;
        for (WaterFilterDailyRecord record : records) {

            Calendar calendar = record.getCalendar();
            // Calendar.MONTH is zero-based, hence the + 1: a record on 5 January is labelled
            // "1/5".
            String label = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
            labels.add(label);

            // x counts up from 0 in record order, so bar i and labels.get(i) describe the same
            // day; the bar height is that day's daily usage.
            entries.add(new BarEntry(x++, (float)record.getDailyUsage().value));
        }
        
        setupChart(labels, entries);
    }

    /**
     * The toolbar's navigation arrow acts like the back button; returning true reports the up
     * event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Appends ten events, each with a random daily usage from 0 to 2999 and a running cumulative
     * total. The timestamps cross a year change, put two events on 1 January one second apart and
     * skip 6 and 7 January, so the year-change, same-day and gap paths of normalizeRecords all
     * run.
     */
    void addTestData(ArrayList<EventItem> eventItems) {
        
        String[] dateStrings = {
                "2017-12-29T12:48:35.278Z",
                "2017-12-30T12:48:35.278Z",
                "2017-12-31T12:48:35.278Z",
                "2018-01-01T12:48:35.278Z",
                "2018-01-01T12:48:36.278Z",
                "2018-01-02T12:48:35.278Z",
                "2018-01-03T12:48:35.278Z",
                "2018-01-04T12:48:35.278Z",
                "2018-01-05T12:48:35.278Z",
                "2018-01-08T12:48:35.278Z",
        };

        int sum = 0;
        for (String dateString : dateStrings) {
            ArrayList<EventResult> results = new ArrayList<>();
            // Index 0 adds the daily result and updates sum first, so index 1 records a cumulative
            // value that already includes this day.
            for (int j = 0; j < 2; j++) {
                if (j == 0) {
                    int daily = new Random().nextInt(3000);
                    sum += daily;
                    results.add(new EventResult("home-water-filter-daily-water-usage", daily, String.valueOf(daily)));
                } else {
                    results.add(new EventResult("home-water-filter-cumulative-water-usage", sum, String.valueOf(sum)));
                }
            }

            EventItem eventItem = new EventItem(dateString, results);
            eventItems.add(eventItem);
        }
    }

    // Fills the days missing between two records with the usage split evenly over them.
    // Of two records on the same day, the one with the higher daily usage is kept.
    private void normalizeRecords() {
        
        // Built from scratch and copied into records at the end; with no records, both lists stay
        // empty.
        ArrayList<WaterFilterDailyRecord> interpolatedRecords = new ArrayList<>();

        if (records.size() > 0) {

            // The earliest record is always kept; each later one is compared only with the last
            // kept record, which may be a filler or a replacement.
            interpolatedRecords.add(records.get(0));

            for (int index = 1; index < records.size(); index++) {

                WaterFilterDailyRecord lastRecord = interpolatedRecords.get(interpolatedRecords.size() - 1);
                WaterFilterDailyRecord record = records.get(index);

                // Only the day-of-year is compared, so the year is looked at only when the
                // day-of-year goes backwards.
                int lastDay = lastRecord.getCalendar().get(Calendar.DAY_OF_YEAR);
                int day = record.getCalendar().get(Calendar.DAY_OF_YEAR);

                if (lastDay == day) {
                    // When the daily usages are equal, the record kept first stays.
                    if (lastRecord.getDailyUsage().value < record.getDailyUsage().value) {
                        interpolatedRecords.remove(interpolatedRecords.size() - 1);
                        interpolatedRecords.add(record);
                    }
                } else {
                    // The day-of-year went backwards, which after sorting can only follow a change
                    // of year.
                    if (lastDay > day) {

                        Calendar lastCalendar = lastRecord.getCalendar();
                        Calendar calendar = record.getCalendar();
                        // If the year did not grow, the loop stops here, and this record and all
                        // later ones are left out of the chart.
                        if (lastCalendar.get(Calendar.YEAR) >= calendar.get(Calendar.YEAR)) {
                            break;
                        }

                        // collect the days between both records across the year change
                        ArrayList<Calendar> extraCalendars = new ArrayList<>();
                        int offset = 1;
                        // Steps forward one day at a time from the last record and stops at the
                        // first date whose day-of-year equals the new record's. For 30 December to
                        // 2 January it collects 31 December and 1 January.
                        while (true) {
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTime(lastCalendar.getTime());
                            calendar1.add(Calendar.DAY_OF_YEAR, offset++);
                            if (calendar1.get(Calendar.DAY_OF_YEAR) == day) {
                                break;
                            }
                            extraCalendars.add(calendar1);
                        }

                        int count = extraCalendars.size();
                        if (count > 0) {
                            long prevCumulative = lastRecord.getCumulativeUsage().value;
                            // The new record's own daily usage is subtracted, leaving the gap's
                            // usage to share among the filler days, and integer division drops the
                            // remainder. Example: previous cumulative 1000, new cumulative 1600
                            // and daily 200 over two filler days give 200 each, with filler
                            // cumulatives 1200 and 1400.
                            long inc = (record.getCumulativeUsage().value - record.getDailyUsage().value - prevCumulative) / count;
                            for (int i = 1; i <= count; i++) {
                                UsageData daily = new UsageData("home-water-filter-daily-water-usage", inc, String.valueOf((float)inc));

                                long cumulative = prevCumulative + i * inc;
                                UsageData cum = new UsageData("home-water-filter-cumulative-water-usage", cumulative, String.valueOf((float)prevCumulative + i * inc));

                                interpolatedRecords.add(new WaterFilterDailyRecord(extraCalendars.get(i - 1), daily, cum));
                            }
                        }
                    } else if (day - lastDay - 1 != 0) {
                        if (day - lastDay - 1 < 0) continue;

                        // A same-year gap of day - lastDay - 1 missing days is shared the same
                        // way. Day 5 with cumulative 3000, then day 8 with cumulative 4500 and
                        // daily 300, gives two fillers of 600 with cumulatives 3600 and 4200.
                        long prevCumulative = lastRecord.getCumulativeUsage().value;
                        long increment = (record.getCumulativeUsage().value - record.getDailyUsage().value - prevCumulative) / (day - lastDay - 1);
                        for (long i = 1; i <= day - lastDay - 1; i++) {
                            Date date = lastRecord.getCalendar().getTime();
                            Calendar calendar = Calendar.getInstance();
                            // Each filler is the last record's time plus i whole days in
                            // milliseconds; i is a long, so the product cannot overflow an int.
                            calendar.setTimeInMillis(date.getTime() + i * 24 * 60 * 60 * 1000);

                            // The text form is the float rendering of the value, e.g. "600.0".
                            UsageData daily = new UsageData("home-water-filter-daily-water-usage", increment, String.valueOf((float)increment));

                            long cumulative = prevCumulative + i * increment;
                            UsageData cum = new UsageData("home-water-filter-cumulative-water-usage", cumulative, String.valueOf((float)prevCumulative + i * increment));
                            interpolatedRecords.add(new WaterFilterDailyRecord(calendar, daily, cum));
                        }
                    }
                    // The real record is added after its fillers, so the list stays in date order.
                    interpolatedRecords.add(record);
                }
            }
        }

        // The list is replaced in place because records is final and onCreate reads it again after
        // this call.
        records.clear();
        records.addAll(interpolatedRecords);
    }

    private void setupChart(ArrayList<String> labels, ArrayList<BarEntry> values) {

        // One typeface is used for bar values and for both axes.
        Typeface typeface = FontHelper.getRegularTypeface(this);

        BarDataSet dataSet = new BarDataSet(values, unitDescription);
        dataSet.setBarShadowColor(color);
        dataSet.setHighLightColor(accentColor);
        // The stack labels get the same "month/day" strings as the x axis.
        dataSet.setStackLabels(Arrays.copyOf(labels.toArray(), labels.size(), String[].class));

        BarData barData = new BarData(dataSet);
        float barWidth = 0.5f;
        barData.setBarWidth(barWidth);
        barData.setValueTextColor(color);
        barData.setValueTextSize(8.5f);
        barData.setValueTypeface(typeface);
        // Bar values are not drawn; the value color, size and typeface set just above only take
        // effect if this is switched on.
        barData.setDrawValues(false);
        barChartView.setData(barData);

        barChartView.setDrawValueAboveBar(true);
        barChartView.setFitBars(false);
        barChartView.setPinchZoom(false);
        barChartView.setScaleEnabled(false);        // prevent scale (pinch, double tap)
        // Exactly ten bars fit in the viewport, so with more records the chart scrolls sideways;
        // moveViewToX then scrolls to the last, most recent bar.
        barChartView.setVisibleXRange(10, 10);
        barChartView.moveViewToX(values.size() - 1);

        int countMAX = 10;
        XAxis xAxis = barChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(dimmedColor);
        xAxis.setAxisLineColor(color);
        xAxis.setAxisLineWidth(2);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new XValueFormatter(labels));
        // Shows at most ten x-axis labels, fewer when there are fewer bars; granularity 1 keeps
        // labels on whole bar indices.
        xAxis.setLabelCount(Math.min(values.size(), countMAX));
        xAxis.setGranularity(1);
        xAxis.setTypeface(typeface);

        YAxis yLeft = barChartView.getAxisLeft();
        yLeft.setDrawZeroLine(false);
        yLeft.setDrawTopYLabelEntry(false);
        yLeft.setDrawAxisLine(true);
        yLeft.setAxisLineColor(color);
        // The left axis draws only its line; the right axis carries the value labels, and both
        // start at zero.
        yLeft.setDrawLabels(false);
        yLeft.setTypeface(typeface);
        yLeft.setLabelCount(4);
        yLeft.setAxisMinimum(0f);

        YAxis yRight = barChartView.getAxisRight();
        yRight.setDrawZeroLine(false);
        yRight.setDrawTopYLabelEntry(false);
        yRight.setDrawAxisLine(false);
        yRight.setTypeface(typeface);
        yRight.setLabelCount(4);
        yRight.setAxisMinimum(0f);
        yRight.setDrawLabels(true);

        // The chart's description text is hidden when the chart has one.
        if (barChartView.getDescription() != null)
            barChartView.getDescription().setEnabled(false);
    }

    /**
     * Turns an x position back into a date label by truncating it to an int and wrapping it modulo
     * the label count, so 12.0 with ten labels gives labels.get(2).
     */
    private class XValueFormatter implements IAxisValueFormatter {

        final ArrayList labels;

        private XValueFormatter(ArrayList labelList) {
            labels = labelList;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return (String)labels.get(((int)value) % labels.size());
        }
    }
}
