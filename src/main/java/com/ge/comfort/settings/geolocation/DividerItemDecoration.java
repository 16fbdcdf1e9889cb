/*
 * Reserves a gap after each list item except the last, then paints a divider into that gap after
 * the items are drawn. Both ends of each divider are covered by white rectangles of inset length.
 * The constructor chain checks the orientation first, then loads the paints and resource sizes,
 * then applies any caller overrides. getItemOffsets sizes the gap, and onDrawOver chooses the row
 * or column drawing by orientation.
 */
package com.ge.comfort.settings.geolocation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;

/**
 * Divides list items with dividers whose ends are inset by a background-colored
 * margin, for vertical or horizontal lists.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    protected Context context;
    /**
     * White fill that covers the inset ends of each divider.
     */
    protected Paint backgroundPaint;
    protected Paint dividerPaint;
    protected int orientation;
    /*
     * Measurements
     */
    protected int defaultSize;
    /**
     * Inset at the divider's starting end: its top when the divider is vertical, its left when it
     * is horizontal.
     */
    protected int topInset;
    protected int bottomInset;
    /**
     * Divider thickness in pixels, and also the gap reserved after each item; it is 1 unless
     * overridden.
     */
    protected int dividerSize;


    public DividerItemDecoration(Context context) {
        // A value of -1 keeps the resource size and the 1-pixel thickness.
        this(context, LinearLayoutManager.VERTICAL, -1, -1);
    }


    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, -1, -1);
    }

    public DividerItemDecoration(Context context, int orientation, int defaultSize, int dividerSize) {
        // The orientation is validated first, so a bad value throws before any resources are read.
        this.setOrientation(orientation);
        this.context = context;
        this.initPaints();
        // initPaints already set the insets from the resource size, so initInsets runs again to
        // make an overridden defaultSize take effect; for example, passing 24 yields both insets
        // at 24.
        if (defaultSize != -1) {
            this.defaultSize = defaultSize;
        }
        this.initInsets();
        if (dividerSize != -1) {
            this.dividerSize = dividerSize;
        }
    }

    /**
     * Sets the default measurements as well as the two paints.
     */
    private void initPaints() {
        final Resources res = context.getResources();
        this.defaultSize = res.getDimensionPixelSize(R.dimen.list_default_divider_size);
        this.initInsets();
        this.dividerSize = 1;
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint.setColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        this.dividerPaint.setStyle(Paint.Style.FILL);
    }

    // Both end insets take the default size.
    private void initInsets() {
        this.topInset = this.bottomInset = this.defaultSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int orientation = this.orientation;
        // For example, with 5 items, positions 0 to 3 get a gap of dividerSize below them (or to
        // their right in a horizontal list), and position 4 gets none.
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        if (orientation == LinearLayoutManager.VERTICAL) {
            if (position != childCount - 1) {
                outRect.set(0, 0, 0, dividerSize);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            if (position != childCount - 1) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) {
            this.drawHorizontalDividers(c, parent);
        } else {
            this.drawVerticalDividers(c, parent);
        }
    }

    /**
     * Used for horizontal lists; it draws one vertical bar at the right edge of each child,
     * spanning the padded height.
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        // Stops before the last visible child, so no divider is drawn after the last item on
        // screen.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the translation lets the divider follow an item while it is dragged or
            // animated.
            int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            int right = left + (int) dividerSize;

            float topInsetPlusTop = top + topInset;
            c.drawRect(left, top, right, topInsetPlusTop, backgroundPaint);
            c.drawRect(left, bottom - bottomInset, right, bottom, backgroundPaint);
            c.drawRect(left, top + topInset, right, bottom - bottomInset, dividerPaint);
        }
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar sits just below the child, including its margin and any vertical
            // translation.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + (int) dividerSize;

            float top1 = top;
            // The left end is inset by topInset and the right end by bottomInset; for example,
            // with width 1080, no padding and insets of 16, white covers 0 to 16 and 1064 to 1080,
            // and gray covers 16 to 1064.
            float leftPlusInsetTop = left + topInset;
            float bottom1 = bottom;
            c.drawRect(left, top1, leftPlusInsetTop, bottom1, backgroundPaint);
            c.drawRect(right - bottomInset, top1, right, bottom1, backgroundPaint);
            c.drawRect(left + topInset, top1, right - bottomInset, bottom1, dividerPaint);
        }
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
     */
    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants throws
        // IllegalArgumentException and leaves the field unchanged.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
