/*
 * A ViewPager whose swiping is switched by its view tag. block() stores BLOCKED. Only a tag equal
 * to Boolean false restores normal paging, so any other tag, including one set by unrelated code,
 * blocks it. While blocked, move events are refused, so drags never scroll pages and the gesture
 * stays with the children.
 */
package com.ge.comfort.viewUtility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.ViewPager;

public class BlockableViewPager extends ViewPager {
    
    private static final Boolean BLOCKED = true;
    private static final Boolean UNBLOCKED = false;

    public BlockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void block() {
        setTag(BLOCKED);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A null tag counts as blocked. While blocked this
        // never intercepts, so children keep receiving the gesture.
        if (UNBLOCKED.equals(getTag())) {
            return super.onInterceptTouchEvent(event);
        }
        else if (MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_MOVE && super.onInterceptTouchEvent(event)) {
            super.onTouchEvent(event);
        }
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (UNBLOCKED.equals(getTag())) {
            return super.onTouchEvent(event);
        }
        else {
            // While blocked, ACTION_MOVE returns false, so dragging never scrolls. Down and up
            // events are handled normally.
            return MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_MOVE && super.onTouchEvent
                (event);
        }
    }
}
