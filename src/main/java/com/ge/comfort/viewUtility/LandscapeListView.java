package com.ge.comfort.viewUtility;

import android.annotation.SuppressLint;
import android.widget.HorizontalScrollView;

/**
 * Scroll view that reports when scrolling stops to an OnScrollStoppedListener, by polling the
 * scroll position every checkInterval ms.
 */
@SuppressLint("ClickableViewAccessibility")
public class LandscapeListView extends HorizontalScrollView {
    int lastScrollX;
    Runnable scrollStopCheck;
    int checkInterval;
    OnScrollStoppedListener scrollListener;

    protected LandscapeListView() {
        super(null);
    }

    /**
     * Passing null means no callback is made.
     */
    public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollStoppedListener {
        public void onScrollStopped();
    }
}
