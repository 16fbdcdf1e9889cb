/*
 * Tracks over-the-air updates for one appliance, chosen by applianceJid, by reacting to legacy
 * cache and error events. A legacy event for this jid with non-empty acmOta data runs checkUpdate,
 * which compares the appliance's current version with the one recorded from that data. A match
 * reports onAcmSuccess and ends the flow; otherwise it sets awaitingResponse and polls the cache.
 * Non-empty appOta data runs checkAppOta, which reads a status after ten seconds and either ends
 * the flow or asks for the cache again forty seconds later, so the next cache event repeats the
 * check. performOta ends both flows by clearing the stored OTA data and removing the legacy
 * listener.
 */
package com.ge.commonframework.ota;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OtaManager {
    private static OtaManager instance = new OtaManager();
    private CountDownTimer pollTimer;
    private static boolean ready = false;
    private  OtaListener listener = null;
    private String currentVersion = "";
    private String latestVersion = "";
    private String otaVersion = "";
    /**
     * Holds the second ':'-separated field of the acmOta value. It is filled once and kept until
     * performOta clears it for acmOta, so later checks compare against the same target.
     */
    private String applianceVersion = "";
    /**
     * Shared with OtaManager$2; each listener path goes on only for events whose jid equals this
     * value.
     */
    String applianceJid = "";
    /**
     * True while checkUpdate waits for the appliance to report the expected version; the next
     * legacy data from this jid clears it and checks again.
     */
    boolean awaitingResponse = false;

    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;
    /**
     * Bound to the main looper so OtaManager$2 can run abortOta on the main thread from its timer
     * thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String acmOtaType = "acmOta";
    private final String appOtaType = "appOta";
    /**
     * parseVersion gives 2*256+19 = 531 for this value and 532 for legacyVersion20.
     */
    private final String legacyVersion19 = "0/0/2/19";
    private final String legacyVersion20 = "0/0/2/20";
    /**
     * Set by getOtaVersions when an update exists for type "0a" and the current version is at or
     * below the minimum; no code shown here clears it.
     */
    private boolean needsLegacyUpdate = false;
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public  void onReceivedData(LegacyDataResponse r) {

            String type = ApplianceMangerKt.Companion.getInstance().getType2(applianceJid);

            // While waiting, any data response from this jid, cache or not, ends the wait and runs
            // the acmOta check again.
            if(awaitingResponse == true)
            {
                if(r.getJid().equals(applianceJid)){
                    awaitingResponse = false;
                    if(!ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceJid).equals(""))
                    {
                        checkUpdate();
                    }
                }
            }
            else  if(r.getUri().contains("cache") && r.getJid().equals(applianceJid)){

                if(!ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceJid).equals(""))
                {
                    checkUpdate();
                }
                if(!ApplianceMangerKt.Companion.getInstance().getAppOta2(applianceJid).equals(""))
                {
                       checkAppOta();
                }
            }
        }
        @Override
        public void onError(LegacyError  e) {

            String type = ApplianceMangerKt.Companion.getInstance().getType2(applianceJid);
            if(!e.getJid().equals(applianceJid))
            {
                return;
            }
            // Only errors with code 0 go on; any other code is ignored.
            if(e.getCode() != 0)
            {
                return;
            }

            // For type "0a" the acmOta check runs again only while waiting; for other types it
            // runs only while not waiting, and the appOta check runs whenever its data is present.
            if(type.equals("0a")) {
                if(awaitingResponse == true && !ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceJid).equals("")) {
                  checkUpdate();
                }
            }

            else{
                if(awaitingResponse == false && !ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceJid).equals("")){
                    checkUpdate();
                }
                if(!ApplianceMangerKt.Companion.getInstance().getAppOta2(applianceJid).equals("")){
                    checkAppOta();
                }
            }
        }
    };
    /**
     * Packs four slash-separated decimal fields into one int, one byte each: "1/2/3/4" gives
     * 1*16777216 + 2*65536 + 3*256 + 4 = 16909060. Fewer than four fields throws, and fields past
     * the fourth are ignored.
     */
    private int parseVersion(String v) {

        String[] fields = v.split("/");


        return (Integer.parseInt(fields[0],10)*16777216) + (Integer.parseInt(fields[1],10)*65536)+(Integer.parseInt(fields[2],10)*256) + Integer.parseInt(fields[3],10);

    }
    /**
     * Ends an OTA flow of the given kind by clearing the snooze value and that kind's stored data,
     * and for acmOta also the remembered target version. Once legacyListener is removed this
     * instance gets no more legacy events, because the listener is only added in the constructor.
     */
    private void performOta(String ota) {

        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(this.applianceJid,"");

        if(ota.equals(acmOtaType))
             ApplianceMangerKt.Companion.getInstance().setAcmOtaData(this.applianceJid,"");
        else
             ApplianceMangerKt.Companion.getInstance().setAppOtaData(this.applianceJid,"");

        if(ota.equals(acmOtaType))
            applianceVersion = "";

        removeListener2();

        // For type "0a" the wait flag is also dropped here.
        if(ApplianceMangerKt.Companion.getInstance().getType2(applianceJid).equals("0a")){
            awaitingResponse = false;
        }

    }
    private void startPolling(){

        if(pollTimer == null) {
          // Runs for 7 minutes and asks for the cache about every 90 seconds. The null check keeps
          // a single timer, and onFinish clears it so a later call can start a new one.
          pollTimer = new CountDownTimer(7*60*1000, 90 * 1000) {

            public void onTick(long millisUntilFinished) {
                requestCache2();
            }

            public void onFinish() {

                pollTimer = null;
            }

        }.start();
        }
    }
    private void stopPolling(){
        if(pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

    }
    /**
     * The acmOta value must contain ':' or the split throws. Success needs a non-empty current
     * version equal to applianceVersion: acmOta data "x:0/0/2/20" matches when getOtaVersions
     * reads current "0/0/2/20".
     */
    public  void checkUpdate(){

        String value;

        if(!(value = ApplianceMangerKt.Companion.getInstance().getAcmOta(applianceJid)).equals("")) {

            if(applianceVersion.equals("")) {
                applianceVersion = value.split(":")[1];
            }
            ArrayList<Object> arr = getOtaVersions(acmOtaType);

            if (!(otaVersion = (String) arr.get(1)).equals("") && otaVersion.equals(applianceVersion)) {
                // listener starts as null; callbacks are skipped while it is unset.
                if(listener != null)
                    listener.onAcmSuccess();
                // Timeout and polling stop before performOta, so no later poll or abort fires for
                // the finished flow.
                cancelTimeout();
                stopPolling();
                performOta("acmOta");
            } else {

               // Version not reached yet: wait for the next legacy response and poll the cache
               // meanwhile.
               awaitingResponse = true;
               startPolling();
            }

        }
    }
    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one; the check runs ten seconds later.
     */
    public void checkAppOta(){

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {

                if(!ApplianceMangerKt.Companion.getInstance().getAppOta2(applianceJid).equals("")){
                    String status = getAppOtaStatus();

                    // Status is matched both zero-padded and not, so "02" and "2" both mean image
                    // failure. Any other value, including "" when reading fails, asks for the
                    // cache again after 40 seconds, and the resulting cache event can call
                    // checkAppOta again.
                    if(status.equals("00") || status.equals("0")) {
                        if(listener != null)
                            listener.onAppSuccess();
                        performOta("appOta");
                    }else if(status.equals("02")|| status.equals("2")) {
                        if(listener != null)
                            listener.onAppImageFail();
                        performOta("appOta");
                    }
                    else if(status.equals("03") || status.equals("3")){
                        if(listener != null)
                            listener.onAppWritingFail();
                        performOta("appOta");
                    }
                    else
                        scheduleCacheRequest(false);
                }
            }
        }, 10000);
    }
    /**
     * true requests the cache at once; false waits 40 seconds on the calling thread's looper,
     * which must exist.
     */
    public void scheduleCacheRequest(boolean op){
        if(op == true)
            requestCache2();
        else{
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                public void run() {

                    requestCache2();
                }
            }, 40000);
        }

    }

    /**
     * Stops the wait and polling before reporting onAcmFail and ending the acmOta flow;
     * OtaManager$2 calls it on the main thread.
     */
    public void abortOta(){

        cancelTimeout();
        stopPolling();
        if(listener != null)
            listener.onAcmFail();
        performOta("acmOta");
    }

    /**
     * Reads ERD 0x0105; any exception is printed and yields "", which checkAppOta treats as not
     * finished.
     */
    public String getAppOtaStatus(){

        String status = "";
        try {
            status =  ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0105");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  status;
    }
    /**
     * Returns [Boolean update available, current version, latest version]; checkUpdate reads index
     * 1. Versions come from ERDs 0x0100/0x0101 for acmOta and 0x0103/0x0104 otherwise, converted
     * to slash form. An exception leaves ret false and keeps whatever versions the fields already
     * held, possibly from an earlier call.
     */
    public ArrayList<Object> getOtaVersions(String ota){

        String type = ApplianceMangerKt.Companion.getInstance().getType2(applianceJid);
        ArrayList<Object> arr = new ArrayList<Object>();
        boolean ret = false;
        try {

            if(ota.equals(acmOtaType)){
                currentVersion = ModelUtilities.hexToDecimalString(ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0100"),"/");
                latestVersion = ModelUtilities.hexToDecimalString(ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0101"),"/");
            }
            else{
                currentVersion = ModelUtilities.hexToDecimalString(ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0103"),"/");
                latestVersion = ModelUtilities.hexToDecimalString(ApplianceMangerKt.Companion.getInstance().getErd(applianceJid, "0x0104"),"/");
            }

            if(!currentVersion.equals("") && !latestVersion.equals("") ) {
                int cur = parseVersion(currentVersion);
                int latest = parseVersion(latestVersion);

                // An update exists only when latest is strictly greater; an equal or lower latest
                // leaves ret false.
                if (latest > cur) {
                    ret = true;
                    if(type.equals("0a")){
                         String minVersion = GlobalConfig.isProdEnvironment() == true ? legacyVersion20: legacyVersion19;
                         // Current "0/0/2/19" parses to 531, which is at or below both 531 and
                         // 532, so the flag is set in either environment.
                         if(parseVersion(minVersion) >=  cur)
                             needsLegacyUpdate = true;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        arr.add(Boolean.valueOf(ret));
        arr.add(currentVersion);
        arr.add(latestVersion);

        return arr;
    }
    public void removeListener2(){
        LegacyManager.getInstance().removeListener(legacyListener);
    }
    public void requestCache2(){
        LegacyManager.getInstance().requestCache(this.applianceJid);
    }
    public void resetOtaState(){
        ApplianceMangerKt.Companion.getInstance().setSnoozeOta(this.applianceJid,"");
    }

    /**
     * Cancels only a timer already stored in timeoutTimer and does nothing when none is set.
     */
    public void cancelTimeout(){
         if (timeoutTimer != null) {
             timeoutTimer.cancel();
             timeoutTimer = null;
         }

    }

    /**
     * The only instance is created when the class loads, and starts listening for legacy events
     * then.
     */
    private OtaManager() {
        LegacyManager.getInstance().addListener(legacyListener);
    }
}
