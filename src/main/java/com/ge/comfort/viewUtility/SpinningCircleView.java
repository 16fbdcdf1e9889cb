/*
 * A square view that draws a circular track and, while spinning is true, a dot that travels around
 * it with a blurred trail one frame behind. Each spinning onDraw advances the angle and schedules
 * the next redraw, so the animation keeps itself going until spinning turns false. When not
 * spinning, showTrack draws the whole circle in the dot color instead. The paints are configured
 * in onSizeChanged, so a color from setCirclePaint takes effect at the next size change.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ge.comfort.R;

public class SpinningCircleView extends View {
    protected int viewWidth;
    protected int viewHeight;

    protected RectF arcBounds = new RectF();
    protected Paint dotPaint = new Paint();
    protected Paint trackPaint = new Paint();
    protected Paint glowPaint = new Paint();
    protected int inset = 5;
    protected int angle = 0;
    protected boolean spinning = false;
    protected int angleStep = 3;
    protected int frameDelay = 0;
    protected int arcLength = 180;
    protected boolean showTrack = false;

    private int circleColor = Color.WHITE;
    private double dotX, dotY;
    /**
     * -1 means no previous dot position exists yet, so the first frame draws no trail.
     */
    private double previousDotX = -1, previousDotY = -1;

    /**
     * With the default step of 3, the angle goes from 357 to 360, and the next step to 363 resets
     * it to 0. A frameDelay of 0 asks for the next frame as soon as possible.
     */
    private void advanceAngle() {
        angle += angleStep;

        if (angle > 360) {
            angle = 0;
        }

        postInvalidateDelayed(frameDelay);
    }

    public SpinningCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }
    public int getCircleColor() {
        return circleColor;
    }

    private Rect tempRect = new Rect();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        if (spinning) {
            // Angle 0 puts the dot at the right of the circle. Because screen y grows downward,
            // larger angles move it clockwise; for example, 90 is the bottom.
            dotX = arcBounds.centerX() + (arcBounds.width() / 2) * Math.cos(angle * Math.PI / 180);
            dotY = arcBounds.centerY() + (arcBounds.width() / 2) * Math.sin(angle * Math.PI / 180);
            canvas.drawCircle((float)dotX, (float)dotY, 20, dotPaint);
            // Blurred trail at the dot's previous position
            if (previousDotX != -1 && previousDotY != -1)
            {
                canvas.drawCircle((float)previousDotX, (float)previousDotY, 10, glowPaint);
            }
            previousDotX = dotX;
            previousDotY = dotY;
            advanceAngle();
        } else if (showTrack) {
            canvas.drawArc(arcBounds, 0, 360, false, dotPaint);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        w -= getPaddingLeft() + getPaddingRight();
        h -= getPaddingTop() + getPaddingBottom();

        // Example: a 300x200 measurement with 10 px padding on every side leaves 280x180 of
        // content, so size is 180 and the view becomes 200x200.
        int size = w > h ? h : w;

        setMeasuredDimension(getPaddingLeft() + size + getPaddingRight(),
                getPaddingTop() + size + getPaddingBottom());
    }
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldw, int oldh) {
        super.onSizeChanged(newWidth, newHeight, oldw, oldh);
        viewWidth = newWidth;
        viewHeight = newHeight;
        int w = Math.min(newWidth, newHeight);
        arcBounds = new RectF(0.0f, 0.0f, w, w);
        // Each edge is inset by four times inset, so a 200x200 view gives bounds from 20 to 180
        // and a radius of 80.
        arcBounds.inset(inset*4, inset*4);

        dotPaint.setColor(circleColor);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        glowPaint.setColor(circleColor);
        glowPaint.setAntiAlias(true);
        glowPaint.setStyle(Paint.Style.FILL);

        glowPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));

        trackPaint.setColor(getResources().getColor(R.color.spinnerTrack));
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(inset*2);

        tempRect.set(0, 0, 0, 0);
        invalidate();
    }
    public void setCirclePaint(int color) {
        circleColor = color;
    }
}
