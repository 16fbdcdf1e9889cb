/*
 * Background worker that performs SDK initialization for an INIT intent and reports the outcome
 * through an INIT broadcast limited to this app's package. It first initializes ServerConfigLoader
 * from the stored subdomain, token, property id and device data. It then fetches the form config,
 * retrying some failures with growing delays on its own worker thread. On success it stores the
 * config, increments the persisted app session count and saves the inactivity time before
 * broadcasting. The failure paths broadcast a NebulaError, which InitReceiver reads back.
 */
package com.jalsanex.nebulacxsdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.json.JSONObject;

public class NebulaService extends IntentService  {

    /**
     * Seconds to wait before retries 1, 2 and 3; the array length caps the retries, so at most
     * four fetch attempts are made.
     */
    private int retryDelays[] = {10, 20, 40};
    /**
     * Attempt index, reset to 0 for each INIT intent.
     */
    private int retryCount;
    private Handler retryHandler;

    /**
     * InitReceiver reads the error back with getSerializableExtra under the same key, and the
     * presence of that extra is what marks the broadcast as a failure.
     */
    private void broadcastError(NebulaError error)
    {
        Intent intent = new Intent();
        intent.setAction("com.jalsanex.nebulacxsdk.intent.action.ACTION_INIT");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra("om.jalsanex.nebulacxsdk.EXTRA_KEY_RESULT_ERROR", error);
        sendBroadcast(intent);
    }

    interface  ConfigLoadCallback{
        void onConfigLoadFailed(NebulaError error);
        void onConfigLoaded(FormConfig form);
    }

    /**
     * Fetches the config synchronously, recursing once per retry, and calls the callback once when
     * it returns normally.
     */
    private void loadConfig(final String membraneTokenRawString, final ConfigLoadCallback callback) {

        NebulaLogger.log("NebulaService | LoadConfig | loading", LogPriority.DEBUG);
        if (retryHandler == null ) {
            retryHandler = new Handler();
        }

        FormConfig config = null;
        try
        {
            // Records the current attempt index through setDisplayMode before each fetch, and
            // InitReceiver includes getDisplayMode in its init callback events.
            SdkState.setDisplayMode(retryCount);

            DeviceDataService deviceDataService = (DeviceDataService)ServiceRegistry.lookup("DeviceDataService");
            ServerConfigLoader loader = ServerConfigLoader.getInstance();

            config = loader.fetchConfig(membraneTokenRawString, deviceDataService.getDataAsJsonObject());

        } catch (NebulaException exception) {
            NebulaLogger.log("NebulaService | LoadConfig | error: " + exception.getMessage(), LogPriority.ERROR);
            /* These errors are reported without retrying */
            if (exception.getCode() == 10021 ||
                    exception.getCode() == 10020 ||
                    exception.getCode() == 10022) {
                // The factory error for the same code is passed on, and retryCount is left
                // unchanged.
                callback.onConfigLoadFailed(NebulaErrorFactory.getInstance().getError(exception.getCode()));
                return;
            }

            // Other errors are retried while attempts remain, blocking the worker thread during
            // each wait. Example: four failures in a row sleep 10, 20 and 40 seconds; then
            // retryCount is 3, so no retry remains and error 10010 is reported about 70 seconds
            // after the first failure.
            if (retryCount < retryDelays.length) {
                NebulaLogger.log("NebulaService | LoadConfig | retryIndex: " + retryCount + "; delay: " + retryDelays[retryCount], LogPriority.DEBUG);
                try {
                    // An interrupted sleep is printed, and the retry goes ahead anyway.
                    Thread.sleep(retryDelays[retryCount] * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retryCount++;

                NebulaLogger.log("NebulaService | LoadConfig | Retry attempt: " + retryCount, LogPriority.DEBUG);

                loadConfig(membraneTokenRawString, callback);
                return;

            } else {
                /* Reached maximum retry */
                callback.onConfigLoadFailed(NebulaErrorFactory.getInstance().getError(10010));
                return;
            }
        }

        // Reached only when fetchConfig returned without throwing; a null result is still passed
        // on and handled by the callback.
        callback.onConfigLoaded(config);
    }

    /**
     * Starts from 0 when no count is stored, so the first run stores 1 and a stored 4 becomes 5;
     * the new value is also copied to SdkState.setLoadCount.
     */
    private void saveAppSessionCount() {
        Context context = this;
        int previousAppSessionCount = PreferenceHelper.getInt2(context, "nebulacxsdk.key.appSessionCount", 0);
        NebulaLogger.log("NebulaService | saveCountOfAppSession | previous app session count: " + previousAppSessionCount, LogPriority.DEBUG);
        int currentAppSessionCount = previousAppSessionCount + 1;
        NebulaLogger.log("NebulaService | saveCountOfAppSession | current app session counter: " + currentAppSessionCount, LogPriority.DEBUG);
        PreferenceHelper.setInt(context, "nebulacxsdk.key.appSessionCount", currentAppSessionCount);
        SdkState.setLoadCount(currentAppSessionCount);
    }

    public NebulaService() {
        // The name is given to the IntentService worker thread.
        super("NebulaService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent type comes from an extra; only INIT is handled, and other types are ignored.
        IntentType type = (IntentType)intent.getSerializableExtra("om.jalsanex.nebulacxsdk.EXTRA_KEY_INTENT_TYPE");
        switch (type) {
            case INIT: {
                // Reset so every INIT request gets the full retry schedule, even after an earlier
                // request used up its retries.
                retryCount = 0;

                String host;
                String membraneTokenRawString;
                int propertyId;
                DeviceDataService deviceDataService;
                JSONObject deviceJson;

                deviceDataService = (DeviceDataService) ServiceRegistry.lookup("DeviceDataService");
                host = Utils2.getTokenSubdomain(this);
                membraneTokenRawString = Utils2.getTokenRawString(this);
                propertyId = Utils2.getPropertyId(this);
                deviceJson = deviceDataService.getDataAsJsonObject();

                try
                {
                    ServerConfigLoader loader = ServerConfigLoader.getInstance();
                    // Any exception from initialize ends the request with an unknown-error
                    // broadcast, and no config fetch is attempted.
                    loader.initialize(host, membraneTokenRawString, propertyId, deviceJson);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    NebulaError error = NebulaErrorFactory.getInstance().createUnknownError("Failed validate init");
                    broadcastError(error);
                    return;
                }

                NebulaLogger.log("NebulaService | LoadConfig | start", LogPriority.DEBUG);
                loadConfig(membraneTokenRawString, new ConfigLoadCallback() {
                    @Override
                    public void onConfigLoadFailed(NebulaError error) {
                        NebulaLogger.log("NebulaService | LoadConfig | onFailLoad. " + error.toString(), LogPriority.DEBUG);
                        broadcastError(error);
                    }

                    @Override
                    public void onConfigLoaded(FormConfig form) {
                        NebulaLogger.log("NebulaService | LoadConfig | onSuccessLoad. Success", LogPriority.DEBUG);

                        if (form != null) {
                            // Stored before the success broadcast, so InitReceiver finds it
                            // through SdkState.getConfig.
                            SdkState.setConfig(form);
                            saveAppSessionCount();
                            Context context = NebulaService.this;

                            // The config's getFormId value is saved as the inactivity time, the
                            // same value InitReceiver uses for its re-init timer.
                            Utils2.saveInactivityTime(context, form.getFormId());

                            // The success broadcast carries no error extra, which is how
                            // InitReceiver tells it apart from a failure.
                            Intent intentLoaded = new Intent();
                            intentLoaded.setAction("com.jalsanex.nebulacxsdk.intent.action.ACTION_INIT");
                            intentLoaded.addCategory(Intent.CATEGORY_DEFAULT);
                            intentLoaded.setPackage(getPackageName());
                            sendBroadcast(intentLoaded);

                        } else {
                            // A null config counts as a failure and is reported as an unknown
                            // error.
                            NebulaLogger.log("NebulaService | LoadConfig | onSuccessLoad. Failed to get the serverConfig", LogPriority.DEBUG);
                            NebulaError error = NebulaErrorFactory.getInstance().createUnknownError("Failed to get the serverConfig");
                            broadcastError(error);
                        }
                    }
                });

                break;
            }
            default:
                break;
        }
    }
}
