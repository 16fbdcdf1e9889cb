/*
 * Publishes network state through static RxJava BehaviorSubjects, not listener callbacks.
 * NetworkTracker writes the active connection type and the Wi-Fi SSID on connectivity changes.
 * When a Wi-Fi scan completes, it also writes the scan results and their SSID list. Each subject
 * replays its latest value to new subscribers. AppCloseObserver disables the NetworkTracker
 * component when the app's task is removed, after handing the singleton the PackageManager and
 * ComponentName that disable needs.
 */
package com.ge.commonframework.connection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.BehaviorSubject;

public class NewConnectionManager {
    private NetworkTracker networkTracker;
    /**
     * Last active network read by NetworkTracker; null when no network is active.
     */
    private static NetworkInfo networkInfo;
    private static NewConnectionManager instance;
    /**
     * Holds 0 for no network or an unrecognized type, 2 for mobile, and
     * ConnectivityManager.TYPE_WIFI, which is 1, for Wi-Fi; it starts at 0.
     */
    private static BehaviorSubject<Integer> connectionTypeSubject = BehaviorSubject.create(0);
    private static BehaviorSubject<String> ssidSubject = BehaviorSubject.create("");
    private static String defaultSsid = "";
    /**
     * This subject and the next are created without an initial value, so their subscribers receive
     * nothing until the first scan broadcast.
     */
    private static BehaviorSubject<List<ScanResult>> scanResultsSubject = BehaviorSubject.create();
    private static BehaviorSubject<List<String>> ssidListSubject = BehaviorSubject.create();
    private PackageManager packageManager = null;
    private ComponentName componentName = null;

    public static NewConnectionManager getInstance() {
        if (instance == null) {
            instance = new NewConnectionManager();
        }
        return instance;
    }

    public NewConnectionManager() {
        this.networkTracker = new NetworkTracker();
    }

    /**
     * Does nothing until AppCloseObserver has set packageManager and componentName.
     */
    public void disable(){
        if(componentName!=null && packageManager!=null) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static class NetworkTracker extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE) {
                        connectionTypeSubject.onNext(2);
                    } else if (type == ConnectivityManager.TYPE_WIFI) {
                        connectionTypeSubject.onNext(ConnectivityManager.TYPE_WIFI);

                        // WIFI SSID
                        try {
                            // On success the early return keeps the default SSID below from being
                            // published. If the Wi-Fi lookup throws, the exception is dropped and
                            // the empty default SSID is published instead.
                            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            ssidSubject.onNext(wifiInfo.getSSID());
                            return;
                        }
                        catch (Exception x) {}
                    } else {
                        connectionTypeSubject.onNext(0);
                    }
                } else {
                    connectionTypeSubject.onNext(0);
                }
                // Reached for mobile, no network, other types and a failed Wi-Fi lookup; it resets
                // the SSID after the new type has already been published.
                ssidSubject.onNext(defaultSsid);
            }
            else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                try {
                    List<ScanResult> results = wifiManager.getScanResults();
                    scanResultsSubject.onNext(results);
                    // One SSID per scan result, in the same order, with duplicates kept.
                    List<String> ssidList = new ArrayList<>();
                    for (int i=0; i<results.size(); ++i) {
                        ssidList.add(results.get(i).SSID);
                    }
                    ssidListSubject.onNext(ssidList);
                } catch (Exception e) {
                    // If getting or reading the results throws, both subjects publish null, so
                    // their subscribers can receive null.
                    scanResultsSubject.onNext(null);
                    ssidListSubject.onNext(null);
                }
            }
        }
    }

    public static class AppCloseObserver extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onTaskRemoved(Intent rootIntent) {
            NewConnectionManager manager = NewConnectionManager.getInstance();
            // disable needs both fields; they are filled here from the service's own context, so
            // disable works even when nothing else set them.
            manager.packageManager = getPackageManager();
            manager.componentName = new ComponentName(this, NetworkTracker.class);
            manager.disable();
            super.onTaskRemoved(rootIntent);
            stopSelf();
        }

    }
}
