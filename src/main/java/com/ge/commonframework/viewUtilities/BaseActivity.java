/*
 * Activity base class that starts a NetworkConnectivityListener when it is created, stops it when
 * it is destroyed, and forwards connectivity changes to a subclass that implements BaseInterface.
 * The listener posts messages tagged 999 to networkHandler, which turns the State object in each
 * message into a true or false callback.
 */
package com.ge.commonframework.viewUtilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.ge.commonframework.systemUtility.NetworkConnectivityListener;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate only when the activity itself implements BaseInterface; it stays null
     * otherwise, and the handler then drops network messages.
     */
    protected BaseInterface baseListener;
    private final String logTag = BaseActivity.class.getSimpleName();
    protected NetworkConnectivityListener networkConnectivityListener = new NetworkConnectivityListener();
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the activity.
     */
    Handler networkHandler = new Handler() { // Handler class
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999: {
                    if (baseListener == null) { // no interface, do nothing
                        return;
                    }
                    // Any state other than CONNECTED is reported as false.
                    if (msg.obj.equals(NetworkConnectivityListener.State.CONNECTED)) {
                        baseListener.onNetworkStateChanged(true);
                    } else {
                        baseListener.onNetworkStateChanged(false);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkConnectivityListener.startListening(this);
        // The 999 passed here must match the case label in networkHandler, or no callback fires.
        networkConnectivityListener.registerHandler(networkHandler, 999);
        if (this instanceof BaseInterface) {
            baseListener = (BaseInterface) this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkConnectivityListener.stopListening();
    }
}
