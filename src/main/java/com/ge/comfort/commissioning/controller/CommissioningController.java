/*
 * Runs the add-appliance wizard in three phases: fetches a provisioning token from the cloud,
 * talks to the appliance's access point through the TempHttpManager singleton (which answers
 * through this class's ITempCommissioningListener methods), then watches websocket presence until
 * the cloud reports the appliance online. aptSent links the phases: once onSendingAptSuccess sets
 * it, a move off the appliance's Wi-Fi onto another Wi-Fi network starts the cloud wait.
 * setListener must come before startCommissioning and any manager callback, since those call the
 * listener without a null check. disconnect releases the receiver, the manager and any presence
 * subscription.
 */
package com.ge.comfort.commissioning.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.ge.comfort.newcommissioning.tempcode.ITempCommissioningListener;
import com.ge.comfort.newcommissioning.tempcode.TempHttpManager;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.systemUtility.NetworkUtil;
import com.ge.commonframework.websocket.WebSocketManger;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Drives the pager wizard: the provisioning token from the cloud, the talk with the appliance's
 * access point (through TempHttpManager), then the wait until the cloud reports the appliance.
 */
public class CommissioningController implements ITempCommissioningListener {
    /**
     * An SSID starting with this prefix counts as the appliance's own network, so "GE_MODULE_1234"
     * gives onAppliance true; a null SSID gives false.
     */
    private static final String APPLIANCE_SSID_PREFIX = "GE_MODULE_";

    private final Context context;
    private CommissioningListener listener;
    private String password = "";
    private String macId = "";
    /**
     * Until this is true, network changes are only reported and never start the cloud wait.
     */
    private boolean aptSent;
    private boolean receiverRegistered;
    /**
     * Non-null while the cloud wait runs, so watchCloud subscribes at most once; it stays set
     * after being disposed on connection, so later watchCloud calls do nothing until disconnect
     * clears it.
     */
    private Disposable presenceSubscription;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkStatus();
        }
    };

    public CommissioningController(Context context) {
        this.context = context;
    }

    public void setListener(CommissioningListener listener) {
        this.listener = listener;
    }

    /** The appliance's 8-letter password. */
    public void setPassword(String password) {
        this.password = password;
    }

    public Observable<Object> fetchProvisioningToken() {
        // Gets an auth token first and feeds it to the provisioning-token request; the work runs
        // on io threads and the result is delivered on the main thread.
        return ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String token) {
                return HttpManager.getInstance().requestApplianceProvisioningToken(token);
            }
        }).cast(Object.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Asks the appliance for its MAC id and the networks it sees. */
    public void startCommissioning() {
        listener.onCommissioningStarted();
        // Each request re-arms the manager with the current password and this controller as
        // callback, so a password set after an earlier request is used by the next one.
        TempHttpManager.getInstance().setPassword(password);
        TempHttpManager.getInstance().initialize(context, this);
        TempHttpManager.getInstance().start();
    }

    public void requestNetworks() {
        TempHttpManager.getInstance().setPassword(password);
        TempHttpManager.getInstance().initialize(context, this);
        TempHttpManager.getInstance().requestNetworkList();
    }

    /** Sends the network chosen on the password or other-network screen, then the provisioning token. */
    public void chooseNetwork(Intent data) {
        // A one-network list is built from the intent extras; a missing extra leaves its field
        // null.
        NetworkInfo network = new NetworkInfo();
        network.ssid = data.getStringExtra("ssid");
        network.securityMode = data.getStringExtra("securityType");
        network.passphrase = data.getStringExtra("routerPassword");
        NetworkList networkList = new NetworkList();
        networkList.networks = new ArrayList<>();
        networkList.networks.add(network);
        TempHttpManager.getInstance().setPassword(password);
        TempHttpManager.getInstance().initialize(context, this);
        TempHttpManager.getInstance().sendSelectedNetwork(networkList);
    }

    /** Tells whether the phone is on the appliance's Wi-Fi; once the token is sent, a home network starts the cloud wait. */
    public void refreshNetworkStatus() {
        String ssid = NetworkUtil.getCurrentSsid(context);
        boolean onAppliance = ssid != null && ssid.startsWith(APPLIANCE_SSID_PREFIX);
        if (listener != null) listener.onNetworkConnectionChanged(ssid, onAppliance);
        // All three must hold: the token was sent, the phone is off the appliance's SSID, and
        // Wi-Fi is connected.
        if (aptSent && !onAppliance && NetworkUtil.isWifiConnected(context)) {
            watchCloud();
        }
    }

    public void registerNetworkReceiver() {
        // The flag blocks double registration and lets pause skip unregisterReceiver when nothing
        // is registered, which would otherwise throw IllegalArgumentException.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(networkReceiver, filter);
            receiverRegistered = true;
        }
    }

    public void pause() {
        if (receiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
    }

    public void disconnect() {
        pause();
        TempHttpManager.getInstance().release();
        if (presenceSubscription != null) {
            presenceSubscription.dispose();
            presenceSubscription = null;
        }
    }

    private void watchCloud() {
        if (presenceSubscription != null) return;
        final WebSocketManger webSocket = WebSocketManger.Companion.getInstance();
        presenceSubscription = webSocket.getSubjectReceivePresence().subscribe(pair -> {
            listener.onRosterRefreshed();
            // A match needs the MAC from onReceiveMacId inside the presence id, compared in lower
            // case: "A1B2" matches "…a1b2…"; an empty macId never matches.
            if (!macId.isEmpty() && pair.getFirst().contains(macId.toLowerCase())) {
                listener.onApplianceFound();
                // The second value true means the appliance is online, which ends the wait.
                if (pair.getSecond()) {
                    listener.onDeviceConnected();
                    presenceSubscription.dispose();
                }
            }
        });
        webSocket.startWebSocket(true);
    }

    @Override
    public void onReceiveMacId(String macId) {
        this.macId = macId;
    }

    @Override
    public void onCommissioningNetworkInfoListUpdated(ArrayList<WifiNetworkInfo> networks) {
        // The list is handed over before onRefresh so the listener has it when it redraws.
        listener.onCommissioningNetworkInfoListUpdated(networks);
        listener.onRefresh();
    }

    @Override
    public void onPostingSelectedWifiInfoSuccess() {
    }

    @Override
    public void onSendingAptSuccess() {
        // The flag is set before the status check so that, if the phone is already on home Wi-Fi,
        // the cloud wait starts at once.
        aptSent = true;
        listener.onSendingAptSuccess();
        refreshNetworkStatus();
    }

    @Override
    public void onCommissioningFailed(int errorCode, String message) {
        listener.onCommissioningFailed(errorCode, message);
    }
}
