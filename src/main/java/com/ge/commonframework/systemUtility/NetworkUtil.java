package com.ge.commonframework.systemUtility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The phone's current network: its kind, the Wi-Fi SSID, and which network the app's traffic uses. */
public class NetworkUtil {

    private static ConnectivityManager cm(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** "Wifi enabled", "Mobile data enabled" or "Not connected to Internet". */
    public static String getConnectivityStatusString(Context context) {
        NetworkInfo info = cm(context).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return "Wifi enabled";
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "Mobile data enabled";
        }
        return "Not connected to Internet";
    }

    public static boolean checkConnection(Context context) {
        NetworkInfo info = cm(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return "Wifi enabled".equals(getConnectivityStatusString(context));
    }

    /** The SSID without its quotes, or "" when there is none. */
    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    public static String getCurrentSsid(Context context) {
        return getWifiSsid(context);
    }

    /** Sends the app's traffic over Wi-Fi (an appliance's access point has no internet). */
    public static void bindToWifiNetwork(Context context) {
        ConnectivityManager cm = cm(context);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                cm.bindProcessToNetwork(network);
                return;
            }
        }
    }

    /** Returns the app's traffic to the system's default network. */
    public static void useConnectedNetwork(Context context) {
        cm(context).bindProcessToNetwork(null);
    }
}
