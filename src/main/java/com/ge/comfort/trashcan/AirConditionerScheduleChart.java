package com.ge.comfort.trashcan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ge.comfort.schedule.ScheduleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Draws a week with 7 day columns and up to 8 schedule slots per day. Vertical position is the
 * time of day as a fraction of chartHeight, with 0 (midnight) at the top.
 */
public class AirConditionerScheduleChart extends View {

    
    /* minBarHeight is the pixel step below which the bar animation snaps to the full length */

    private static float minBarHeight = 0.5f;
    private float minSegment;
    private ArrayList scheduleInfos;
    private Paint[] barPaints;
    private boolean dataLoaded;
    private int chartHeight;

    public AirConditionerScheduleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        bars = new BarInfo[7][8];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                bars[i][j] = new BarInfo();
            }
        }
        barPaints = new Paint[8];
        for (int j = 0; j < 8; j++) {
            barPaints[j] = new Paint();
        }
    }
    
    /**
     * Each bar runs from its start down to the start of the next later bar that day, and the
     * latest one runs to the bottom. For example, starts at 0.25 and 0.75 give lengths 0.5 and
     * 0.25.
     */
    private void layoutDay (int day){
        HashMap<Integer, Float> times = new HashMap<Integer, Float>();
        BarInfo[] dayBars = bars[day];
        //put the start dayBars and the index into a map for sorting
        for (int i = 0; i < 8; i++){
            times.put(i,dayBars[i].startFraction);
        }
        float currentMinPoint = 1; //  the initial position of the chart line in the y axies
        float prevPoint = 1;
        List<Integer> sorted = sortKeysByValueDesc(times);

        //traverse the bars from the latest start to the earliest:
        //1. a bar that is absent (-1) or starts where the previous bar started gets no length
        //2. a bar shorter than minSegment is drawn minSegment long, ending at currentMinPoint
        //3. any other bar reaches from its start up to currentMinPoint
        for (Integer k : sorted) {
            BarInfo bi = dayBars[k];

            if(bi.startFraction == -1f || bi.startFraction == prevPoint) {
                bi.length = 0;
            } else if ((currentMinPoint - bi.startFraction) < minSegment) {
                /* if bar is too small, insert a minimal length bar */
                bi.offset = currentMinPoint - minSegment;
                bi.length = minSegment;
                prevPoint = bi.startFraction;
                currentMinPoint = bi.offset;
            } else {
                bi.offset = bi.startFraction;
                bi.length = currentMinPoint - bi.startFraction;
                prevPoint = bi.startFraction;
                currentMinPoint = bi.offset;
            }
        }
    }

    /**
     * animatedLength is not cleared here, so a bar that is still present grows or shrinks from its
     * current drawn length.
     */
    private void resetBars() {
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8 ; j++) {
                bars[i][j].reset();
            }
        }
    }

    /* the index of a bar is stored in schedule,
    * schedule.getIndex represents the line in the y axies
    * bars[indexOfDay][scheduleIndex]
    * */
    private float timeToFraction(String wfStartTime) {
        // startTime is in hh:mm
        return (Integer.parseInt(wfStartTime.split(":")[0]) + Integer.parseInt(wfStartTime.split(":")[1]) / 60.0f) / 24.0f;
    }

    /**
     * A disabled day also zeroes animatedLength, so if that day is enabled again the bar grows
     * from nothing.
     */
    private void setDayBar (boolean day, int indexOfDay, int i , float startHours) {
        if (day) {

            bars[indexOfDay][i].startFraction = startHours;

        } else {
            bars[indexOfDay][i].startFraction = -1;
            bars[indexOfDay][i].animatedLength = 0f;
        }
    }

    /**
     * Sorts ascending by value and then reverses, so equal values come out in reverse order;
     * values must be mutually Comparable.
     */
    public static List sortKeysByValueDesc(Map m) {
        final Map finalMap = m;
        List keys = new ArrayList();
        keys.addAll(m.keySet());
        Collections.sort(keys, new Comparator() {
            public int compare(Object o1, Object o2) {
                Object v1 = finalMap.get(o1);
                Object v2 = finalMap.get(o2);
                return ((Comparable) v1).compareTo(v2);
            }
        });
        Collections.reverse(keys);
        return keys;
    }

    //initialize the bars from the scheduleInfos, get ready to start animation
    public void rebuildBars() {
        // Set before the empty check so an empty list is not rebuilt on every frame.
        dataLoaded = true;
        resetBars();

        //if there are no schedules, just return
        if(this.scheduleInfos == null || this.scheduleInfos.isEmpty()) return;
        //else start creating new bars
        Iterator iter = scheduleInfos.iterator();
        while (iter.hasNext()) {
            //get the schedule info
            ScheduleInfo si = (ScheduleInfo)iter.next();
            // For example, "07:30" gives (7 + 0.5) / 24 = 0.3125.
            float startHours = timeToFraction(si.weeklyTime);
            int scheduleIndex = si.getScheduleIndex();
            //switch bar for enabled days
            //create or delete dayBars on chart
            setDayBar(si.weeklyMonday, 0, scheduleIndex, startHours);
            setDayBar(si.weeklyTuesday, 1, scheduleIndex, startHours);
            setDayBar(si.weeklyWednesday, 2, scheduleIndex, startHours);
            setDayBar(si.weeklyThursday, 3, scheduleIndex, startHours);
            setDayBar(si.weeklyFriday, 4, scheduleIndex, startHours);
            setDayBar(si.weeklySaturday, 5, scheduleIndex, startHours);
            setDayBar(si.weeklySunday, 6, scheduleIndex, startHours);
        }
        //layout each day
        for (int i = 0; i < 7; i++) {
            layoutDay(i);
        }
    }

    class BarInfo {
        //the start fraction will be -1 if it's not present
        public float startFraction;
        public float offset;
        public float length;
        public float animatedLength;

        public void reset() {
            startFraction = -1.0f;
            offset = 0f;
            length = 0;
        }
    }

    private BarInfo bars[][];

    @Override
    //manually draw the line chart
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

        // Bars are rebuilt lazily on the first draw after setScheduleInfo.
        if(!dataLoaded) {
            this.rebuildBars();
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        // The width is split into 7 equal columns, and each bar is drawn at the centre of its
        // column.
        float barWidth = (float)(getWidth() - paddingLeft - paddingRight) / (float)7;
        boolean keepAnimating = false;
        for (int indexDay = 0; indexDay < 7 ; indexDay++) {
            //Find the x-point of the center of the current bar
            int centerX = (int)((float)barWidth * (float)indexDay + (barWidth / 2f));

            for (int i = 0; i < 8; i++) {
                //first checks if the length is not zero
                BarInfo scheduleInfo = bars[indexDay][i];
                if(scheduleInfo.length != 0f) {

                    int startY = (int)((scheduleInfo.offset) * chartHeight) + paddingTop;
                    float animatedLength = (int) ((float) scheduleInfo.animatedLength * (float)chartHeight);
                    //break the animation into segment
                    float margin = (float) 0.2 * ((float)scheduleInfo.length - (float)scheduleInfo.animatedLength);
                    //if the margin's size is larger than minBarHeight pixels, move the animated length by a margin

                    if(Math.abs((float)margin * (float)chartHeight)> minBarHeight ) {
                        scheduleInfo.animatedLength += margin;
                    //reset the animated length to the real length
                    }else{
                        scheduleInfo.animatedLength = scheduleInfo.length;
                    }

                    // The frame that snaps still has a nonzero margin, so one more frame runs;
                    // that frame's margin is 0 and redrawing stops.
                    if (margin != 0) {
                        keepAnimating  = true;
                    }

                    // Inset by 15 px at each end. barPaints is indexed by slot and needs 8
                    // entries.
                    canvas.drawLine(centerX, startY + 15, centerX, startY + (int)animatedLength  - 15, barPaints[i]);

                }
            }
        }
        if (keepAnimating) {
            postInvalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // minSegment is 31 px as a fraction of chartHeight; for example, a height of 620 gives
        // 0.05.
        chartHeight = h - getPaddingTop() - getPaddingBottom();
        float minDrawHeight = chartHeight;
        minSegment = 31.0f / minDrawHeight;
    }
    public void setScheduleInfo(ArrayList<ScheduleInfo> scheduleInfos) {
        this.scheduleInfos = scheduleInfos;
        // Cleared so the next onDraw rebuilds. The list is kept by reference, not copied.
        this.dataLoaded = false;
        this.postInvalidate();
    }

}
