/*
 * Turns activity pause and resume callbacks into app-level background and foreground notifications
 * for registered listeners. A pause posts a task to the main Handler that, after 500 ms, marks the
 * app as backgrounded and notifies the listeners. A resume within that time cancels the task, so
 * moving between the app's activities reports nothing. A resume after the task ran clears the flag
 * and reports foreground. The constructor registers the instance with the Application, so
 * callbacks begin as soon as it is built.
 */
package com.jalsanex.nebulacxsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class BackgroundService implements Application.ActivityLifecycleCallbacks {
    interface BackgroundListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Becomes true only when the delayed task runs, and false again on the next resume.
     */
    private boolean inBackground = false;
    /**
     * Non-null only while a background report is pending; at most one is pending at a time.
     */
    private Runnable pendingBackgroundTask;
    private final List<BackgroundListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each listener's exception is caught and logged so the remaining listeners are still
     * notified.
     */
    private void notifyOnBecameForeground() {
        for (BackgroundListener l : listeners) {
            try {
                l.onBecameForeground();
            } catch (Exception e) {
                NebulaLogger.log("BackgroundService | notifyOnBecameForeground | Listener threw exception! Error: " + e, LogPriority.DEBUG);
                e.printStackTrace();
            }
        }
    }

    private void notifyOnBecameBackground() {
        for (BackgroundListener l : listeners) {
            try {
                l.onBecameBackground();
            } catch (Exception e) {
                NebulaLogger.log("BackgroundService | notifyOnBecameBackground | Listener threw exception! Error: " + e, LogPriority.DEBUG);
                e.printStackTrace();
            }
        }
    }

    void addListener(BackgroundListener listener) {
        listeners.add(listener);
    }

    BackgroundService(Application application) {
        application.registerActivityLifecycleCallbacks(this);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancels a background report that a pause moments earlier left pending.
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
            pendingBackgroundTask = null;
        }

        if (inBackground) {
            inBackground = false;
            notifyOnBecameForeground();
            NebulaLogger.log("BackgroundService | onActivityResumed | Application went to foreground", LogPriority.DEBUG);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The app counts as backgrounded only if no activity resumes within the delay
        if (!inBackground && pendingBackgroundTask == null) {
            // No new task is created while one is pending or the app is already in the background,
            // so repeated pauses don't stack reports.
            pendingBackgroundTask = new Runnable() {
                @Override
                public void run() {
                    inBackground = true;
                    pendingBackgroundTask = null;
                    notifyOnBecameBackground();
                    NebulaLogger.log("BackgroundService | onActivityPaused | Application went to background", LogPriority.DEBUG);
                }
            };

            handler.postDelayed(pendingBackgroundTask, 500);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
