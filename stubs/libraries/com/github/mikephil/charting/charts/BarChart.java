// Stand-in for MPAndroidChart, a library no registry serves: only the members this app calls,
// written from the app's callers (not the library's code).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A plain bar chart: draws the bars of its data set from zero up, the values above them, the
 * axis lines and, through its XAxisRenderer, one label under each bar. A visible x range shows
 * that many bars, starting at the x given to moveViewToX. No touch handling.
 */
public class BarChart extends View {
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private XAxisRenderer mXAxisRenderer;
    private BarData mData;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars;
    private boolean mPinchZoom;
    private boolean mScaleEnabled = true;
    private float mVisibleXRange = Float.NaN;
    private float mLowestVisibleX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) { mData = data; invalidate(); }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    /**
     * The flag is stored but never read here; in MPAndroidChart, setFitBars(true) widens the x
     * axis so that the first and last bars show in full.
     */
    public void setFitBars(boolean enabled) { mFitBars = enabled; }
    public void setPinchZoom(boolean enabled) { mPinchZoom = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public void setDescription(Description description) { mDescription = description; }
    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightTransformer : mLeftTransformer;
    }

    /** Shows between minXRange and maxXRange bars at once (the stand-in keeps maxXRange). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRange = Math.max(minXRange, maxXRange);
        invalidate();
    }

    /** Scrolls so that the bars start at x (as far as there are bars to show). */
    public void moveViewToX(float xValue) {
        mLowestVisibleX = xValue;
        invalidate();
    }

    /**
     * This only redraws. MPAndroidChart recomputes its axis ranges here, but this stub has nothing
     * to recompute, because onDraw works out the range, the scale and the labels from the data on
     * every draw.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null || mData.getDataSet().getEntries().isEmpty()) {
            return;
        }
        BarDataSet set = mData.getDataSet();
        List<BarEntry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;
        int count = entries.size();
        float range = Float.isNaN(mVisibleXRange) ? count : Math.max(1f, Math.min(mVisibleXRange, count));
        float minX = Math.max(0f, Math.min(mLowestVisibleX, count - range));
        float maxY = 0f;
        int shown = 0;
        for (BarEntry e : entries) {
            maxY = Math.max(maxY, e.getY());
            if (e.getX() >= minX && e.getX() < minX + range) {
                shown++;
            }
        }
        float[] xs = new float[shown];
        String[] labels = new String[shown];
        int i = 0;
        for (BarEntry e : entries) {
            if (e.getX() >= minX && e.getX() < minX + range) {
                xs[i] = e.getX();
                labels[i++] = mXAxis.getFormattedLabel(e.getX());
            }
        }
        mXAxis.setShownLabels(labels);
        if (mXAxisRenderer == null) {
            mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftTransformer);
        }
        mXAxisRenderer.computeAxis();

        float pad = 8f * density;
        float valueText = mData.getValueTextSize() * density;
        mViewPortHandler.setContentRect(pad, pad + valueText, getWidth() - pad,
                getHeight() - pad - mXAxis.mLabelRotatedHeight);
        RectF content = mViewPortHandler.getContentRect();
        mLeftTransformer.prepare(minX, range, maxY * 1.1f);
        mRightTransformer.prepare(minX, range, maxY * 1.1f);

        float halfBar = mData.getBarWidth() * mLeftTransformer.pixelsPerX() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(valueText);
        mPaint.setTypeface(mData.getValueTypeface());
        for (BarEntry e : entries) {
            if (e.getX() < minX || e.getX() >= minX + range) {
                continue;
            }
            float cx = mLeftTransformer.pixelX(e.getX());
            float top = mLeftTransformer.pixelY(e.getY());
            mPaint.setColor(set.getColor());
            canvas.drawRect(cx - halfBar, top, cx + halfBar, content.bottom, mPaint);
            if (mData.isDrawValuesEnabled()) {
                mPaint.setColor(mData.getValueTextColor());
                float y = mDrawValueAboveBar ? top - 2f * density : top + valueText;
                canvas.drawText(String.valueOf(e.getY()), cx, y, mPaint);
            }
        }
        drawAxisLine(canvas, mXAxis, content.left, content.bottom, content.right, content.bottom);
        drawAxisLine(canvas, mAxisLeft, content.left, content.top, content.left, content.bottom);
        drawAxisLine(canvas, mAxisRight, content.right, content.top, content.right, content.bottom);
        // Only the right axis gets value labels here, spaced evenly from zero to the largest y.
        // MPAndroidChart also draws labels on the left axis, which is enabled by default, yet this
        // stub draws just its line.
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() && mAxisRight.getLabelCount() > 0) {
            mPaint.setColor(mAxisRight.getTextColor());
            mPaint.setTypeface(mAxisRight.getTypeface());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int step = 0; step <= mAxisRight.getLabelCount(); step++) {
                float value = maxY * step / mAxisRight.getLabelCount();
                canvas.drawText(String.valueOf(Math.round(value)), content.right - 2f * density,
                        mRightTransformer.pixelY(value), mPaint);
            }
        }
        mXAxisRenderer.renderAxisLabels(canvas, xs, content.bottom + 2f * density);
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x0, float y0, float x1, float y1) {
        if (axis.isEnabled() && axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(axis.getAxisLineWidth());
            canvas.drawLine(x0, y0, x1, y1, mPaint);
        }
    }
}
