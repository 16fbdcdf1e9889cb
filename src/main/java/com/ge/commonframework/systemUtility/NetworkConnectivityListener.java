/*
 * Turns connectivity broadcasts into a CONNECTED or NOT_CONNECTED State and posts that State to
 * each registered Handler, in a message whose what is the code the handler was registered with.
 * startListening registers the receiver with one context, and stopListening unregisters it and
 * resets the state to UNKNOWN. release does the same and also forgets every handler.
 */
package com.ge.commonframework.systemUtility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.HashMap;

/**
 * Watches connectivity broadcasts and posts the new State to each registered handler, as a
 * message with the "what" it was registered with.
 */
public class NetworkConnectivityListener {

    public enum State { UNKNOWN, CONNECTED, NOT_CONNECTED }

    private final HashMap<Handler, Integer> handlers = new HashMap<>();
    private Context context;
    private State state = State.UNKNOWN;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A broadcast without the EXTRA_NO_CONNECTIVITY extra falls back to false and counts
            // as CONNECTED.
            state = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) ? State.NOT_CONNECTED : State.CONNECTED;
            for (Handler handler : handlers.keySet()) {
                handler.sendMessage(handler.obtainMessage(handlers.get(handler), state));
            }
        }
    };

    public synchronized void startListening(Context context) {
        // Further calls do nothing until stopListening clears context, so the receiver is never
        // registered twice.
        if (this.context == null) {
            this.context = context;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stopListening() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
            state = State.UNKNOWN;
        }
    }

    public void registerHandler(Handler target, int what) {
        handlers.put(target, what);
    }

    public void release() {
        stopListening();
        handlers.clear();
    }
}
