package com.ge.comfort.viewUtility;

import android.widget.RelativeLayout;

// Measures itself as a square of the smaller dimension.
public class SquareLayout extends RelativeLayout {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the smaller of the two specs for both axes. The view itself then takes the
        // smaller of the two spec sizes. For example, 300x200 gives 200x200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = (width > height ? height : width);
        int squareSpec = (width > height ? heightMeasureSpec : widthMeasureSpec);
        super.onMeasure(squareSpec, squareSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    protected SquareLayout() {
        super(null);
    }
}
