package com.ge.comfort;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Invoked for push notifications and delegates them to GCM Intent Service
 * for processing.
 */
public class GCMCustomBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        // Fully qualified name of GCMIntentService in this package; it must change if that class
        // moves.
        return "com.ge.comfort.GCMIntentService";
    }
}
