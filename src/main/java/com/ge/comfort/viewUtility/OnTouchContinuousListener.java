package com.ge.comfort.viewUtility;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onRepeat once on press, then repeats it after initialDelay and keeps repeating, faster
 * each time, for as long as the view stays pressed.
 */
public abstract class OnTouchContinuousListener implements View.OnTouchListener {
    private final int initialDelay;
    private int repeatDelay;
    private View pressedView;
    private int currentDelay;

    // Repeats the action while the view stays pressed, speeding up each time
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedView.isPressed()) {
                onRepeat(pressedView);
                // Each repeat waits 5 ms less than the one before, down to 5 ms, and the wait is
                // capped at 150 ms. With the defaults the waits run 120, 115, 110 ms and so on.
                if (currentDelay > 5) {
                    currentDelay -= 5;
                }
                pressedView.postDelayed(this, Math.min(currentDelay, 150));
            }
        }
    };

    abstract public void onRepeat(View view);

    public OnTouchContinuousListener() {
        this.initialDelay = 500;
        this.repeatDelay = 125;
    }

    public OnTouchContinuousListener(int initialDelay, int repeatDelay) {
        this.initialDelay = initialDelay;
        this.repeatDelay = repeatDelay;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A view that is not clickable does not track its pressed state, and the repeat loop
            // stops as soon as isPressed() is false.
            v.setClickable(true);
            this.pressedView = v;
            onRepeat(this.pressedView);
            // Reset on every press so that each new press starts slow again.
            currentDelay = repeatDelay;
            this.pressedView.postDelayed(repeatRunnable, initialDelay);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.pressedView.removeCallbacks(repeatRunnable);
        }
        // Returns false so the view's own touch handling still runs and sets the pressed state
        // that the repeat loop checks.
        return false;
    }
}
