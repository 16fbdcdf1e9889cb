/*
 * Draws a pill-shaped outline (two half-circle arcs joined by a top and a bottom line) in light
 * gray and, while flashing is set, draws the same shape again in a chosen color whose alpha
 * pulses. onSizeChanged builds the three rectangles and sets up both paints, so drawing depends on
 * it having run first. Each flashing draw calls updateAlpha, which schedules the next invalidate;
 * this redraw loop ends once flashing is false. The flash color reaches flashPaint only in
 * onSizeChanged, so setCirclePaint must be called before layout to take effect.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ge.comfort.R;

public class FlashingOvalView extends View {

    protected Paint flashPaint;
    protected Paint outlinePaint;

    protected RectF leftArcRect;
    protected RectF rightArcRect;
    protected RectF lineRect;

    protected int strokeInset;

    protected int viewWidth;
    protected int viewHeight;
    protected int animationValue;
    protected int animationStep;

    protected boolean flashing;
    protected int flashDelay;
    private int flashAlpha;
    private int circleColor;

    public FlashingOvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashPaint = new Paint();
        outlinePaint = new Paint();
    }

    /**
     * Moves animationValue by animationStep and reverses direction once the value passes 300 or
     * drops below 0. The clamp to 0..255 holds full opacity for a few steps: with a step of 20 the
     * value climbs 0, 20 … 300, 320, then reverses, and alpha stays 255 from 260 up and back down
     * to 260.
     */
    private void updateAlpha() {

        this.animationValue += this.animationStep;

        if (this.animationValue > 300 || this.animationValue < 0) {
            this.animationStep = -this.animationStep;
        }

        this.flashAlpha = Math.min(255, Math.max(0, this.animationValue));
        // Scheduling the next redraw here is what drives the pulse; flashDelay is the gap in
        // milliseconds between steps.
        this.postInvalidateDelayed(this.flashDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The left arc sweeps 180 degrees from the bottom (90) round the left side; the right arc
        // sweeps from the top (-90) round the right side.
        canvas.drawArc(leftArcRect, 90, 180, false, outlinePaint);
        canvas.drawArc(rightArcRect, -90, 180, false, outlinePaint);

        canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.top, outlinePaint);
        canvas.drawLine(lineRect.left, lineRect.bottom, lineRect.right, lineRect.bottom, outlinePaint);

        // The flash pass reuses the outline geometry, so it lies exactly over the gray stroke.
        if (flashing) {
            flashPaint.setAlpha(this.flashAlpha);

            canvas.drawArc(leftArcRect, 90, 180, false, flashPaint);
            canvas.drawArc(rightArcRect, -90, 180, false, flashPaint);

            canvas.drawLine(lineRect.left, lineRect.top, lineRect.right, lineRect.top, flashPaint);
            canvas.drawLine(lineRect.left, lineRect.bottom, lineRect.right, lineRect.bottom, flashPaint);

            updateAlpha();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // For w=200, h=60 and strokeInset=3 the left arc box is (3,3,57,57), the right arc box is
        // (143,3,197,57), and the lines run from x=30 to x=170 at y=3 and y=57.
        leftArcRect = new RectF(0, 0, h, h);
        leftArcRect.inset(strokeInset, strokeInset);

        rightArcRect = new RectF((w - h), 0, w, h);
        rightArcRect.inset(strokeInset, strokeInset);

        lineRect = new RectF(h / 2, 0, w - (h / 2), h);
        lineRect.inset(0, strokeInset);

        flashPaint.setColor(circleColor);
        flashPaint.setAntiAlias(true);
        flashPaint.setStyle(Paint.Style.STROKE);
        // A stroke twice the inset is centered on the inset path, so its outer edge meets the view
        // bounds.
        flashPaint.setStrokeWidth(strokeInset * 2);

        outlinePaint.setColor(getResources().getColor(R.color.light_gray));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeInset * 2);

        this.invalidate();
    }

    public void setCirclePaint(int color) {
        this.circleColor = color;
    }


}
