/*
 * Handles the INIT result broadcast sent by NebulaService and turns it into SDK state and app
 * callbacks. An error extra marks the SDK not initialized and posts onInitFailed. Without it, the
 * receiver starts a session, evaluates invitation rules, schedules a re-init after the inactivity
 * time and posts onInitSuccess. Each posted task logs an InitCallbackEvent before calling the
 * listener and clears the stored init listener afterwards. After handling the INIT action the
 * receiver unregisters itself, so InitModule registers a new one for each init.
 */
package com.jalsanex.nebulacxsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.jalsanex.event.BaseEvent;
import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.InitCallbackEvent;
import com.jalsanex.event.ReinitEvent;

class InitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        NebulaLogger.log("NebulaBroadcastReceiver | onReceive", LogPriority.DEBUG);

        try {
            // Looked up once and captured by the posted tasks and the re-init timer, so all of
            // them log through this same instance.
            final EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");

            // A broadcast with any other action falls through without unregistering, so the
            // receiver stays registered.
            if ("com.jalsanex.nebulacxsdk.intent.action.ACTION_INIT".equals(intent.getAction())) {
                final NebulaInitListener initListener = CallbacksManager.getInitListener();
                final CallbackExecutor executor = new HandlerCallbackExecutor();
                MainThreadTask task;

                BaseBundle extras = intent.getExtras();
                // NebulaService adds this extra only on failure, so a missing bundle also counts
                // as success.
                if (extras != null && extras.containsKey("om.jalsanex.nebulacxsdk.EXTRA_KEY_RESULT_ERROR")) {
                    FormStatusTracker.setStatus(FormStatusTracker.FormStatus.NOT_INIT);
                    final NebulaError error = (NebulaError) intent.getSerializableExtra("om.jalsanex.nebulacxsdk.EXTRA_KEY_RESULT_ERROR");
                    // With no listener set, nothing is posted and NOT_INIT is the only effect;
                    // otherwise the failure event is logged before the app callback runs.
                    if (initListener != null ) {
                        task = new MainThreadTask() {
                            @Override
                            public void run() {
                                BaseEvent event = new InitCallbackEvent(
                                        "onInitFailed",
                                        error.getCode(),
                                        error.getMessage(),
                                        SdkState.getDisplayMode(), ""
                                );
                                event.setInvitationProvider(new SessionStatsAdapter());
                                eventLogger.logEvent(EventBuilder.build(event));
                                initListener.onInitFailed(error);
                                CallbacksManager.setInitListener(null);
                            }
                        };
                        executor.post(task);
                    }
                } else {

                    FormStatusTracker.setStatus(FormStatusTracker.FormStatus.INIT);

                    ForegroundTimeTracker.markSessionStart();

                    final IdGenerator idGenerator = (IdGenerator) ServiceRegistry.lookup("IdGeneratorService");
                    // Renewed before the success task is posted, so that task reads
                    // getPreviousSessionId after this renewal.
                    idGenerator.renewSession();

                    SdkState.setFormCount(Utils2.randomPercentage());

                    // Rule evaluation is re-initialized with only the mobileInvitation forms and
                    // then evaluated at once.
                    RuleEvaluationManager.getInstance().init(FormManager2.getFormsByType(FormType.mobileInvitation));
                    RuleEvaluationManager.getInstance().evaluateAndDisplayAll();

                    /*  Set timeout for re-init */
                    FormConfig config = SdkState.getConfig();
                    // Inactivity time in seconds starts at SessionDefaults.sessionTimeoutSeconds
                    // and is replaced by the config's getFormId value when a config exists. A
                    // value of 0 falls back to the default, and an enabled QA override replaces
                    // whatever was chosen. Example: config value 600 with QA off gives 600; with
                    // QA on it becomes getSessionInactivityTime.
                    int formInactivityTime = SessionDefaults.sessionTimeoutSeconds;
                    if (config != null) {
                        eventLogger.setConfig(context, config.getForm());
                        formInactivityTime = config.getFormId();

                        if (formInactivityTime == 0) {
                            NebulaLogger.log("RE-INIT | TimerTask | Prepare for re-init." + " Session inactivity time 0 sec. Set default session inactivity time set to " + SessionDefaults.sessionTimeoutSeconds + " sec", LogPriority.DEBUG);
                            formInactivityTime = SessionDefaults.sessionTimeoutSeconds;
                        }
                        NebulaLogger.log("RE-INIT | TimerTask | Prepare for re-init." + " Session Inactivity time is " + formInactivityTime + " sec", LogPriority.DEBUG);
                    } else {
                        NebulaLogger.log("RE-INIT | TimerTask | Prepare for re-init." + " ServerConfig is null. Default session inactivity time set to " + SessionDefaults.sessionTimeoutSeconds + " sec", LogPriority.DEBUG);
                    }

                    if (QAConfig.getInstance().isInactivityEnabled()) {
                        formInactivityTime = QAConfig.getInstance().getSessionInactivityTime();
                    }

                    final int finalFormInactivityTime = formInactivityTime;
                    // When the PAUSED_TIME timer fires, the runnable ends the current session and
                    // starts a new one through NebulaCore.reinit.
                    ActiveTimeManager.getInstance().schedule(formInactivityTime, ActiveTimeManager.TimerType.PAUSED_TIME, new Runnable() {
                        @Override
                        public void run() {
                            NebulaLogger.log("RE-INIT | TimerTask | re-init", LogPriority.DEBUG);
                            ForegroundTimeTracker.reset();

                            // An invitation still on screen is dismissed, and the SDK is marked as
                            // in transition before the new init starts.
                            if (AlertDialogManager.getInstance().isDisplaying()) {
                                NebulaLogger.log("NebulaBroadcastReceiver | onReceive | Invitation already displaying. Closing invitation dialog.", LogPriority.DEBUG);
                                AlertDialogManager.getInstance().dismissInvitationAlert();
                                SdkState.setInTransition(true);
                            }

                            Activity activity = ContextManager.getInstance().getCurrentActivity();

                            long sessionTime;
                            // The session time is computed only when both start times were
                            // recorded. Example: foreground start 9000 and background start 4000
                            // give 5000; either being 0 gives 0.
                            if (SdkState.getBackgroundStartTime() > 0 && SdkState.getForegroundStartTime() > 0) {
                                sessionTime = SdkState.getForegroundStartTime() - SdkState.getBackgroundStartTime();
                            } else {
                                sessionTime = 0;
                            }

                            IdGenerator idGeneratorService = (IdGenerator) ServiceRegistry.lookup("IdGeneratorService");

                            BaseEvent event = new ReinitEvent(sessionTime + "", finalFormInactivityTime + "");
                            event.setInvitationProvider(new SessionStatsAdapter());

                            eventLogger.logEvent(EventBuilder.build(event));

                            // The property id and token are read back from the current activity,
                            // and the init listener stored at this moment is passed on. That
                            // listener may be null once an earlier callback has cleared it.
                            NebulaCore.reinit(
                                    activity,
                                    Utils2.getPropertyId(activity),
                                    Utils2.getTokenRawString(activity),
                                    CallbacksManager.getInitListener()
                            );
                        }
                    });

                    // Posted after the re-init timer is scheduled; this path logs code 0 with an
                    // empty message and clears the listener after onInitSuccess.
                    if (initListener != null ) {
                        task = new MainThreadTask() {
                            @Override
                            public void run() {
                                BaseEvent event = new InitCallbackEvent(
                                        "onInitSuccess",
                                        0,
                                        "",
                                        SdkState.getDisplayMode(),
                                        idGenerator.getPreviousSessionId()
                                );
                                event.setInvitationProvider(new SessionStatsAdapter());
                                eventLogger.logEvent(EventBuilder.build(event));
                                initListener.onInitSuccess();
                                CallbacksManager.setInitListener(null);
                            }
                        };
                        executor.post(task);
                    }
                }

                // Runs after either result, so this receiver handles a single INIT broadcast.
                if (context != null) {
                    context.unregisterReceiver(this);
                }
            }
        } catch (Exception e) {
            // Any exception from the handling above is logged at ERROR and printed, not rethrown.
            NebulaLogger.log("NebulaBroadcastReceiver | onReceive | failed with exception: " + e, LogPriority.ERROR);
            e.printStackTrace();
        }
    }
}
