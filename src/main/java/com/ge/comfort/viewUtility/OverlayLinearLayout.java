/*
 * Draws the layout's children and then a translucent black layer over them, with a transparent
 * hole cut around the child whose id is circleHole8. The layer is rendered once into overlayBitmap
 * and reused on each dispatchDraw. onLayout drops the bitmap, so the next draw rebuilds it at the
 * new size and hole position.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ge.comfort.R;

public class OverlayLinearLayout extends LinearLayout {
    private Bitmap overlayBitmap;
    /**
     * 0 cuts a circle and 1 a rounded rectangle; any other value leaves the layer without a hole.
     */
    private int holeType = 0;
    /**
     * Pixels added to half the hole view's width to get the circle radius.
     */
    private int circleRadiusDelta = 10;

    protected void drawOverlay() {
        overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        RectF outerRectangle = new RectF(0, 0, getWidth(), getHeight());

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAlpha(200);
        overlayCanvas.drawRect(outerRectangle, backgroundPaint);

        View view = findViewById(R.id.circleHole8);
        if (view != null) {
            Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect r = new Rect();
            view.getDrawingRect(r);
            // Converts the child's own bounds into this layout's coordinates, which are the ones
            // the overlay bitmap uses.
            offsetDescendantRectToMyCoords(view, r);
            if (holeType == 0) {
                // For example, a hole view 80 px wide with the default delta of 10 gives a 50 px
                // circle centred on the view.
                overlayCanvas.drawCircle(r.centerX(), r.centerY(), view.getWidth() / 2 + circleRadiusDelta, eraserPaint);
            } else if (holeType == 1) {
                RectF rectangle = new RectF(r);
                // Negative insets grow the rectangle by 20 px on every side before the corners are
                // rounded.
                rectangle.inset(-20, -20);
                overlayCanvas.drawRoundRect(rectangle, 20, 20, eraserPaint);
            }
        }
    }

    public OverlayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.OverlayLinearLayout, 0, 0);
        // Index 1 of the styleable holds the hole type and index 0 the radius delta. The defaults
        // match the field initializers.
        holeType = typedArray.getInteger(1, 0);
        circleRadiusDelta = typedArray.getInteger(0, 10);
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bitmap is built here rather than earlier because the width and height are only known
        // after layout.
        if (overlayBitmap == null) {
            drawOverlay();
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, null);
    }

    public int getCircleRadiusDelta() {
        return circleRadiusDelta;
    }

    public int getHoleType() {
        return holeType;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        super.onLayout(changed, l, t, r, b);
        overlayBitmap = null;
    }

    public void setCircleRadiusDelta(int circleRadiusDelta) {
        this.circleRadiusDelta = circleRadiusDelta;
    }

    public void setHoleType(int holeType) {
        this.holeType = holeType;
    }
}
