/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which the served Firebase
 * instance-id library no longer has. It holds only the member the app uses: a service whose
 * onTokenRefresh runs when it is started with the token-refresh intent.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
