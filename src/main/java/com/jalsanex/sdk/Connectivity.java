/*
 * Answers whether a connected network exists through the system ConnectivityManager; each
 * construction replaces the instance that getInstance returns, which is null until one is made.
 */
package com.jalsanex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network; SdkSettings creates it with the app context.
 */
public class Connectivity {

    private static Connectivity instance;
    private final Context context;

    public Connectivity(Context context) {
        this.context = context.getApplicationContext();
        instance = this;
    }

    public static Connectivity getInstance() {
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
