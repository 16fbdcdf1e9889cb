/*
 * A horizontal scroll view that reports when scrolling has come to rest. Lifting the finger
 * records the scroll position and starts the polling runnable, which posts itself again every
 * checkInterval ms until two readings match, then calls the listener.
 */
package com.ge.comfort.viewUtility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

@SuppressLint("ClickableViewAccessibility")
public class LandscapeListView extends HorizontalScrollView {
    int lastScrollX;
    Runnable scrollStopCheck;
    int checkInterval;
    OnScrollStoppedListener scrollListener;

    protected LandscapeListView() {
        super(null);
    }

    public LandscapeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The runnable holds a back-reference to this view so it can read the scroll position and
        // post itself again.
        LandscapeListView$1 check = new LandscapeListView$1();
        check.owner = this;
        scrollStopCheck = check;
        // Poll interval in milliseconds.
        checkInterval = 100;
    }

    /**
     * Lifting the finger starts the polling from the position at that moment.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            lastScrollX = getScrollX();
            postDelayed(scrollStopCheck, checkInterval);
        }
        // Touch events still go to HorizontalScrollView, so scrolling itself behaves as before.
        return super.onTouchEvent(event);
    }

    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollStoppedListener {
        public void onScrollStopped();
    }
}
