package com.ge.comfort.toolbox;

import android.os.CountDownTimer;

public class TimerTool {

    /**
     * Set by the running timer on each tick and reset to zero when it finishes.
     */
    public static long remainingMillis;

    static CountDownTimer countDownTimer;

    /**
     * Asks for all ERD values of applianceId on each tick until the time runs out. A timer that
     * is still running is cancelled and replaced.
     */
    public static void start(String applianceId, long millisInFuture, long countDownInterval) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        TimerTool$1 timer = new TimerTool$1(millisInFuture, countDownInterval);
        timer.applianceId = applianceId;
        countDownTimer = timer.start();
    }
}
