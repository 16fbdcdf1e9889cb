/*
 * Polls the owner's horizontal scroll position: if it matches the last recorded value, it reports
 * onScrollStopped; otherwise it records the new value and posts itself again after checkInterval
 * ms. Lifting at x=120 and then reading 180, then 180 again, fires on the second check.
 */
package com.ge.comfort.viewUtility;

class LandscapeListView$1 implements Runnable {

    LandscapeListView owner;

    @Override
    public void run() {
        int newPosition = owner.getScrollX();
        if ((owner.lastScrollX - newPosition) == 0) {// has stopped
            if (owner.scrollListener != null) {
                owner.scrollListener.onScrollStopped();
            }
        }
        else {// not finished, check again after duration
            owner.lastScrollX = owner.getScrollX();
            owner.postDelayed(owner.scrollStopCheck, owner.checkInterval);
        }
    }
}
