/*
 * Turns each connectivity broadcast into a ConnectionInfo and hands it to every registered
 * ConnectionInterface listener. Callers register listeners through getInstance().addListener. They
 * call init with the Application, which enables this receiver through the package manager so
 * broadcasts reach it. disable turns the receiver off again, and AppCloseObserver calls it when
 * the app's task is removed. Listeners and the Application live in static fields, so every
 * instance of the class shares them, including one the system creates to deliver a broadcast.
 */
package com.ge.commonframework.connection;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConnectionManager extends BroadcastReceiver {

    /**
     * Keyed by each listener's toString(), so two listeners with equal toString() values replace
     * each other, and removal finds entries by the same key.
     */
    static private HashMap listeners = new HashMap();
    static private ConnectionManager instance = new ConnectionManager();
    static private Application application = null;

    public static ConnectionManager getInstance() {
        return instance;
    }

    private void notifyListeners(ConnectionInfo connectionInfo) {
        // Walks a shallow copy, so a listener that adds or removes listeners inside its callback
        // does not change the map being iterated, which would otherwise throw
        // ConcurrentModificationException.
        HashMap clonedListener=(HashMap)listeners.clone();
        for (Map.Entry entry : (Set<Map.Entry>) clonedListener.entrySet()) {
            ConnectionInterface ci = (ConnectionInterface) entry.getValue();

            try {
                if (connectionInfo.getType() == ConnectionInfo.NetworkTypeNone) {
                    ci.onDisconnected(connectionInfo);
                } else {
                    ci.onConnected(connectionInfo);
                }
            } catch (Exception e) {
                Log.e("ConnectionManager", "Listener failed on connectivity change", e);
            }
        }
    }

    public ConnectionManager() {

    }

    public void addListener(ConnectionInterface ci) {
        if (ci != null) {
            // Adding the same listener again only overwrites its entry, and null is ignored.
            listeners.put(ci.toString(), ci);
        }
    }

    public void removeListener(ConnectionInterface ci) {
        // ci must not be null, since its toString() is called; removing a listener that was never
        // added changes nothing.
        listeners.remove(ci.toString());
    }

    /**
     * Must run before disable can have any effect, because disable does nothing while the static
     * Application is unset. DONT_KILL_APP keeps the process running while the component state
     * changes.
     */
    public void init(Application application) {
        this.application = application;
        PackageManager pm = application.getPackageManager();
        ComponentName networkTracker = new ComponentName(this.application, ConnectionManager.class);
        pm.setComponentEnabledSetting(networkTracker, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void disable(){
        if(application!=null) {
            PackageManager pm = application.getPackageManager();
            ComponentName networkTracker = new ComponentName(this.application, ConnectionManager.class);
            pm.setComponentEnabledSetting(networkTracker, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Each broadcast builds a fresh ConnectionInfo. Wi-Fi maps to NetworkTypeWan with its SSID and
     * mobile maps to NetworkTypeMobile. Any other type, or no active network, maps to
     * NetworkTypeNone. An exception thrown from a listener is logged and the remaining listeners
     * are still called. Any other exception is logged and no listener is called.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionInfo connectionInfo = new ConnectionInfo();

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (connMgr.getActiveNetworkInfo() != null) {
                if (connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    connectionInfo.setType(ConnectionInfo.NetworkTypeWan);
                    connectionInfo.setSsid(wifiInfo.getSSID());
                } else if (connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                    connectionInfo.setType(ConnectionInfo.NetworkTypeMobile);
                } else {
                    connectionInfo.setType(ConnectionInfo.NetworkTypeNone);
                }
            } else {
                connectionInfo.setType(ConnectionInfo.NetworkTypeNone);
            }
            notifyListeners(connectionInfo);
        } catch (Exception e) {
            Log.e("ConnectionManager", "Failed to handle connectivity change", e);
        }
    }

    /**
     * Service whose onTaskRemoved disables the broadcast receiver when the user removes the app's
     * task, so connectivity broadcasts stop reaching it.
     */
    public static class AppCloseObserver extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onTaskRemoved(Intent rootIntent) {
            // Has an effect only after init has stored the Application; otherwise disable does
            // nothing.
            ConnectionManager.getInstance().disable();
            super.onTaskRemoved(rootIntent);
        }

    }
}
