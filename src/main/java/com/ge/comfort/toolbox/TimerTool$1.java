/*
 * Countdown used by TimerTool.start: each tick stores the time left in TimerTool.remainingMillis
 * and sends a request for applianceId through WebSocketManger, and finishing sets the time left to
 * zero and clears TimerTool.countDownTimer.
 */
package com.ge.comfort.toolbox;

import android.os.CountDownTimer;

import com.ge.commonframework.websocket.WebSocketManger;

class TimerTool$1 extends CountDownTimer {
   String applianceId;

   @Override
   public void onFinish() {
      TimerTool.remainingMillis = 0L;
      TimerTool.countDownTimer = null;
   }

   @Override
   public void onTick(long millisUntilFinished) {
      TimerTool.remainingMillis = millisUntilFinished;
      WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(applianceId);
   }

   protected TimerTool$1(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
   }
}
