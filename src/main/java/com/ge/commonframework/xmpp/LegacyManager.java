/*
 * Bridges appliance websocket events to the LegacyListener callback API through one shared
 * instance. The constructor subscribes to the websocket manager's presence, appliance-list, ERD,
 * all-ERD, ack and error streams. Events become a LegacyDataResponse or a list of
 * LegacyRosterResponse and are fanned out to every registered listener. requestCache sends an
 * all-ERD request for one appliance and posts a retry runnable on the main looper. An all-ERD
 * reply for that jid cancels the retry; if the retries run out, every listener gets
 * REQUEST_CACHE_TIME_OUT. sendData forwards ERD writes, and sendUpdate dispatches named events
 * chosen by string.
 */
package com.ge.commonframework.xmpp;

import android.os.Handler;
import android.os.Message;

import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.websocket.WebSocketManger;
import com.ge.commonframework.websocket.enums.WsError;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyManager extends LegacyConnect {

    private static final String TAG = "LegacyManager";
    /**
     * Created lazily by startSendTimeOutTimer and cancelled and nulled by stopSendTimeOutTimer,
     * since a cancelled java.util.Timer cannot schedule again.
     */
    private static Timer sendTimeOutTimer;

    // Singleton instance
    private static LegacyManager instance = new LegacyManager();

    private final String GE_APPLIANCE_PREFIX = "d828";

    /**
     * Last id issued by getMessageId; starts at 0 and then cycles through 1 to 10000.
     */
    private Integer messageId;
    private Handler messageHandler;

    /**
     * Delay in milliseconds between cache retries and before the final timeout error.
     */
    private final Integer DEFAULT_TIME_OUT_INTERVAL = 10000;
    /**
     * With one retry, requestCache(jid) resends at 10 s and reports the timeout at 20 s unless a
     * reply for jid arrives first.
     */
    private final int DEFAULT_CACHE_RETRY_COUNT = 1;
    private SendTimeOutTimerTask sendTimeOutTimerTask = null;

    /**
     * Holds only the jid of the most recent requestCache or retry; the timer-based timeout and
     * certificate errors report this jid.
     */
    private String requestCacheJid = null;
    /**
     * Keyed by each listener's toString(). A listener added twice is stored once, and two
     * listeners with equal toString() results replace each other.
     */
    private HashMap<String, LegacyListener> callbacks = new HashMap<String, LegacyListener>();
    private LegacyPostRequestTracker postReqTracker = new LegacyPostRequestTracker();

    /**
     * At most one pending retry runnable per jid, looked up here so it can be cancelled or
     * replaced.
     */
    private HashMap<String, XmppCacheRequestRetryRunnable> cacheRetryRunnableMap = new HashMap<>();

    /**
     * Bound to the main looper of the appliance manager's context, so retries and their timeout
     * errors run on the main thread. This initializer runs before the constructor body, so that
     * context must already exist.
     */
    private Handler mainHandler = new Handler(ApplianceMangerKt.Companion.getInstance().getContext().getMainLooper());

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Runs once, when the class loads and builds the shared instance. new Handler() and the
     * handler field use the current thread's Looper, so that first access must come from a thread
     * that has one.
     */
    private LegacyManager() {
        messageId = 0;
        this.messageHandler = new Handler();

        WebSocketManger.Companion wsMgr = WebSocketManger.Companion;
        WebSocketManger websocket = wsMgr.getInstance();
        // Each stream callback only unpacks the Kotlin Pair and hands off to a private handler
        // below.
        disposable.add(websocket.getSubjectReceivePresence().subscribe(new Consumer<Pair<String, Boolean>>() {
            @Override
            public void accept(Pair<String, Boolean> stringBooleanPair) throws Exception {
                onReceivePresence(stringBooleanPair.getFirst(), stringBooleanPair.getSecond());
            }
        }));
        disposable.add(websocket.getSubjectReceiveAllAppliance().subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                onReceiveAllAppliance();
            }
        }));
        disposable.add(wsMgr.getInstance().getSubjectRecevieAllErd().subscribe(new Consumer<Pair<String, HashMap<String, String>>>() {
            @Override
            public void accept(Pair<String, HashMap<String, String>> pairs) throws Exception {
                onRecevieAllErd(pairs);
            }
        }));
        disposable.add(wsMgr.getInstance().getSubjectReceiveErd().subscribe(new Consumer<Pair<String, Pair<String, String>>>() {
            @Override
            public void accept(Pair<String, Pair<String, String>> stringPairPair) throws Exception {
                onReceiveErd(stringPairPair.getFirst(), stringPairPair.getSecond());
            }
        }));
        disposable.add(wsMgr.getInstance().getSubjectReceiveAck().subscribe(new Consumer<Pair<String, Integer>>() {
            @Override
            public void accept(Pair<String, Integer> stringIntegerPair) throws Exception {
                onReceiveAck(stringIntegerPair);
            }
        }));
        disposable.add(wsMgr.getInstance().getSubjectReceiveError().subscribe(new Consumer<Pair<WsError, Throwable>>() {
            @Override
            public void accept(Pair<WsError, Throwable> wsErrorThrowablePair) throws Exception {
                onReceiveError(wsErrorThrowablePair);
            }
        }));
    }

    private void onReceiveError(Pair<WsError, Throwable> wsErrorThrowablePair) {

        for (Map.Entry<String, LegacyListener> item : ((HashMap<String, LegacyListener>) callbacks.clone()).entrySet()) {
            LegacyListener callback = item.getValue();
        }
    }

    private void onReceiveAck(Pair<String, Integer> stringIntegerPair) {
    }

    private void onReceiveErd(String applianceJid, Pair<String, String> stringStringPair) {
        // Iterates a clone so a listener that adds or removes listeners inside its callback does
        // not change the map being looped over.
        for (Map.Entry<String, LegacyListener> item : ((HashMap<String, LegacyListener>) callbacks.clone()).entrySet()) {
            LegacyListener callback = item.getValue();
            // A fresh JSONObject per listener holding just the one ERD; with method "publish" the
            // response's mapErds becomes that single pair.
            JSONObject param = new JSONObject();
            try {
                param.put(stringStringPair.getFirst(), stringStringPair.getSecond());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LegacyDataResponse response = new LegacyDataResponse(applianceJid, "publish", "publish", applianceJid, param);
            callback.onReceivedData(response);
        }
    }

    private void onRecevieAllErd(Pair<String, HashMap<String, String>> pairs) {
        // Cancels the pending retry for this jid first, so a reply that arrives in time prevents
        // the REQUEST_CACHE_TIME_OUT error.
        unscheduleCacheRequestRetry(pairs.getFirst());

        for (Map.Entry<String, LegacyListener> item : ((HashMap<String, LegacyListener>) callbacks.clone()).entrySet()) {
            LegacyListener callback = item.getValue();
            JSONObject params = new JSONObject();
            Set<String> keys = pairs.getSecond().keySet();
            for (String key : keys) {
                try {
                    params.put(key, pairs.getSecond().get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Method and uri "cache" steer LegacyDataResponse to its Gson conversion, so mapErds
            // becomes a copy of the received ERD map.
            LegacyDataResponse response = new LegacyDataResponse(pairs.getFirst()
                    , "cache"
                    , "cache"
                    , pairs.getFirst()
                    , params);
            callback.onReceivedData(response);
        }

    }

    /**
     * Ignores which appliance changed and republishes the whole roster.
     */
    private void onReceivePresence(String applianceJid, boolean online) {
        onReceiveAllAppliance();

    }

    /**
     * Builds one roster from the appliance manager's current appliances and passes the same list
     * instance to every listener; with no listeners nothing is sent.
     */
    private void onReceiveAllAppliance() {
        HashMap<String, LegacyListener> clonedCallback = (HashMap<String, LegacyListener>) callbacks.clone();
        ArrayList<LegacyRosterResponse> rosterList = new ArrayList<>();
        for (Appliance appliance : ApplianceMangerKt.Companion.getInstance().getApplianceValues()) {
            LegacyRosterResponse response = new LegacyRosterResponse( appliance.getProductId() , appliance.getStatus());
            rosterList.add(response);
        }

        for (Map.Entry<String, LegacyListener> item : clonedCallback.entrySet()) {
            LegacyListener callback = item.getValue();
            callback.onRosterUpdated(rosterList);
        }
    }

    /**
     * Bound to the Looper of the thread that builds the instance. Any message it receives, such as
     * the one from SendTimeOutTimerTask, reports REQUEST_CACHE_TIME_OUT for requestCacheJid.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message arg0) {
            // Send timeout!
            sendUpdate("onError", new LegacyError(requestCacheJid, LegacyErrorCode.REQUEST_CACHE_TIME_OUT));
            return false;
        }
    });

    /**
     * Internal listener that turns a failed certificate check into an error for all listeners or
     * sets the inherited isValidCertificate flag. It also holds helpers for appliance type checks
     * and raw message parsing.
     */
    private final LegacyListener onLegacyListener = new LegacyListener() {
        @Override
        public void onError(LegacyError err) {

        }

        @Override
        public void onReceivedData() {
        }

        @Override
        public void onRosterUpdated(ArrayList<LegacyRosterResponse> rosterList) {
        }

        @Override
        public void onCheckCertificate(boolean valid) {
            // An invalid certificate is reported to every registered listener against
            // requestCacheJid; a valid one only sets the flag.
            if (!valid) {
                sendUpdate("onError", new LegacyError(requestCacheJid, LegacyErrorCode.INVALID_CERTIFICATE));
            } else {
                isValidCertificate = true;
            }
        }

        // ERD 0x0008 supplies the appliance type and 0x0001 the model number as hex, which is
        // converted to ASCII before the support check.
        private APPLIANCE_TYPE isValidApplianceType(LegacyDataResponse response) {
            APPLIANCE_TYPE retValue = APPLIANCE_TYPE.WRONG_APPLIANCE;
            try {
                String readAcApplianceType = (String) response.getErdValues().get("0x0008");
                String modelNumberHex = (String) response.getErdValues().get("0x0001");
                String modelNumber = "";
                if (modelNumberHex != null && !modelNumberHex.isEmpty()) {
                    modelNumber = ModelUtilities.hexToAsciiString(modelNumberHex);
                }

                // Check whether it is supported or not
                if (ApplianceMangerKt.Companion.getInstance().isSupportedModel(readAcApplianceType, modelNumber)) {
                    retValue = APPLIANCE_TYPE.CORRECT_APPLIANCE;
                } else {
                    // An unsupported appliance with an empty or "ff" type counts as
                    // UNKNOWN_APPLIANCE; any other unsupported type stays WRONG_APPLIANCE.
                    if (readAcApplianceType.isEmpty() || readAcApplianceType.toLowerCase().equals("ff")) {
                        retValue = APPLIANCE_TYPE.UNKNOWN_APPLIANCE;
                    }
                }
            } catch (JSONException ex) {
                // JSONObject.get throws JSONException for a missing key, so a response lacking
                // either ERD is classed as unknown.
                retValue = APPLIANCE_TYPE.UNKNOWN_APPLIANCE;
            }

            return retValue;
        }

        private LegacyDataResponse parseXmppData(String from, String xmlData) {
            // Split the raw data by "null"
            LegacyDataResponse returnResponse = null;
            // Splits on the literal text "null", not on a null value.
            String[] res = xmlData.split("null");
            String uri, method, erdJSON, msgId;

            if (res.length > 0) {
                try {
                    // res[4] is read first, so input with fewer than five parts throws, and the
                    // catch leaves the result null.
                    if (res[4].equals("PUBLISH") || (res[2].equals("PUBLISH") && res.length == 7)) {
                        // When PUBLISH sits at index 4, the first two parts are dropped so it
                        // moves to index 2, matching the seven-part layout; for example, nine
                        // parts p0..p8 become p2..p8.
                        if (res[4].equals("PUBLISH")) {
                            // Remove first two elements
                            ArrayList<String> resList = new ArrayList<String>();
                            for (int i = 2; i < res.length; i++) {
                                resList.add(res[i]);
                            }
                            res = resList.toArray(new String[resList.size()]);
                        }

                        // Passed in the order from, uri, method, so the constructor receives
                        // res[2], here "PUBLISH", as its method and res[4] as its uri, with a null
                        // id.
                        uri = res[2];
                        method = res[4];
                        erdJSON = res[6];
                        returnResponse = new LegacyDataResponse(from, uri, method, null, new JSONObject(erdJSON));
                    } else if (res[4].equals("GET") && res.length == 9) {
                        msgId = res[2];
                        uri = res[4];
                        method = res[6];
                        erdJSON = res[8];
                        returnResponse = new LegacyDataResponse(from, uri, method, msgId, new JSONObject(erdJSON));
                    } else if (res[4].equals("POST") && res.length == 9) {
                        msgId = res[2];
                        uri = res[4];
                        method = res[6];
                        erdJSON = res[8];
                        returnResponse = new LegacyDataResponse(from, uri, method, msgId, new JSONObject(erdJSON));
                    }
                } catch (Exception e) {

                }
            }

            // Null when no layout matches, the JSON is malformed or an index is out of range.
            return returnResponse;
        }

    };

    //region Getter & Setter

    public static LegacyManager getInstance() {
        return instance;
    }

    private String getMessageId() {
        // Wraps after 10000: 9999 becomes 10000, then 10000 becomes 1, so ids run from 1 to 10000
        // and repeat over time.
        messageId = messageId > 9999 ? 1 : messageId + 1;
        return messageId.toString();
    }
    //endregion

    public void requestCache(String jid, int maxRetryTime) {

        // Overwrites the jid used by the timer-based timeout error; an earlier request's retry
        // keeps its own jid inside its runnable.
        requestCacheJid = jid;

        WebSocketManger.Companion wsMgr = WebSocketManger.Companion;
        wsMgr.getInstance().sendRequestApplainceAllErd(requestCacheJid);
        // Replaces any retry already pending for this jid with a fresh one whose count starts at
        // zero.
        scheduleCacheRequestRetry(jid, maxRetryTime);
    }

    public void requestCache(String jid) {
        requestCache(jid, DEFAULT_CACHE_RETRY_COUNT);
    }

    private void requestCacheFromRetry(String jid) {

        requestCacheJid = jid;
        WebSocketManger.Companion wsMgr = WebSocketManger.Companion;
        // Retries ask for every appliance's ERDs rather than only jid's; if a reply for jid
        // arrives, onRecevieAllErd cancels the runnable.
        wsMgr.getInstance().sendRequestAllApplainceAllErd();
    }

    private void scheduleCacheRequestRetry(String jid, int maxRetryTime) {
        if (cacheRetryRunnableMap.containsKey(jid)) {
            // If retry already scheduled, unschedule it!
            XmppCacheRequestRetryRunnable runnableToCancel = cacheRetryRunnableMap.get(jid);
            mainHandler.removeCallbacks(runnableToCancel);
        }

        XmppCacheRequestRetryRunnable scheduledRunnable = new XmppCacheRequestRetryRunnable(maxRetryTime, jid);
        // The first run comes DEFAULT_TIME_OUT_INTERVAL ms later, and the runnable reposts itself
        // while retries remain.
        mainHandler.postDelayed(scheduledRunnable, DEFAULT_TIME_OUT_INTERVAL);
        cacheRetryRunnableMap.put(jid, scheduledRunnable);
    }

    private void unscheduleCacheRequestRetry(String jid) {
        if (cacheRetryRunnableMap.containsKey(jid)) {
            XmppCacheRequestRetryRunnable runnableToCancel = cacheRetryRunnableMap.get(jid);
            mainHandler.removeCallbacks(runnableToCancel);
            cacheRetryRunnableMap.remove(jid);
        }
    }

    /**
     * Removes every pending runnable from mainHandler but leaves the map entries; a later schedule
     * or reply for the same jid replaces or removes them.
     */
    public void clearAllSchedule() {
        try {
            for (Map.Entry<String, XmppCacheRequestRetryRunnable> runnable : cacheRetryRunnableMap.entrySet()) {
                mainHandler.removeCallbacks(runnable.getValue());
            }
        } catch (Exception e) {
        }
    }

    public void sendData(String appJid, String uri, String erd, String data, String id) {
        // appJid and uri are not used; the write goes straight to the appliance manager by id.
        ApplianceMangerKt.Companion.getInstance().setErd(id, erd, data);
    }

    public void sendData(String appJid, String erd, String data, String id) {
        // checking if the appliance is online first
        String presence = ApplianceMangerKt.Companion.getInstance().getPresence(id);
        // Only a presence string equal to "available" allows the write. A null or other presence
        // reports APPLIANCE_PRESENCE_UNAVAILABLE with id as the jid.
        if (presence != null && presence.equals("available")) {
            String msgId = getMessageId();
            String uriAddressForId = "/UUID/erd/" + erd;

            // The request is recorded under msgId before the inherited send runs, and the same
            // msgId is passed to that send.
            postReqTracker.startPostRequestTracking(msgId, appJid, erd, data, id);
            super.sendData(appJid, uriAddressForId, msgId, erd, data, id);
        } else {
            sendUpdate("onError", new LegacyError(id, LegacyErrorCode.APPLIANCE_PRESENCE_UNAVAILABLE));
        }

    }

    //region Callback

    public void addListener(LegacyListener callbackListener) {
        // Recreates the map if it is null; the field starts non-null and removeListener never
        // nulls it.
        if (callbacks == null) {
            callbacks = new HashMap<String, LegacyListener>();
        }

        callbacks.put(callbackListener.toString(), callbackListener);
    }

    public void removeListener(LegacyListener callbackListener) {
        // Does nothing for a listener that was never added.
        if (callbacks != null && !callbacks.isEmpty()) {
            callbacks.remove(callbackListener.toString());
        }
    }

    /**
     * Pushes the current roster to listeners on demand, the same way an appliance-list event does.
     */
    public void updateRoster() {

        onReceiveAllAppliance();
    }

    public void sendUpdate(String name, Object... args) {

        // args[0] must exist and be of the type the matched branch casts to; an unknown name calls
        // nothing.
        for (Map.Entry<String, LegacyListener> item : ((HashMap<String, LegacyListener>) callbacks.clone()).entrySet()) {
            LegacyListener callback = item.getValue();
            if (callback != null && name.equals("onPresenceUpdated")) {
                callback.onPresenceUpdated((LegacyRosterResponse) args[0]);
            } else if (callback != null && name.equals("onRosterUpdated")) {
                callback.onRosterUpdated((ArrayList<LegacyRosterResponse>) args[0]);
            } else if (callback != null && name.equals("onReceivedData")) {
                callback.onReceivedData((LegacyDataResponse) args[0]);
            } else if (callback != null && name.equals("onCheckCertificate")) {
                callback.onCheckCertificate((Boolean) args[0]);
            } else if (callback != null && name.equals("onError")) {
                // Errors are forwarded to the listeners
                callback.onError((LegacyError) args[0]);
            }
        }
    }

    //endregion

    @Override
    public void connect(String user, String password, String ipAddress, int port) {
    }

    public String getXmppServerAddressWithPrefixAt() {
        return "@" + host;
    }

    /**
     * Outcome of isValidApplianceType.
     */
    enum APPLIANCE_TYPE {
        CORRECT_APPLIANCE,
        WRONG_APPLIANCE,
        UNKNOWN_APPLIANCE
    }

    /**
     * Unlike requestCache, this schedules no retry and no timeout.
     */
    public void requestCacheToAll() {
        WebSocketManger.Companion wsMgr = WebSocketManger.Companion;
        wsMgr.getInstance().sendRequestAllApplainceAllErd();
    }

    /**
     * Counts its own runs. With maxRetryCount 1 it resends at the first run and gives up at the
     * second; with 0 it reports the timeout at the first run.
     */
    private class XmppCacheRequestRetryRunnable implements Runnable {
        private int maxRetryCount;
        private int currentRetryCount;
        private String currentJidToGetCache;

        public XmppCacheRequestRetryRunnable(int maxRetry, String jidToCacheRetry) {
            maxRetryCount = maxRetry;
            currentRetryCount = 0;
            currentJidToGetCache = jidToCacheRetry;
        }

        @Override
        public void run() {
            // The post-increment compares the old count, so exactly maxRetryCount resends happen
            // before the error.
            if (currentRetryCount++ < maxRetryCount) {
                requestCacheFromRetry(currentJidToGetCache);
                mainHandler.postDelayed(this, DEFAULT_TIME_OUT_INTERVAL);
            } else {
                // Drops itself from the map since it will not repost, then listeners get
                // REQUEST_CACHE_TIME_OUT for this runnable's jid.
                cacheRetryRunnableMap.remove(currentJidToGetCache);
                sendUpdate("onError", new LegacyError(currentJidToGetCache, LegacyErrorCode.REQUEST_CACHE_TIME_OUT));
            }
        }
    }

    class SendTimeOutTimerTask extends TimerTask {
        @Override
        public void run() {
            // Clears the timer and task before posting, so a later startSendTimeOutTimer can
            // schedule again.
            stopSendTimeOutTimer();
            Message msg = new Message();
            // This runs on the Timer's thread, so the error is handed to handler and delivered on
            // that handler's looper thread.
            handler.sendMessage(msg);
        }
    }

    private void startSendTimeOutTimer(int timeoutInterval) {
        if (sendTimeOutTimer == null) {
            sendTimeOutTimer = new Timer();
        }
        // Only one timeout can be pending. A start while a task exists is ignored, so the first
        // deadline stands.
        if (sendTimeOutTimerTask == null) {
            sendTimeOutTimerTask = new SendTimeOutTimerTask();
            sendTimeOutTimer.schedule(sendTimeOutTimerTask, timeoutInterval);
        }
    }

    private void stopSendTimeOutTimer() {
        // Cancelling the Timer drops any scheduled task; both are nulled so the next start creates
        // new ones.
        if (sendTimeOutTimer != null) {
            sendTimeOutTimer.cancel();
            sendTimeOutTimer = null;
        }
        if (sendTimeOutTimerTask != null) {
            sendTimeOutTimerTask.cancel();
            sendTimeOutTimerTask = null;
        }
    }
}
