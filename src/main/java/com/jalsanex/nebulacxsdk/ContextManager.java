/*
 * Holds the application context, a main-looper Handler and the activity currently resumed, and
 * tracks foreground and background by counting activity start and stop callbacks. init must run
 * with an activity before any tracking happens, because it registers the callbacks on the
 * Application. The activity passed to the first init counts as already started without
 * incrementing the counter. The counter therefore reads -1, not 0, when no activity is started.
 */
package com.jalsanex.nebulacxsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Keep track of current activity and application context
 */
class ContextManager {

    /**
     * Set on resume and by init, and cleared on pause, so it is null between activities and in
     * background.
     */
    private Activity currentActivity;
    private Context appContext;
    private Handler uiHandler;

    private boolean inBackground;
    /**
     * Each start other than the initial activity's adds one, and every stop subtracts one.
     * Example: the initial activity starts (skipped) and then stops, giving 0 - 1 = -1, which
     * isInBackground treats as background.
     */
    private int startedActivityCount;
    // Activity passed to the first init. It counts as already started, so its own start callback
    // is not counted again if it arrives after init.
    private Activity initialActivity;

    private static ContextManager instance;

    ContextManager() {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized ContextManager getInstance() {
        if (instance == null) {
            instance = new ContextManager();
        }
        return instance;
    }

    /**
     * Returns early while currentActivity is set, so repeated calls during a resumed activity
     * change nothing. initialActivity is recorded only on the first call, because appContext is
     * already set on later calls.
     */
    public void init(Activity activity) {

        if (currentActivity != null) {
            NebulaLogger.log(("ContextManager | init | ContextManager already initialized"), LogPriority.DEBUG);
            return;
        }

        currentActivity = activity;
        if (appContext == null) {
            initialActivity = activity;
        }
        setAppContext(activity);

        // Unregistering first keeps the same callback object from being registered twice when init
        // runs again after a pause.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Only the first context is kept, and its application context is stored rather than the
     * activity itself.
     */
    public void setAppContext(Context context) {
        if (appContext == null) {
            NebulaLogger.log(("setting AppContext and UIHandler"), LogPriority.DEBUG);

            appContext = context.getApplicationContext();
        }
    }

    public Activity getCurrentActivity() {

        if (currentActivity == null) {
            NebulaLogger.log(("ContextManager | getCurrentActivity | currentActivity == null"), LogPriority.DEBUG);
        }

        return currentActivity;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The test is -1 rather than 0 because the initial activity never incremented the count.
     */
    protected boolean isInBackground() {
        return startedActivityCount == -1;
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The initial activity's start is skipped once, since init already treats it as
            // started.
            if (activity == initialActivity) {
                initialActivity = null;
            } else {
                startedActivityCount++;
            }
            if (inBackground) {
                inBackground = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            if (activity == initialActivity) {
                initialActivity = null;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clearing the initial activity here means a later restart of that activity is counted
            // normally.
            if (activity == initialActivity) {
                initialActivity = null;
            }
            startedActivityCount--;
            if (isInBackground()) {
                inBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == initialActivity) {
                initialActivity = null;
            }
        }
    };
}
