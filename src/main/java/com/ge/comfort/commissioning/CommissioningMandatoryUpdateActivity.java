/*
 * Shows the mandatory update message with a wave and dot animation, and ignores back presses.
 * While resumed, the screen registers a receiver for "publishData" broadcasts, which onPause and
 * onDestroy unregister. scheduleUpdateCheck posts itself to a main-thread handler every 60 seconds
 * while isUpdating is false, and onDestroy clears that handler's queue to end the chain. When
 * updateTimer is set, onDestroy cancels it, and the nested TimerTask either cancels it or calls
 * scheduleUpdateCheck, depending on isUpdating.
 */
package com.ge.comfort.commissioning;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.util.Linkify;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.ActivityTransitionEffect;
import com.ge.comfort.viewUtility.FrameAnimWelcome;

import java.util.Timer;
import java.util.TimerTask;

public class CommissioningMandatoryUpdateActivity extends Activity {

    /**
     * Null whenever no receiver is registered; both register and unregister rely on this.
     */
    private BroadcastReceiver publishReceiver;
    public boolean isUpdating;
    public Timer updateTimer;
    private TextView messageView;
    private final Handler updateHandler = new Handler(Looper.getMainLooper());

    private void registerPublishReceiver() {
        // Returning early keeps the same receiver from being registered twice when onResume runs
        // again without an onPause.
        if (publishReceiver != null) {
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("publishData");

        publishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("publishData")) {
                    String message = intent.getStringExtra("Message");
                }
            }
        };

        // From API 33 the overload with an export flag is used, and RECEIVER_EXPORTED is passed;
        // older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(publishReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(publishReceiver, intentFilter);
        }
    }

    private void unregisterPublishReceiver() {
        if (publishReceiver != null) {
            unregisterReceiver(publishReceiver);
            // Reset to null so the next onResume registers a fresh receiver.
            publishReceiver = null;
        }
    }

    /**
     * The empty body keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mandatory_update);
        ActivityTransitionEffect.applyBackwardTransition(this);

        messageView = findViewById(R.id.top_message_txt);
        // The message text depends on the region check, and Linkify makes any web URLs and phone
        // numbers in it clickable.
        messageView.setText(CommonUtility.isNorthAmericaCountry(getBaseContext()) ? getString(R.string.com_mandatoryUpdateMsg) : getString(R.string.com_mandatoryUpdateMsgEmea));
        Linkify.addLinks(messageView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        FrameAnimWelcome frameAnimWelcome = findViewById(R.id.frame_layout);
        frameAnimWelcome.setWavesShown(true);
        frameAnimWelcome.startDotAnimation();

        scheduleUpdateCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPublishReceiver();
        // A null token removes every pending runnable, which stops the 60-second rescheduling
        // chain.
        updateHandler.removeCallbacksAndMessages(null);

        // cancelTimer dereferences updateTimer, so it is called only when a timer exists.
        if (updateTimer != null) {
            cancelTimer();
        }
    }

    @Override
    protected void onPause() {
        unregisterPublishReceiver();
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerPublishReceiver();
        super.onResume();
    }

    /**
     * Class to perform task at the scheduled update check and underlying run logic.
     */
    public class mandatoryOTATimerTask extends TimerTask {
        /**
         * Must be assigned before the timer runs the task, because run dereferences it.
         */
        CommissioningMandatoryUpdateActivity activity;

        /**
         * Task executed at timer interval
         */
        @Override
        public void run() {
            if (activity.updateTimer != null) {
                if (activity.isUpdating) {
                    activity.cancelTimer();
                } else {
                    activity.scheduleUpdateCheck();
                }
            }
        }
    }

    /**
     * Re-schedules itself every minute while no update is running.
     */
    public void scheduleUpdateCheck() {
        // Rescheduling stops once isUpdating is true or the screen is destroyed. updateHandler
        // posts to the main thread's looper.
        if (!isUpdating) {
            // Each run posts the next one, so after 60 s the method runs again and re-checks
            // isUpdating.
            updateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleUpdateCheck();
                }
            }, 60000L);
        }
    }

    /**
     * Cancel the update timer.
     */
    public void cancelTimer() {
        // Callers must ensure updateTimer is non-null; setting it to null lets the task and
        // onDestroy see that it has stopped.
        updateTimer.cancel();
        updateTimer = null;
    }
}
