/*
 * Drives over-the-air firmware updates of two kinds, ACM and APP, for the appliance last passed to
 * checkForUpdate, and reports each step to one OtaListener. checkForUpdate is the entry point: it
 * honours a 24-hour snooze, replays a stored in-progress or finished update, and otherwise
 * compares current and new versions read from ERDs, with ACM ahead of APP. Update progress is kept
 * as strings in ApplianceMangerKt ("updating…", "fail:…", "success:…"), which resolveStatus reads
 * back, so it outlives this object. Progress arrives through two WebSocket ERD streams, while
 * timers and delayed handlers keep requesting ERD refreshes and a seven-minute timer fails an ACM
 * update that never finishes. A non-null listener must be set before any check or start call,
 * because callbacks are invoked on it directly.
 */
package com.ge.commonframework.ota;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.GeLog;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.websocket.WebSocketManger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;

public class NeoOtaManager {

    /**
     * Eagerly created singleton; every field below is shared by all callers of getInstance.
     */
    private static NeoOtaManager instance = new NeoOtaManager();
    private OtaListener listener = null;

    private Disposable allErdSubscription;
    private Disposable erdSubscription;

    private CountDownTimer countdownTimer;

    /**
     * While pollTimer is non-null, startPolling schedules nothing new until cancelPollTimer clears
     * it.
     */
    private Timer pollTimer = null;
    private TimerTask pollTask = null;
    /**
     * Key for every stored value and ERD read; set by checkForUpdate and reused by
     * recheckForUpdate.
     */
    private String applianceId = "";

    /**
     * Thresholds for a forced update on type "0a": parseVersion turns "0/0/2/20" into 532 and
     * "0/0/2/19" into 531.
     */
    private final String firmwareVersion19 = "0/0/2/19";
    private final String firmwareVersion20 = "0/0/2/20";

    /**
     * Versions of the update last offered; newVersion is appended to the stored ACM state, for
     * example "updating:0/0/2/20".
     */
    private String newVersion = "";
    private String currentVersion = "";
    /**
     * In-memory copy of the update state, set by notifyListenerOfStatus and by the start, progress
     * and timeout methods.
     */
    private OtaStatus status = OtaStatus.IDLE;

    public enum OtaStatus {
        IDLE,
        APP_SUCCESS,
        APP_IMAGE_FAIL,
        APP_WRITING_FAIL,
        APP_UPDATING,
        ACM_SUCCESS,
        ACM_FAIL,
        ACM_UPDATING
    }

    public enum OtaType {
        ACM_OTA,
        APP_OTA
    }

    /**
     * Result of readOtaInfo; available and forced stay false when either version is missing.
     */
    private class OtaObject {
        public OtaType type;
        public Boolean available = false;
        public Boolean forced = false;
        public String currentVersion = "";
        public String newVersion = "";
    }

    /**
     * Returns true only when, after the check, an ACM or APP update is in progress; a snoozed
     * appliance returns false with no callback at all.
     */
    public Boolean checkForUpdate(String applianceId) {
        this.applianceId = applianceId;

        // Must not have an active update and must not be snoozing

        OtaStatus stat;
        if (isUpdateSnoozed()) {
            stat = OtaStatus.IDLE;
        } else {
            // A finished stored result has already been reported and ends the check. An
            // in-progress one has already set status, so it is resumed below.
            if (!notifyListenerOfStatus()) {
                if (status.equals(OtaStatus.ACM_UPDATING)) {
                    beginAcmUpdate();
                } else if (status.equals(OtaStatus.APP_UPDATING)) {
                    beginAppUpdate();
                } else {
                    // ACM is read first and takes precedence; the APP update is looked at only
                    // when no ACM update is available.
                    OtaObject acmObj, appObj = null;
                    acmObj = readOtaInfo(OtaType.ACM_OTA);

                    if (acmObj.available) {
                        currentVersion = acmObj.currentVersion;
                        newVersion = acmObj.newVersion;
                        subscribeOtaUpdates();
                        if (acmObj.forced) {
                            listener.onAcmUpdateRequired();
                        } else {
                            listener.onAcmUpdateAvailable();
                        }
                    } else {
                        appObj = readOtaInfo(OtaType.APP_OTA);
                        String appct = readAppStatusCode();
                        currentVersion = appObj.currentVersion;
                        newVersion = appObj.newVersion;
                        if (appObj.available) {
                            // The APP update is offered only while the status ERD reads "00" or
                            // "0"; any other code hides it.
                            if (appct.equals("00") || appct.equals("0")) {
                                listener.onAppUpdateReady();
                                subscribeOtaUpdates();
                            } else {
                                appObj.available = false;
                            }
                        }
                    }

                    if (!acmObj.available && !appObj.available) {
                        listener.onNoUpdateAvailable();
                    }
                }
            }
            stat = status;
        }
        return isUpdating(stat);
    }

    public void snoozeUpdate() {
        unsubscribeAll();
        Calendar cal = Calendar.getInstance();
        // Calendar is lenient, so adding 24 to HOUR rolls over into the next day; the end time is
        // stored as epoch milliseconds in a string.
        cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + 24);
        String snoozeTime = String.valueOf(cal.getTimeInMillis());
        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(applianceId, snoozeTime);
    }

    // Snooze helper
    private boolean isUpdateSnoozed() {
        // An empty stored value means no snooze; otherwise the check stays snoozed until the
        // stored millisecond time has passed.
        String snooze = ApplianceMangerKt.Companion.getInstance().getSnoozeOta(applianceId);
        if (!snooze.equals("")) {
            long snz = Long.valueOf(snooze);
            if (Calendar.getInstance().getTimeInMillis() < snz) return true;
        }
        return false;
    }

    //-----------------------------------------------------  POLLING  --------------------------------------------------
    public void createPollTask() {
        // A TimerTask runs on the Timer's own thread, so the check is posted to mainHandler to
        // keep listener callbacks on the main thread.
        pollTask =   new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).equals("")) {
                            // ACM update still recorded when the timer expires: time out
                            onAcmTimeout();
                        }
                    }
                });
            }
        };
    }

    // Starts poll timer and will time out upon completion if it still exists
    public void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            createPollTask();
            // Fires once after 7 * 60 * 1000 = 420000 ms. handleAcmProgress and onAcmTimeout
            // cancel it; if it fires while an ACM state is still stored, the update times out.
            pollTimer.schedule(pollTask, 7 * 60 * 1000L);
        }
    }

    // Stops any running poll timer
    public void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    //--------------------------------------------------  EXTERNAL STUFF  ----------------------------------------------

    public void setListener(OtaListener l) {
        // A non-null listener also subscribes to the ERD streams; passing null does not
        // unsubscribe, only cancel or snoozeUpdate do.
        listener = l;
        if (listener != null) {
            subscribeOtaUpdates();
        }
    }

    public static NeoOtaManager getInstance() {
        return instance;
    }

    public boolean isUpdateInProgress() {
        return (status.equals(OtaStatus.APP_UPDATING) || status.equals(OtaStatus.ACM_UPDATING));
    }

    /**
     * Returns true when an ACM state is stored and the current version read from ERDs equals the
     * target version. As side effects, it fills newVersion from the stored state if newVersion is
     * empty and refreshes currentVersion.
     */
    public boolean isAcmVersionInstalled() {
        if (!ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).equals("")) {
            if (newVersion.equals("")) {
                // The stored state has the form "updating:0/0/2/20", so split(":")[1] gives
                // "0/0/2/20".
                newVersion = ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId).split(":")[1];
            }
            currentVersion = readOtaInfo(OtaType.ACM_OTA).currentVersion;
            if (!currentVersion.equals("") && currentVersion.equals(newVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both stream handlers ignore the ERD payload and only rerun the status logic for the device
     * id.
     */
    public void onErdUpdate(String deviceId, Pair data) {
        handleStatusChange(deviceId);
    }

    public void onAllErdUpdate(Pair data) {
        handleStatusChange((String) data.getFirst());
    }

    public void unsubscribeAll() {
        unsubscribeErd();
    }

    //--------------------------------------------------  INTERNAL STUFF  ----------------------------------------------

    public void requestErdRefresh() {
        // Asks the WebSocket to resend all ERDs for the appliance by its encoded id; the answer
        // returns through the ERD streams to handleStatusChange.
        String encId = ApplianceMangerKt.Companion.getInstance().getApplianceByJid(applianceId).getEncodedId();
        WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(encId);
    }

    // The names under which the app's screens drive the check: checkOtaStatus and
    // recheckForUpdate run it (again), cancel and reset stop watching, and cancelUpdate declines
    // the offered update for the snooze time.
    public Boolean checkOtaStatus(String applianceId) { return checkForUpdate(applianceId); }

    /**
     * Reuses the appliance id of the previous check.
     */
    public Boolean recheckForUpdate() { return checkForUpdate(applianceId); }

    /**
     * Stops listening and the ACM poll timer but keeps the stored update state, so a later check
     * resumes or reports it.
     */
    public void cancel() {
        unsubscribeAll();
        cancelPollTimer();
    }

    public void reset() { cancel(); }

    public void cancelUpdate() { snoozeUpdate(); }

    /**
     * Clears only the stored snooze time; the stored ACM and APP update states stay.
     */
    public void clearApplianceStatus() {
        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(applianceId, "");
    }

    // Applies the resolved status and notifies the listener; true once an update has finished
    private Boolean notifyListenerOfStatus() {
        // Returns true for success and failure states so checkForUpdate stops there. Updating
        // states return false so the caller resumes the update, and IDLE returns false without a
        // callback.
        OtaStatus stat = resolveStatus();
        switch (stat) {
            case APP_UPDATING:
                status = OtaStatus.APP_UPDATING;
                listener.onAppUpdating();
                return false;
            case APP_SUCCESS:
                status = OtaStatus.APP_SUCCESS;
                listener.onAppSuccess();
                return true;
            case APP_IMAGE_FAIL:
                status = OtaStatus.APP_IMAGE_FAIL;
                listener.onAppImageFail();
                return true;
            case APP_WRITING_FAIL:
                status = OtaStatus.APP_WRITING_FAIL;
                listener.onAppWritingFail();
                return true;
            case ACM_UPDATING:
                status = OtaStatus.ACM_UPDATING;
                listener.onAcmUpdating();
                return false;
            case ACM_SUCCESS:
                status = OtaStatus.ACM_SUCCESS;
                listener.onAcmSuccess();
                return true;
            case ACM_FAIL:
                status = OtaStatus.ACM_FAIL;
                listener.onAcmFail();
                return true;
            case IDLE:
                status = OtaStatus.IDLE;
                return false;
        }
        return false;
    }

    // Determine status based on the stored OTA state of the appliance.
    private OtaStatus resolveStatus() {
        OtaStatus active = OtaStatus.IDLE;

        // While any ACM value is stored, the APP value is not consulted, which is why
        // startAppUpdate clears the ACM value first.
        String acmOta = ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceId);
        // A stored APP failure ending in "ImageError" maps to APP_IMAGE_FAIL; any other failure,
        // such as "fail:WritingError", maps to APP_WRITING_FAIL.
        String appOta = ApplianceMangerKt.Companion.getInstance().getAppOta2(applianceId);
        // Check ACM update status
        if (!acmOta.equals("")) {
            if (acmOta.startsWith("updating")) active = OtaStatus.ACM_UPDATING;
            else if (acmOta.startsWith("fail")) {
                // A stored ACM failure is checked again against the ERD versions; if the new
                // version turns out to be installed, it counts as success.
                if (isAcmVersionInstalled()) active = OtaStatus.ACM_SUCCESS;
                else active = OtaStatus.ACM_FAIL;
            } else if (acmOta.startsWith("success")) active = OtaStatus.ACM_SUCCESS;
        }
        // Check APP update status
        else if (appOta.startsWith("updating")) active = OtaStatus.APP_UPDATING;
        else if (appOta.startsWith("fail"))
            active = appOta.endsWith("ImageError") ? OtaStatus.APP_IMAGE_FAIL : OtaStatus.APP_WRITING_FAIL;
        else if (appOta.startsWith("success")) active = OtaStatus.APP_SUCCESS;

        return active;
    }

    /**
     * Resumes an ACM update found in the stored state. It refreshes ERDs only when presence is
     * "available" in any letter case, and starts a fresh seven-minute timer if none is scheduled.
     */
    private void beginAcmUpdate() {
        subscribeOtaUpdates();
        listener.onAcmUpdating();
        status = OtaStatus.ACM_UPDATING;
        if (ApplianceMangerKt.Companion.getInstance().getPresence(applianceId).equalsIgnoreCase("available"))
            requestErdRefresh();
        startPolling();
        // For type "0a", progress is checked at once instead of waiting for the next ERD event.
        if (ApplianceMangerKt.Companion.getInstance().getType2(applianceId).equals("0a")) {
            handleAcmProgress();
        }
    }

    /**
     * The immediate refresh lets the returning ERD event reach handleStatusChange and
     * checkAppUpdateResult.
     */
    private void beginAppUpdate() {
        subscribeOtaUpdates();
        listener.onAppUpdating();
        status = OtaStatus.APP_UPDATING;
        scheduleErdRequest(true);
    }

    //---------------------------------------------------  SOCKET LISTENING STUFF  ---------------------------------------
    // Subscribe to all updates if not done already
    private void subscribeOtaUpdates() {
        subscribeErdStreams();
    }

    /**
     * Shared error handler for both subscriptions; it only logs the message.
     */
    Consumer errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            GeLog.error(NeoOtaManager.class.getName(), "[onErrorAllConsumer]" + throwable.getMessage());
        }
    };

    private void onAllErdReceived(Pair data) {
        onAllErdUpdate(data);
    }

    private void onErdReceived(Pair data) {
        // The single-ERD stream delivers a pair of the device id and an inner pair.
        onErdUpdate((String) data.getFirst(), (Pair) data.getSecond());
    }

    private void handleStatusChange(String deviceId) {
        // Events for other appliances, or without an id, are ignored; the ACM and APP checks below
        // can both run for one event.
        if (deviceId == null || !deviceId.equals(applianceId)) return;
        if (ApplianceMangerKt.Companion.getInstance().getAcmOta(deviceId).startsWith("updating")) {
            handleAcmProgress();
        }
        if (ApplianceMangerKt.Companion.getInstance().getAppOta2(deviceId).startsWith("updating")) {
            checkAppUpdateResult();
        }
    }

    /**
     * The null checks let repeated calls from setListener, checkForUpdate and the begin methods
     * keep one subscription per stream.
     */
    private void subscribeErdStreams() {
        WebSocketManger wsm = WebSocketManger.Companion.getInstance();
        if (allErdSubscription == null) {
            allErdSubscription =
                    wsm.getSubjectRecevieAllErd()
                            .subscribe(pair -> {
                                onAllErdReceived(pair);
                            }, errorConsumer);
        }
        if (erdSubscription == null) {
            erdSubscription =
                    wsm.getSubjectReceiveErd()
                            .subscribe(pair -> {
                                onErdReceived(pair);
                            }, errorConsumer);
        }
    }

    /**
     * Disposing and then nulling lets a later subscribeErdStreams create fresh subscriptions.
     */
    private void unsubscribeErd() {
        if (allErdSubscription != null) {
            allErdSubscription.dispose();
        }
        allErdSubscription = null;

        if (erdSubscription != null) {
            erdSubscription.dispose();
        }
        erdSubscription = null;

    }

    //-------------------------------------------------  STATUS CHECKING  ---------------------------------------
    private void startCountdown() {
        // Runs 420000 ms and requests an ERD refresh on each 90-second tick. A call while it runs
        // does nothing, and onFinish clears the field so a later call can start it again.
        if (countdownTimer == null) {
            final long ct = 1000 * 60 * 7;
            countdownTimer = new CountDownTimer(ct, 90 * 1000L) {
                @Override
                public void onTick(long l) {
                    requestErdRefresh();
                }

                @Override
                public void onFinish() {
                    countdownTimer = null;
                }
            };
            countdownTimer.start();
        }
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private boolean isUpdating(OtaStatus stat) {
        return (stat.equals(OtaStatus.APP_UPDATING) || stat.equals(OtaStatus.ACM_UPDATING));
    }

    /**
     * Returns the stored status ERD value, or "" if the read throws; callers compare it with "00",
     * "02" and "03" and their one-digit forms.
     */
    public String readAppStatusCode() {
        String statusCode = "";
        try {
            String hex = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x0105");
            statusCode = hex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }


    /**
     * Reads current and new versions from one ERD pair per type, 0x0100/0x0101 for ACM and
     * 0x0103/0x0104 for APP, as slash-separated strings. An update is available only when both are
     * present and the new value is greater. It is forced when the type is "0a" and the current
     * version is at or below the required one. In production, current 0/0/2/19 (531) and new
     * 0/0/2/21 (533) give available and forced. An exception before the comparison leaves
     * available false.
     */
    public OtaObject readOtaInfo(OtaType type) {
        OtaObject obj = new OtaObject();
        obj.type = type;
        try {
            String hex;
            if (type == OtaType.ACM_OTA) {
                hex = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x0100");
                obj.currentVersion = ModelUtilities.hexToDecimalString(hex, "/");
                hex = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x0101");
                obj.newVersion = ModelUtilities.hexToDecimalString(hex, "/");
            } else {
                hex = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x0103");
                obj.currentVersion = ModelUtilities.hexToDecimalString(hex, "/");
                hex = ApplianceMangerKt.Companion.getInstance().getErd(applianceId, "0x0104");
                obj.newVersion = ModelUtilities.hexToDecimalString(hex, "/");
            }

            if (!obj.currentVersion.equals("") && !obj.newVersion.equals("")) {
                int curv = parseVersion(obj.currentVersion);
                int newv = parseVersion(obj.newVersion);

                if (newv > curv) {
                    obj.available = true;
                    if ("0a".equals(ApplianceMangerKt.Companion.getInstance().getType2(applianceId))) {
                        if (curv <= getRequiredVersion()) {
                            obj.forced = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Packs four slash-separated parts as base-256 digits: "0/0/2/20" gives 2*256 + 20 = 532.
     * Fewer than four parts throw, which readOtaInfo catches.
     */
    private int parseVersion(String version) {
        String[] vals = version.split("/");
        int v0 = Integer.parseInt(vals[0], 10);
        int v1 = Integer.parseInt(vals[1], 10);
        int v2 = Integer.parseInt(vals[2], 10);
        int v3 = Integer.parseInt(vals[3], 10);

        return (v0 * 256 * 256 * 256) + (v1 * 256 * 256) + (v2 * 256) + v3;
    }

    private int getRequiredVersion() {
        return parseVersion(GlobalConfig.isProdEnvironment() ? firmwareVersion20 : firmwareVersion19);
    }

    /**
     * Bound to the main looper, so Runnables posted from the Timer thread run on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the offered ACM update: writes "01" to ERD 0x0102, stores "updating:" plus newVersion
     * so a later check resumes it, and arms the timeout. It relies on newVersion set by an earlier
     * checkForUpdate.
     */
    public void startAcmUpdate() {
        status = OtaStatus.ACM_UPDATING;
        listener.onAcmUpdating();
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x0102", "01");
        ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceId, "updating:" + newVersion);
        startPolling();
    }

    /**
     * The ACM state is cleared first because resolveStatus reads the APP state only when no ACM
     * state is stored. After "01" is written, the first refresh comes 40 seconds later.
     */
    public void startAppUpdate() {
        status = OtaStatus.APP_UPDATING;
        listener.onAppUpdating();
        ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceId, "");
        ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x0105", "01");
        ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceId, "updating");
        scheduleErdRequest(false);
    }

    // Completes the ACM update once the new version is installed, otherwise keeps requesting ERDs
    public void handleAcmProgress() {
        if (isAcmVersionInstalled()) {
            status = OtaStatus.ACM_SUCCESS;
            listener.onAcmSuccess();
            // Stored as "success:<version>" so a later check reports success once.
            // clearUpdateState then clears only the snooze time.
            ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceId, "success:" + newVersion);
            cancelPollTimer();
            cancelCountdown();
            clearUpdateState(OtaType.ACM_OTA);
        } else {
            status = OtaStatus.ACM_UPDATING;
            startCountdown();  // countdown requests the ERDs again until it times out; the ERD subscription ends it once the version is installed
        }
    }

    /**
     * With now true, the refresh happens at once; otherwise it waits 40000 ms on a Handler for the
     * calling thread's Looper, so the delayed path needs a thread that has one.
     */
    public void scheduleErdRequest(boolean now) {
        if (now) {
            requestErdRefresh();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestErdRefresh();
                }
            }, 40 * 1000);
        }
    }

    /**
     * Records "fail:<version>"; resolveStatus later checks this failure against the installed
     * version and may still report success.
     */
    public void onAcmTimeout() {
        status = OtaStatus.ACM_FAIL;
        cancelPollTimer();
        cancelCountdown();
        listener.onAcmFail();
        ApplianceMangerKt.Companion.getInstance().setAcmOtaData(applianceId, "fail:" + newVersion);
        clearUpdateState(OtaType.ACM_OTA);
    }

    /**
     * Waits 10 seconds and acts only if the stored APP state still starts with "updating", so
     * repeated calls after a result is stored do nothing. Codes 00/0 mean success, 02/2 image
     * failure and 03/3 writing failure, and each is stored and reported. Any other code schedules
     * a refresh in 40 seconds, whose ERD event calls this method again.
     */
    public void checkAppUpdateResult() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ApplianceMangerKt.Companion.getInstance().getAppOta2(applianceId).startsWith("updating")) {
                    String statusCode = readAppStatusCode();
                    if (statusCode.equals("00") || statusCode.equals("0")) {
                        ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceId, "success:");
                        status = OtaStatus.APP_SUCCESS;
                        listener.onAppSuccess();

                    } else if (statusCode.equals("02") || statusCode.equals("2")) {
                        ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceId, "fail:ImageError");
                        status = OtaStatus.APP_IMAGE_FAIL;
                        listener.onAppImageFail();

                    } else if (statusCode.equals("03") || statusCode.equals("3")) {
                        ApplianceMangerKt.Companion.getInstance().setAppOtaData(applianceId, "fail:WritingError");
                        status = OtaStatus.APP_WRITING_FAIL;
                        listener.onAppWritingFail();

                    } else {
                        // still processing
                        scheduleErdRequest(false);
                        return;
                    }
                    // Reached only for the three final results, because the pending branch returns
                    // above.
                    clearUpdateState(OtaType.APP_OTA);
                }
            }
        }, 1000 * 10);
    }

    /**
     * Does the same for both types: it clears the stored snooze time.
     */
    private void clearUpdateState(OtaType type) {
        clearApplianceStatus();
    }
}
