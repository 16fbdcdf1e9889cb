/*
 * Shows an air conditioner's energy use as a bar chart, with one bar per interval between
 * consecutive energy snapshots. Each onResume requests snapshot events for the appliance named in
 * the intent's SelectedJid extra. onNext turns the returned items into sorted records,
 * per-interval deltas and two-line date labels, kept in the shared axisLabels and barEntries
 * lists, and onCompleted passes those lists to renderChart. A waiting popup opens before the
 * request and closes when the chart is rendered or an error is shown. The two inner classes format
 * and draw the multi-line x-axis labels.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.DataModel.AirConditionerEnergyDataRecord;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.comfort.viewUtility.FontHelper;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.https.jsonstructure.event.EventData;
import com.ge.commonframework.https.jsonstructure.event.EventItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import rx.Observer;

public class AirConditionerEnergyUsageChartActivity extends AppCompatActivity {

    private String tagName = getClass().getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindString(R.string.energy_usage_title)
    String title;

    @BindString(R.string.energy_usage_units)
    String energyUsageNormal;

    /**
     * Used for the toolbar background, the bars, their shadow, and the axis lines and text.
     */
    @BindColor(R.color.appliance_air_conditioner)
    int primaryColor;

    @BindColor(R.color.ac_accent_color)
    int accentColor;

    @BindColor(R.color.ac_dimmed_color)
    int dimmedColor;

    @BindView(R.id.energy_usage_chart)
    BarChart barChartView;

    @BindView(R.id.energy_usage_units)
    TextView tempUnit;

    // end-user info
    private String selectedJid;

    // measurement data collected from the server.
    private ArrayList<AirConditionerEnergyDataRecord> energyRecords = new ArrayList<>();

    private PopupForWaiting waitingPopup;
    /**
     * Filled by buildEnergyRecords and read by renderChart. The two lists are index-aligned: label
     * i belongs to the bar at x = i.
     */
    private ArrayList<String> axisLabels;
    private ArrayList<BarEntry> barEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_conditioner_energy_usage_chart);
        ButterKnife.bind(this);

        toolbar.setBackgroundColor(primaryColor);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setTitle("");
        TextView toolbarTile = toolbar.findViewById(R.id.title_text_view);
        toolbarTile.setText(title);
        this.setSupportActionBar(toolbar);

        tempUnit.setText(energyUsageNormal);
        tempUnit.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Read once and reused on every resume. The part before its first underscore, upper-cased,
        // becomes the appliance id.
        selectedJid = intent.getStringExtra("SelectedJid");
        waitingPopup = new PopupForWaiting(this, "", "loading...");

        // Created once, then cleared rather than replaced on each load, so the XValueFormatter
        // built in renderChart reads the same live label list.
        axisLabels = new ArrayList<String>();
        barEntries = new ArrayList<BarEntry>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the activity fetches the data and redraws the
        // chart again.
        loadEnergyData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Builds the data set from the index-aligned lists and sets up a chart that scrolls sideways
     * through a window of ten bars, positioned at the newest one.
     */
    private void renderChart(ArrayList<String> axisLables, ArrayList<BarEntry> barEntries) {
        // Create a data set from the values list.
        Typeface fontForChart = FontHelper.getRegularTypeface(this);
        BarDataSet barDataSet = new BarDataSet(barEntries, title);
        barDataSet.setBarShadowColor(primaryColor);
        barDataSet.setColor(primaryColor);
        barDataSet.setHighLightColor(accentColor);
        // toArray() returns Object[], so Arrays.copyOf with String[].class is needed to get the
        // String[] that setStackLabels takes.
        barDataSet.setStackLabels(Arrays.copyOf(axisLables.toArray(), axisLables.size(), String[].class));
        BarData data = new BarData(barDataSet);
        data.setBarWidth(0.5f);

        data.setValueTextColor(primaryColor);
        data.setValueTextSize(8.5f);
        data.setValueTypeface(fontForChart);
        // Value text is styled but then switched off, so amounts appear only as bar heights
        // against the right axis scale.
        data.setDrawValues(false);

        // Add all required parameters for the chart.
        barChartView.setData(data);
        barChartView.setDrawValueAboveBar(true);
        barChartView.setFitBars(false);
        barChartView.setPinchZoom(false);
        barChartView.setScaleEnabled(false);
        // Fixes the viewport at ten x units, and it must follow setData because the range is
        // applied to the loaded data. With 25 bars, moveViewToX(24) brings the last ten into view,
        // with the newest interval at the right edge.
        barChartView.setVisibleXRange(10f, 10f);

        barChartView.moveViewToX((float) (barEntries.size() - 1));
        barChartView.getLegend().setEnabled(false);
        barChartView.setContentDescription(title);
        if (barChartView.getDescription() != null) {
            barChartView.getDescription().setEnabled(false);
        }
        barChartView.setDescription(null);

        XAxis xAxis = barChartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(primaryColor);
        xAxis.setAxisLineColor(primaryColor);
        xAxis.setAxisLineWidth(2f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new XValueFormatter(axisLables));
        // Caps the label count at the visible range: 4 bars gives 4 labels and 30 bars gives 10.
        // Granularity 1 keeps labels on whole indices, so the formatter's int cast lands on real
        // bars.
        int maxLabelSize = Math.min(barEntries.size(), 10);
        xAxis.setLabelCount(maxLabelSize);
        xAxis.setGranularity(1f);
        xAxis.setTypeface(fontForChart);

        YAxis leftAxis = barChartView.getAxisLeft();
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawTopYLabelEntry(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(primaryColor);
        // The left axis draws only its line. The scale numbers come from the right axis, and both
        // axes start at zero.
        leftAxis.setDrawLabels(false);
        leftAxis.setTypeface(fontForChart);
        leftAxis.setLabelCount(4);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChartView.getAxisRight();
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawTopYLabelEntry(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setTypeface(fontForChart);
        rightAxis.setLabelCount(4);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawLabels(true);

        // Replaces the default x-axis renderer so that the space reserved under the axis, and the
        // drawing itself, both handle two-line labels.
        barChartView.setXAxisRenderer(new CustomXAxisRenderer(barChartView.getViewPortHandler(), xAxis, barChartView.getTransformer(YAxis.AxisDependency.RIGHT)));

        barChartView.invalidate();
        barChartView.notifyDataSetChanged();

        // A finished render ends the load, so the waiting popup opened in loadEnergyData is closed
        // here.
        dismissWaitingPopup();
    }

    private void dismissWaitingPopup() {
        // dismiss waiting pop if needed.
        if (waitingPopup != null) {
            waitingPopup.dismiss();
        }
    }

    /**
     * Used when the server answers with no items. Unlike onError, its button also leaves the
     * activity through onBackPressed.
     */
    private void showLoadError() {
        // dismiss waiting pop if needed.
        dismissWaitingPopup();

        new PopupWithOneButton(this, "Warning",
                "Failed to retrieve the data. please try again", "OK", new MaterialDialog.ButtonCallback() {
            @Override
            public void onAny(MaterialDialog dialog) {
                super.onAny(dialog);
                dialog.dismiss();
                onBackPressed();
            }
        }).show();
    }

    private void loadEnergyData() {

        // A request is sent only when the id has an underscore after at least one character. For
        // example, "ab12_xyz" gives the appliance id "AB12". Otherwise no popup appears and the
        // chart keeps what it showed.
        if (selectedJid.length() != 0 && selectedJid.equals(null) == false) {
            int terminatorIndex = selectedJid.indexOf("_");
            if (terminatorIndex > 0) {
                waitingPopup.show();
                String selectedDUID = selectedJid.substring(0, terminatorIndex).toUpperCase();

                HashMap postKeyValues = new HashMap();
                postKeyValues.put("APPLIANCE_ID", selectedDUID);
                postKeyValues.put("EVENT", "airconditioner-energy-snapshot");

                NetworkUtils.request(
                        9,
                        postKeyValues
                ).subscribe(new Observer<Object>() {
                    // Runs after onNext, so the lists already hold the new bars. Under the Rx
                    // contract it is not called when onError fires.
                    @Override
                    public void onCompleted() {
                        renderChart(axisLabels, barEntries);
                    }

                    // Shows a warning but stays on the screen. The lists keep whatever they held
                    // before.
                    @Override
                    public void onError(Throwable e) {
                        waitingPopup.dismiss();
                        new PopupWithOneButton(
                                AirConditionerEnergyUsageChartActivity.this,
                                getString(R.string.popup_warning_title),
                                getString(R.string.energy_usage_load_error),
                                getString(R.string.popup_ok_button),
                                null
                        ).show();
                    }

                    @Override
                    public void onNext(Object object) {
                        // The response is cast to EventData. An empty items list shows the load
                        // error instead of building records.
                        EventData eventData = (EventData)object;
                        if (eventData != null && eventData.items.size() > 0) {
                            buildEnergyRecords(eventData.items);
                        } else {
                            showLoadError();
                        }
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the three shared lists from scratch. It keeps only items that have a timestamp and
     * a non-zero cumulative reading.
     */
    private void buildEnergyRecords(ArrayList<EventItem> eventItems) {

        axisLabels.clear();
        energyRecords.clear();
        barEntries.clear();

        for (EventItem eventItem : eventItems) {
            AirConditionerEnergyDataRecord record = new AirConditionerEnergyDataRecord(eventItem.time, eventItem.results);
            if (record.getTimestamp() != null && record.getEnergyCumulative().value != 0) {
                energyRecords.add(record);
            }
        }

        // Collections.sort uses the records' own Comparable order. Each delta below subtracts a
        // record from the one before it in that order.
        Collections.sort(energyRecords);

        int energyDelta;
        // With zero or one record there is no interval, so the lists stay empty.
        if (energyRecords.size() > 1) {

            float groupIndex = 0;
            String label;
            for (int i = 1; i < energyRecords.size(); ++i) {
                // Each reading is truncated to int before subtracting, so 1250.2 and 1200.7 give
                // 1250 - 1200 = 50. n kept records yield at most n - 1 bars.
                energyDelta = (int)energyRecords.get(i).getEnergyCumulative().value - (int)energyRecords.get(i-1).getEnergyCumulative().value;

                try {
                    Calendar date = energyRecords.get(i).getTimestamp();
                    // Calendar months start at zero, hence the + 1. A reading on 5 March at 9:07
                    // gives "3/5\n9:07", and the newline splits the label into the two lines the
                    // custom renderer draws.
                    label = String.valueOf(date.get(Calendar.MONTH) + 1) + "/" + String.valueOf(date.get(Calendar.DAY_OF_MONTH)) + "\n"
                            + String.format("%d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));

                    axisLabels.add(label);
                    BarEntry barEntry = new BarEntry(groupIndex, energyDelta);
                    barEntries.add(barEntry);
                    // groupIndex grows only when a bar is added, so a failed label leaves no gap
                    // in x positions. The next interval is still measured against the record
                    // before it.
                    ++groupIndex;
                }
                catch (Exception ex) {
                    continue;
                }
            }
        }
    }

    /**
     * Turns an x value into a label by truncating it to an index and wrapping with modulo. With 12
     * labels, x = 3.0 gives labels.get(3) and x = 14 gives labels.get(2).
     */
    private class XValueFormatter implements IAxisValueFormatter
    {
        private final ArrayList<String> labels;

        private XValueFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return labels.get(((int)value % labels.size()));
        }
    }

    /**
     * Sizes and draws x-axis labels as multi-line text, which the default single-line renderer
     * cannot do.
     */
    private class CustomXAxisRenderer extends XAxisRenderer
    {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void computeSize() {
            // Reserves twice the text height of the longest label, because every label built in
            // buildEnergyRecords has two lines.
            String longest = mAxis.getLongestLabel();

            mAxisLabelPaint.setTypeface(mAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mAxis.getTextSize());

            FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);

            float labelWidth = (float) labelSize.width;
            float labelHeight = (float) Utils.calcTextHeight(mAxisLabelPaint, longest) * 2;

            FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, mXAxis.getLabelRotationAngle());

            mXAxis.mLabelWidth = Math.round(labelWidth);
            mXAxis.mLabelHeight = Math.round(labelHeight);
            mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
            mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);

            // Both FSize objects come from the library's pool and go back to it once their values
            // are copied into the axis fields.
            FSize.recycleInstance(labelRotatedSize);
            FSize.recycleInstance(labelSize);

        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {

            // Only the first line is used below, to measure the label for anchoring.
            String[] lines = formattedLabel.split("\n");

            TextPaint textPaint = new TextPaint(mAxisLabelPaint);
            // The text size is fixed at 9 dp, overriding the axis text size used in computeSize.
            // At density 2.0 this is 18 px.
            textPaint.setTextSize(9.0f * getResources().getDisplayMetrics().density);
            textPaint.setAntiAlias(true);

            // Canvas.drawText does not break at newlines, so a StaticLayout draws both lines. Its
            // width is the whole canvas, so it does not wrap the text anywhere else.
            StaticLayout staticLayout = new StaticLayout(
                    formattedLabel, textPaint, c.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);

            // Paired with the last restore. The inner save/restore pair wraps only the translate,
            // so labels drawn later on this canvas are not shifted.
            c.save();

            Rect textBounds = new Rect();
            textPaint.getTextBounds(lines[0], 0, lines[0].length(), textBounds);
            Paint.FontMetrics metrics = new Paint.FontMetrics();

            float height = textPaint.getFontMetrics(metrics);

            // Horizontal anchoring uses the first line's width: a 40 px line with anchor.x 0.5
            // starts 20 px left of x.
            float xOffset = 0f - textBounds.left;
            float yOffset = (0f + textPaint.getTextSize() / 2f) + metrics.ascent;

            xOffset -= textBounds.width() * anchor.x;
            // Vertical anchoring uses a single line height, so the second line extends below the
            // anchored position.
            yOffset -= (float) height * anchor.y;

            c.save();
            c.translate(xOffset + x, yOffset + y);
            staticLayout.draw(c);
            c.restore();
            c.restore();

            Paint.Align orgAlignment = textPaint.getTextAlign();
            textPaint.setTextAlign(orgAlignment);
        }
    }
}
