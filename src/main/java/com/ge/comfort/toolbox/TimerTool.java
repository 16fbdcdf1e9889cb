package com.ge.comfort.toolbox;

import android.os.CountDownTimer;

public class TimerTool {

    /**
     * Set by the running timer on each tick and reset to zero when it finishes.
     */
    public static long remainingMillis;

    static CountDownTimer countDownTimer;
}
