package com.jalsanex.nebulacxsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.LoadFormEvent;
import com.jalsanex.event.SetCustomParamEvent;
import com.jalsanex.event.ShowFormEvent;

/**
 * What Nebula forwards to. The first call registers the SDK's services and lifecycle trackers;
 * forms opened through the API are of type code.
 */
class NebulaCore {

    /**
     * Registers the services under the keys their users look up. IdGeneratorService comes first,
     * DeviceDataService reads it, and EventLoggerService reads both.
     */
    private static synchronized void setup(Activity activity) {
        ContextManager.getInstance().init(activity);
        if (ServiceRegistry.lookup("EventLoggerService") != null) {
            return;
        }
        Context context = activity.getApplicationContext();
        ServiceRegistry.register("CallBackExecutorService", new HandlerCallbackExecutor());
        ServiceRegistry.register("IdGeneratorService", new IdGenerator(context));
        ServiceRegistry.register("DeviceDataService", new DeviceDataService(context));
        ServiceRegistry.register("EventLoggerService", new EventLoggerService(context));

        ActiveTimeManager.getInstance().init(activity.getApplication());
        BackgroundService backgroundService = new BackgroundService(activity.getApplication());
        backgroundService.addListener(new ForegroundTimeTracker());
        backgroundService.addListener(new BackgroundTimeTracker());
    }

    private static EventLoggerService eventLogger() {
        return (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
    }

    private static NebulaError error(int code) {
        return NebulaErrorFactory.getInstance().getError(code);
    }

    /**
     * Saves the property id and token, then fetches the config in NebulaService; the listener
     * hears the outcome from InitReceiver. Without an activity, or with a property id that isn't
     * positive, it fails at once.
     */
    static void reinit(Activity activity, int propertyId, String token, final NebulaInitListener listener) {
        NebulaLogger.log("NebulaCore | reinit | propertyId: " + propertyId, LogPriority.INFO);
        CallbacksManager.setInitListener(listener);
        final NebulaError failure = activity == null ? error(10023)
                : !Utils2.validateAndSavePropertyId(activity, propertyId) ? error(10020) : null;
        if (failure != null) {
            FormStatusTracker.setStatus(FormStatusTracker.FormStatus.NOT_INIT);
            CallbacksManager.setInitListener(null);
            if (listener != null) {
                new HandlerCallbackExecutor().post(new MainThreadTask() {
                    @Override
                    public void run() {
                        listener.onInitFailed(failure);
                    }
                });
            }
            return;
        }
        setup(activity);
        // The token is kept as given; ServerConfigLoader.initialize rejects it when no config
        // host can be formed from it.
        Utils2.validateAndSaveToken(activity, token);
        InitModule.executeInitAsync(activity);
    }

    static void loadForm(Activity activity, int formId, NebulaFormLoadListener listener) {
        setup(activity);
        eventLogger().logEvent(EventBuilder.build(new LoadFormEvent(formId)));
        try {
            if (!FormStatusTracker.isInitialized()) {
                throw new NebulaException(error(10030));
            }
            PreloadWebViewModule.loadForm(formId, FormType.code, listener);
        } catch (NebulaException e) {
            PreloadWebViewModule.logAndNotifyLoadFailed(formId, FormType.code, e, listener);
        }
    }

    static void showForm(Activity activity, int formId, NebulaFormShowListener listener) {
        setup(activity);
        String rotation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        eventLogger().logEvent(EventBuilder.build(new ShowFormEvent(formId, rotation)));
        try {
            if (!FormStatusTracker.isInitialized()) {
                throw new NebulaException(error(10030));
            }
            ShowWebViewModule.showForm(formId, FormType.code, listener);
        } catch (NebulaException e) {
            ShowWebViewModule.notifyShowListener(formId, FormType.code, e, listener);
        }
    }

    /**
     * Sets the custom parameter actionType to actionParamString; the generic rules read it.
     */
    static void performAction(Activity activity, String actionType, String actionParamString, final NebulaActionListener listener) {
        setup(activity);
        eventLogger().logEvent(EventBuilder.build(new SetCustomParamEvent(actionType)));
        CustomParamsManager.getInstance().setCustomParam(actionType, actionParamString);
        if (listener != null) {
            ((CallbackExecutor) ServiceRegistry.lookup("CallBackExecutorService")).post(new MainThreadTask() {
                @Override
                public void run() {
                    listener.onActionSuccess();
                }
            });
        }
    }
}
