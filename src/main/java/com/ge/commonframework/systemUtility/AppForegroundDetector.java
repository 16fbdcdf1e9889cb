/*
 * Tracks whether the app is in the foreground through activity lifecycle callbacks on one shared
 * instance, which register attaches to the Application. A resume marks the app foreground at once
 * and tells listeners if it had been background. A pause only schedules a check 500 ms later,
 * which reports background if no resume has cancelled it and the activity is not being recreated
 * for a configuration change. Listeners that are activities hear an event only when their simple
 * class name matches the activity that raised it, other listeners always hear it, and activity
 * listeners are removed when destroyed.
 */
package com.ge.commonframework.systemUtility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppForegroundDetector
    implements Application.ActivityLifecycleCallbacks
{
    /**
     * Set on every create and start, so it holds the most recently created or started activity;
     * nothing clears it.
     */
    private static Activity currentActivity = null;
    private Runnable pendingRunnable;

    public static String getCurrentActivityName()
    {
        // Returns "" until an activity has been created or started.
        return currentActivity != null ? currentActivity.getClass().getSimpleName() : "";
    }

    /**
     * Creates the shared instance on first call, as register does, so listeners added here reach
     * the object that receives lifecycle callbacks.
     */
    public static AppForegroundDetector getInstance(){
        if(instance == null){
            instance = new AppForegroundDetector();
        }
        return instance;
    }

    public void addListener(AppStatusChangeListener listener){
        list.add(listener);
    }

    public static void register(Application application) {
        if(instance == null){
            instance = new AppForegroundDetector();
        }
        application.registerActivityLifecycleCallbacks(instance);
    }

    private boolean isForeground = false;
    /** Whether the last lifecycle event was a pause **/
    private boolean isPaused = true;
    private static AppForegroundDetector  instance = null;
    /**
     * new Handler() binds to the Looper of the thread that creates the instance, so the first
     * getInstance or register call must come from a thread with a Looper, and the delayed
     * background check runs on that thread.
     */
    private Handler handler = new Handler();
    private List<AppStatusChangeListener> list = new ArrayList<AppStatusChangeListener>();
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes only a listener that is the destroyed activity itself; non-activity listeners
        // stay in the list.
        if(activity instanceof  AppStatusChangeListener){
            list.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        // Lets the delayed check tell whether a resume arrived in between.
        isPaused = true;
        // Report background only if no activity resumes within 500 ms
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        handler.postDelayed(pendingRunnable = new Runnable() {
            public void run() {
                // Example: activity A pauses and B resumes 200 ms later, so the resume cancels
                // this check and nothing is reported; after 500 ms with no resume, background is
                // reported unless A is rotating.
                if (isForeground
                        && isPaused
                        && !activity.isChangingConfigurations()) {
                    isForeground = false;
                    Iterator<AppStatusChangeListener> it = list.iterator();
                    while(it.hasNext()) {
                        AppStatusChangeListener statusChangeListener = it.next();
                        // An activity listener with a different simple class name from the paused
                        // activity is skipped; matching activity listeners and all non-activity
                        // listeners get onAppBackground.
                        if(statusChangeListener instanceof Activity
                                &&!((Activity) statusChangeListener).getClass().getSimpleName().equals(activity.getClass().getSimpleName())){

                        }else {
                            statusChangeListener.onAppBackground();
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.isPaused = false;
        // Read before the flag is set, so only the first resume after launch or after a background
        // report notifies listeners, not hand-offs between activities.
        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancelling here keeps a quick switch from one activity to the next from being reported
        // as background.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        if (wasBackground && !activity.isChangingConfigurations()) {
            Iterator<AppStatusChangeListener> it = list.iterator();
            while (it.hasNext()) {
                AppStatusChangeListener statusChangeListener = it.next();
                if (statusChangeListener instanceof Activity
                        && !((Activity) statusChangeListener).getClass()
                        .getSimpleName()
                        .equals(activity.getClass().getSimpleName())) {

                }
                else
                {
                    statusChangeListener.onAppForeground();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
    public boolean isBackground(){
        return !isForeground;
    }

    /**
     * These two forward to isAppForeground, so every query reads the one flag that only the
     * lifecycle callbacks change.
     */
    public boolean isAppInForeground() { return isAppForeground(); }

    public boolean isInForeground() { return isAppForeground(); }

    public boolean isAppForeground(){
        return isForeground;
    }
    public interface  AppStatusChangeListener{
        public void onAppBackground();
        public void onAppForeground();
    }
}
