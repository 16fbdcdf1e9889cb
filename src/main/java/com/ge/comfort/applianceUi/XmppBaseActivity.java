/*
 * Keeps an XMPP session tied to app visibility and network state. onCreate registers for
 * foreground/background events and connectivity changes. onResume, onAppForeground and network
 * recovery all reconnect through connectToXmpp, using credentials stored locally as JSON.
 * onAppBackground disconnects on a background thread and, if the dashboard was showing, clears
 * cached appliance values. networkConnected gates reconnects on foreground, and autoConnectEnabled
 * lets subclasses suppress connecting.
 */
package com.ge.comfort.applianceUi;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionInfo;
import com.ge.commonframework.connection.ConnectionInterface;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.systemUtility.AppForegroundDetector;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.viewUtilities.BaseActivity;
import com.ge.commonframework.xmpp.LegacyManager;

import org.json.JSONObject;
import org.json.JSONTokener;

public class XmppBaseActivity extends BaseActivity implements AppForegroundDetector.AppStatusChangeListener {

    protected boolean reconnectPending = true;
    protected boolean autoConnectEnabled = true;
    /**
     * Starts true so the first foreground event tries to connect before any connectivity callback
     * arrives. Only connectionListener updates it.
     */
    private boolean networkConnected = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppForegroundDetector.getInstance().addListener(this);
        ConnectionManager.getInstance().addListener(connectionListener);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resuming without a live session reconnects regardless of networkConnected.
        if (!LegacyManager.getInstance().isConnected()) {
            reconnectPending = true;
            connectToXmpp();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removeListener(connectionListener);
    }


    private void connectToXmpp() {

        String jidPassword = "";

        // Skipped while an attempt is in progress, so resume, foreground and network-up triggers
        // arriving together don't start overlapping connections.
        if (isAutoConnectEnabled() && !LegacyManager.getInstance().isConnecting()) {

            // Any stale session is torn down before connect is called.
            LegacyManager.getInstance().disconnect();

            try {
                // The stored value is a JSON object with string fields jid, jidPassword,
                // xmppAddress and xmppPort. The port is parsed from its string form, so a
                // non-numeric port ends in the catch.
                String xmppDetails = DataManager.LoadDataFromLocal(getBaseContext(), "xmppCredential");
                JSONObject jObject = (JSONObject) new JSONTokener(xmppDetails).nextValue();

                String jid = jObject.getString("jid");
                jidPassword = jObject.getString("jidPassword");
                String xmppAddress = jObject.getString("xmppAddress");
                Integer xmppPort = Integer.parseInt(jObject.getString("xmppPort"));

                LegacyManager.getInstance().connect(jid, jidPassword, xmppAddress, xmppPort);

            } catch (Exception e) {
                // Missing or malformed credentials: stay disconnected
            }
        }
    }

    ConnectionInterface connectionListener = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            networkConnected = true;
            // After network recovery it reconnects only while the app is visible. In the
            // background it waits for onAppForeground.
            if (AppForegroundDetector.getInstance().isAppForeground()) {
                connectToXmpp();
            }
        }

        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {
            networkConnected = false;
        }
    };

    /**
     * Runs the disconnect off the main thread.
     */
    private class DisconnectXmppTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... urls) {
            LegacyManager.getInstance().disconnect();
            return null;
        }

    }

    private boolean isAutoConnectEnabled() {
        return autoConnectEnabled;
    }

    @Override
    public void onAppBackground() {
        if (LegacyManager.getInstance().isConnected()) {
            new DisconnectXmppTask().execute(null, null, null);
            reconnectPending = false;
        }

        // Once the app goes to background while on the Dashboard, clear the values of all appliances
        if (AppForegroundDetector.getCurrentActivityName().equals(DashboardActivity.class.getSimpleName())) {
            for (Appliance appliance : ApplianceMangerKt.Companion.getInstance().getApplianceValues()) {
                appliance.clearValues();
            }
        }
    }

    @Override
    public void onAppForeground() {
        // Without network this does nothing, and the later onConnected callback reconnects
        // instead.
        if (networkConnected) {
            reconnectPending = true;
            connectToXmpp();
        }
    }
}
