package com.ge.comfort.newcommissioning.tempcode;

import android.content.Context;

import com.ge.comfort.utility.Converter;
import com.ge.commonframework.https.Commissioning.CommissioningHttpManager;
import com.ge.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.https.jsonstructure.commissioning.PostApt;
import com.ge.commonframework.systemUtility.DataManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The new flow's link to the appliance's access point, over CommissioningHttpManager, with results
 * handed to one ITempCommissioningListener on the main thread. The password is the appliance's
 * 8-letter password; the provisioning token sent last is the one stored locally under "apt".
 */
public class TempHttpManager {
    private static TempHttpManager instance;

    private Context context;
    private ITempCommissioningListener listener;
    private String password = "";
    private Subscription subscription;

    public static synchronized TempHttpManager getInstance() {
        if (instance == null) {
            instance = new TempHttpManager();
        }
        return instance;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** A null listener only stops the callbacks; what runs goes on. */
    public void setListener(Context context, ITempCommissioningListener listener) {
        this.context = (context != null) ? context.getApplicationContext() : null;
        this.listener = listener;
    }

    /** Stops what runs and reports to the given listener from now on. */
    public void initialize(Context context, ITempCommissioningListener listener) {
        stop();
        setListener(context, listener);
    }

    /** Asks the appliance for its MAC id and the networks it sees; reports the list, then the MAC id. */
    public void start() {
        final CommissioningHttpManager manager = new CommissioningHttpManager(password);
        run(manager.getMacId(password).flatMap(acmInfo -> manager.getNetworkList(password)
                .map(networkList -> new Object[]{acmInfo, networkList})), result -> {
            if (listener != null) listener.onCommissioningNetworkInfoListUpdated(Converter.toWifiNetworkInfos((NetworkList) result[1]));
            if (listener != null) listener.onReceiveMacId(((AcmInfo) result[0]).macid);
        });
    }

    public void requestNetworkList() {
        run(new CommissioningHttpManager(password).getNetworkList(password), networkList -> {
            if (listener != null) listener.onCommissioningNetworkInfoListUpdated(Converter.toWifiNetworkInfos(networkList));
        });
    }

    /** Sends the chosen network with its passphrase, then the appliance provisioning token. */
    public void sendSelectedNetwork(NetworkList networkList) {
        final CommissioningHttpManager manager = new CommissioningHttpManager(password);
        final PostApt postApt = new PostApt();
        postApt.apt = (context != null) ? DataManager.LoadDataFromLocal(context, "apt") : null;
        if (networkList == null) {
            report(new IllegalStateException("No network selected."));
            return;
        }
        run(manager.postSelectNetwork(password, networkList)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> {
                    if (listener != null) listener.onPostingSelectedWifiInfoSuccess();
                })
                .observeOn(Schedulers.io())
                .concatWith(manager.postCommissioningApt(password, postApt))
                .toList(), done -> {
            if (listener != null) listener.onSendingAptSuccess();
        });
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void release() {
        stop();
        setListener(null, null);
    }

    private <T> void run(Observable<T> work, Action1<T> onResult) {
        stop();
        subscription = work.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, this::report);
    }

    private void report(Throwable e) {
        String message = String.valueOf(e.getMessage());
        int code = message.contains(CommissioningHttpManager.INVALID_CERTIFICATE) ? 900 : 901;
        if (listener != null) listener.onCommissioningFailed(code, message);
    }
}
