/*
 * Drives the commissioning progress screen: it hands the chosen Wi-Fi network and its passphrase
 * to TempHttpManager. Once the phone is back on a network that is not a module access point, it
 * restarts the web socket, subscribes to its event subjects and ticks off three steps (login,
 * find, finish) as events arrive. A 40-second login retry handler and a 7-minute overall timer
 * both end on the error page, while a provisioned match moves on to the next page after 3 seconds.
 * loginStarted, handlersReleased, the six Disposables and the two timers are shared state.
 * releaseHandlers tears them down and blocks any further network-triggered logins.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.newcommissioning.tempcode.ITempCommissioningListener;
import com.ge.comfort.newcommissioning.tempcode.TempHttpManager;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.Commissioning.CommissioningHttpManager;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.https.jsonstructure.commissioning.PostApt;
import com.ge.commonframework.systemUtility.NetworkUtil;
import com.ge.commonframework.websocket.WebSocketManger;
import com.ge.commonframework.websocket.enums.ProvisionStatus;
import com.ge.commonframework.websocket.enums.WsStatus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ITempCommissioningListener so TempHttpManager callbacks arrive here; of these, only
 * onReceiveMacId acts.
 */
public class CommissioningProgressFragment extends CommissioningCommonFragment implements ITempCommissioningListener {

    CommissioningProgressFragment instance;

    /**
     * Indexes into progressViews and checkViews, which the binding fills in step1, step2, step3
     * order; the lists must keep that order for each index to address its step.
     */
    private static final int STEP_LOGIN = 0;
    private static final int STEP_FIND = 1;
    private static final int STEP_FINISH = 2;

    @BindView(R.id.textview_description) TextView descriptionView;
    @BindViews({R.id.view_progress_step1, R.id.view_progress_step2, R.id.view_progress_step3}) List<View> progressViews;
    @BindViews({R.id.img_check_step1, R.id.img_check_step2, R.id.img_check_step3}) List<View> checkViews;

    private String TAG = getClass().getSimpleName();
    /**
     * Shared by the select-network and APT POST paths. Each success and each errorHandling call
     * reset it to 0, so each path gets at most three retries after its first failure.
     */
    private int currntApiRetryCount = 0;
    private Runnable commissioningFailTimer;

    // 로그인 응답이 없으면 재시도하고, 횟수를 넘기면 실패 처리
    private class CommissioningTimeoutHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message l_msg) {
            int count = l_msg.arg1;
            if(count <= 8){
                loginXmpp(++count);
            } else {
                errorHandling("","Failed to xmpp login");
                disposeSubscriptions();
            }
        }
    }
    private CommissioningTimeoutHandler commissioningTimeoutHandler;

    private Disposable disposeReceiveConnectionStatus;
    private Disposable disposeReceivePresence;
    private Disposable disposeReceiveAllAppliance;
    private Disposable disposeRecevieAllErd;
    private Disposable disposeReceiveErd;
    private Disposable disposeReceiveProvision;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commission_progress, container, false);
        // Views must be bound before initResource, which touches descriptionView and both step
        // lists.
        unbinder = ButterKnife.bind(this,view);

        iCommissioningActivity.onCommissioningStarted();

        WebSocketManger.Companion.getInstance().startWebSocket(true);

        initResource();

        // Registers this fragment as TempHttpManager's listener before the network list is sent,
        // so callbacks such as onReceiveMacId can reach it.
        setHttpManager_temp();
        requestPostWifiInfo_temp();

        instance = this;

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the subscriptions and both timers so nothing pushes a fragment after detach; null
        // then replaces this fragment as TempHttpManager's listener.
        releaseHandlers();
        TempHttpManager.getInstance().initialize(this.getContext(), null);
    }

    @Override
    public void onReceiveMacId(String macId){
        // The id stored here is the selected name that presence, ERD, provision and appliance
        // events are matched against.
        iCommissioningActivity.setSelectedName(macId);
    }

    protected void initResource() {
        setDescription();

        // 7 * 60 * 1000 = 420000 ms overall limit; handlersReleased is cleared so onNetworkChange
        // may start logins again.
        startCommissioningFailTimer(7 * 60 * 1000);
        handlersReleased = false;

        // Only the login spinner shows at first; every check mark and the later spinners stay
        // hidden until events arrive.
        this.progressViews.get(STEP_LOGIN).setVisibility(View.VISIBLE);
        this.checkViews.get(STEP_LOGIN).setVisibility(View.INVISIBLE);
        this.progressViews.get(STEP_FIND).setVisibility(View.INVISIBLE);
        this.checkViews.get(STEP_FIND).setVisibility(View.INVISIBLE);
        this.progressViews.get(STEP_FINISH).setVisibility(View.INVISIBLE);
        this.checkViews.get(STEP_FINISH).setVisibility(View.INVISIBLE);
    }

    private void setHttpManager_temp() {
        // The host value is what gets passed as the password here.
        TempHttpManager.getInstance().setPassword(iCommissioningActivity.getHost());
        TempHttpManager.getInstance().initialize(this.getContext(), this);
    }

    private void requestPostWifiInfo_temp() {
        TempHttpManager.getInstance().sendSelectedNetwork(iCommissioningActivity.getNetworkListWithPassphrase());
    }

    /**
     * Each call restarts the web socket and replaces any pending 408 message with one carrying
     * count, so only the latest attempt's 40-second window is live.
     */
    public void loginXmpp(int count){

        // Subscriptions are set up on a round's first attempt; disposeSubscriptions clears
        // loginStarted, so a retried round subscribes again.
        if (!loginStarted) {
            loginStarted  = true;
            setSubscriptions();
        }

        WebSocketManger.Companion.getInstance().destoryWebSocket();
        WebSocketManger.Companion.getInstance().startWebSocket(true);

        if(commissioningTimeoutHandler == null){
            commissioningTimeoutHandler = new CommissioningTimeoutHandler();
        }
        Message l_msg = new Message();
        l_msg.what = 408;
        l_msg.arg1 = count;

        // Removing first keeps at most one pending timeout; otherwise repeated network changes
        // would stack timeouts that each start their own retry chain.
        commissioningTimeoutHandler.removeMessages(408);
        commissioningTimeoutHandler.sendMessageDelayed(l_msg,40000);
    }

    @Override
    public void onNetworkChange(){
        if (handlersReleased) {
            return;
        }
        // 네트워크 변화를 계속 받고 있지만,
        // 아래 두가지가 충족할때만 loginXmpp을 요청
        // 하나. 엑세스 포인트일때는 하지 않기
        String selectedSSId = NetworkUtil.getCurrentSsid(getActivity());
        // Skips SSIDs with either module access-point prefix.
        if ( selectedSSId.contains("GE_MODULE_") || selectedSSId.contains("GE_OVEN_")) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    // Every connected change restarts the count at 0, so repeated changes extend
                    // the login retry window.
                    loginXmpp(0);
                }
            }
        }
    }

    public void loginComplete(boolean isSuccess) {
        // Posts to the UI thread so callers on any thread can update the views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressViews.get(STEP_LOGIN).setVisibility(View.INVISIBLE);
                // The check view's enabled state carries isSuccess; every caller in this class
                // passes true.
                checkViews.get(STEP_LOGIN).setEnabled(isSuccess);
                checkViews.get(STEP_LOGIN).setVisibility(View.VISIBLE);
                // The find spinner starts only if find is not already checked, so a late login
                // event (presence also calls this) does not restart a finished step.
                if (checkViews.get(STEP_FIND).getVisibility() != View.VISIBLE) {
                    progressViews.get(STEP_FIND).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void findComplete(boolean isSuccess) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressViews.get(STEP_FIND).setVisibility(View.INVISIBLE);
                checkViews.get(STEP_FIND).setEnabled(isSuccess);
                checkViews.get(STEP_FIND).setVisibility(View.VISIBLE);
                progressViews.get(STEP_FINISH).setVisibility(View.VISIBLE);
            }
        });
    }

    public void finishComplete(boolean isSuccess) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressViews.get(STEP_FINISH).setVisibility(View.INVISIBLE);
                checkViews.get(STEP_FINISH).setEnabled(isSuccess);
                checkViews.get(STEP_FINISH).setVisibility(View.VISIBLE);

                // Releasing here stops later events and timers before the 3-second wait for the
                // next page.
                releaseHandlers();
                delayCompletNextPage();
            }
        });
    }

    boolean loginStarted = false;
    private boolean handlersReleased = false;

    /**
     * Any presence event counts as login success. Only a jid containing the lowercased selected
     * name marks find, and an available one requests all ERD values, whose reply returns through
     * onRecevieAllErd.
     */
    public void onReceivePresence(@NotNull String jid, boolean available) {
        loginComplete(true);
        String macId = iCommissioningActivity.getSelectedName();
        if (jid.contains(macId.toLowerCase())) {
            findComplete(true);
            if (available) {
                WebSocketManger.Companion.getInstance().sendRequestApplainceAllErd(macId);
            }
        }
    }


    public void onRecevieAllErd(@NotNull Pair<String, HashMap<String, String>> pair) {
        String jid = pair.getFirst();
        receiveData(jid);
    }

    public void onReceiveProvision(@NotNull String jid) {
        receiveData(jid);
    }

    private void onReceiveErd(String jid, Pair<String, String> erd) {
        receiveData(jid);
    }

    /**
     * With selected name "AB12", a jid "xab12y" matches case-insensitively and marks find. The
     * appliance list is then scanned for an entry whose product id equals the jid, whose encoded
     * id equals the name, or whose product id contains it. A match whose value under "0x0008" is
     * neither empty nor "ff" finishes commissioning.
     */
    private void receiveData(String jid) {
        String macId = iCommissioningActivity.getSelectedName();

        if (jid.toLowerCase().contains(macId.toLowerCase())) {
            findComplete(true);

            boolean isProvisioned = false;

            for (Appliance mappliance : ApplianceMangerKt.Companion.getInstance().getApplianceValues()) {
                if (mappliance.getProductId().equalsIgnoreCase(jid) || mappliance.getEncodedId().equalsIgnoreCase(macId) || mappliance.getProductId().toLowerCase().contains(macId.toLowerCase())) {
                    String appliTypeCode = mappliance.getValue("0x0008");
                    if (!appliTypeCode.isEmpty() && !appliTypeCode.equalsIgnoreCase("ff")) {
                        // finishComplete can run once per matching appliance; any exception it
                        // throws is swallowed.
                        try {
                            finishComplete(true);
                            isProvisioned = true;
                        } catch (Exception e) {

                        }
                    }
                }
            }

            // Once provisioned, the subscriptions and the pending login timeout stop, so no
            // further retry fires.
            if(isProvisioned) {
                disposeSubscriptions();
                if (commissioningTimeoutHandler != null) {
                    commissioningTimeoutHandler.removeMessages(408);
                }
            }
        }
    }

    /**
     * Marks find when an appliance with the selected encoded id is available; the break stops at
     * the first such match.
     */
    private void onReceiveAllAppliance()  {
        String macId = iCommissioningActivity.getSelectedName();
        for (Appliance mMasterApliance : ApplianceMangerKt.Companion.getInstance().getApplianceValues()) {
            if (mMasterApliance.getEncodedId().equalsIgnoreCase(macId)) {
                if(mMasterApliance.isAvailable()) {
                    findComplete(true);
                    break;
                }
            }
        }
    }

    /**
     * Only WsStatus.Started marks login; every other status is ignored.
     */
    private void onReceiveConnectdStatus(WsStatus status){
        if (status == WsStatus.Started) {
            loginComplete(true);
        }
    }

    private void sendSelectedNetwork() {
        postSelectNetwork(iCommissioningActivity.getCommissioningHttpManager(),iCommissioningActivity.getHost(),iCommissioningActivity.getNetworkListWithPassphrase(),iCommissioningActivity.getApplianceToken());
    }

    /**
     * Both callbacks run on the main thread. Success resets the retry counter and chains the APT
     * post with apt, so the APT is sent only after the network post completes; failure goes to
     * errorHandlingInPostSelectedNetwork.
     */
    public void postSelectNetwork(CommissioningHttpManager httpManager, String macId, NetworkList networkList, String apt) {
        Observable<Void> serviceCallResult = httpManager.postSelectNetwork(macId, networkList);
        Observer<Void> observer = new Observer<Void>() {
            @Override
            public void onCompleted() {
                currntApiRetryCount = 0;

                PostApt postApt = new PostApt();
                postApt.apt = apt;

                postCommissioningApt(httpManager,postApt);
            }

            @Override
            public void onError(Throwable e) {
                errorHandlingInPostSelectedNetwork(e);
            }

            @Override
            public void onNext(Void aVoid) {}
        };

        serviceCallResult.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void postCommissioningApt(CommissioningHttpManager httpManager, PostApt postApt){

        Observable<Void> serviceCallResult = httpManager.postCommissioningApt(iCommissioningActivity.getHost(),postApt);
        Observer<Void> observer = new Observer<Void>() {
            @Override
            public void onCompleted() {
                currntApiRetryCount = 0;
            }

            @Override
            public void onError(Throwable e) {
                errorHandlingInPostApt(e,postApt);
            }

            @Override
            public void onNext(Void aVoid) {}
        };

        serviceCallResult.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * A login failure or an unrecognised operation releases handlers and shows the error page. The
     * two POST failures instead fall back to loginXmpp(0), so the web socket path still runs.
     */
    private void errorHandling(String errorMsg, String errorOperation){
        currntApiRetryCount = 0;

        String msgLowerCase = errorMsg.toLowerCase();

        if(errorOperation.equalsIgnoreCase("Failed to xmpp login")) {
            releaseHandlers();
            iCommissioningActivity.pushFragment(nextError);
        }
        else  if(errorOperation.equalsIgnoreCase("Post APT failed.") || errorOperation.equalsIgnoreCase("Post select network error."))
        {
            loginXmpp(0);
        }
        else {
            releaseHandlers();
            iCommissioningActivity.pushFragment(nextError);
        }
    }

    /**
     * Each failure waits 1 s on MainQueue. The counter goes 0→1→2→3 over three resends, and a
     * fourth failure sees 3 and goes to errorHandling, so there are four attempts in all.
     */
    private void errorHandlingInPostSelectedNetwork(final Throwable error){
        int delay = 1000; //milliseconds

        MainQueue.postDelayed(new Runnable() {
            public void run() {
                if(currntApiRetryCount < 3){
                    currntApiRetryCount++;
                    sendSelectedNetwork();
                }
                else
                {
                    errorHandling(error.getMessage(),"Post select network error.");
                }
            }
        }, delay);
    }

    /**
     * Same scheme for the APT, resending the same PostApt through the activity's http manager with
     * the shared counter.
     */
    private void errorHandlingInPostApt(final Throwable error, final PostApt postApt){
        int delay = 1000; //milliseconds

        MainQueue.postDelayed(new Runnable() {
            public void run() {
                if(currntApiRetryCount < 3){
                    currntApiRetryCount++;
                    postCommissioningApt(iCommissioningActivity.getCommissioningHttpManager(),postApt);
                }
                else
                {
                    errorHandling(error.getMessage(),"Post APT failed.");
                }
            }
        }, delay);
    }

    /**
     * These listener callbacks do nothing; progress here is driven by web socket events.
     */
    @Override
    public void onSendingAptSuccess(){
    }

    @Override
    public void onCommissioningFailed(int step, final String msg) {
    }

    @Override
    public void onPostingSelectedWifiInfoSuccess() {
    }

    @Override
    public void onCommissioningNetworkInfoListUpdated(ArrayList<WifiNetworkInfo> networkInfoList) {
    }

    /*-------------------------------------------------------------*/
    /*----------------- Private Functions -------------------------*/
    /*-------------------------------------------------------------*/

    private void setDescription() {
        // LinkMovementMethod makes links in the description respond to taps; a null description
        // leaves the layout's text in place.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);

        if (description != null)
            descriptionView.setText(description);
    }

    private void delayCompletNextPage() {
        // The 3-second delay keeps the final check visible before the next page replaces this one.
        MainQueue.postDelayed(new Runnable() {
            @Override
            public void run() {
                iCommissioningActivity.pushFragment(nextA);
            }
        }, 3000);
    }

    /**
     * Each subscription is created only while its field is null, so repeated calls never
     * double-subscribe; each one forwards its subject's events to the handlers above.
     */
    private void setSubscriptions() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        if(disposeReceiveConnectionStatus == null){
            disposeReceiveConnectionStatus = webSocketManger.getSubjectConnectedStatus().subscribe((WsStatus status) -> onReceiveConnectdStatus(status));
        }
        if(disposeReceivePresence == null){
            disposeReceivePresence = webSocketManger.getSubjectReceivePresence().subscribe((Pair<String,Boolean> pair) -> onReceivePresence(pair.getFirst(),pair.getSecond()));
        }
        if(disposeReceiveAllAppliance == null){
            disposeReceiveAllAppliance = webSocketManger.getSubjectReceiveAllAppliance().subscribe((Unit m_unit) -> onReceiveAllAppliance());
        }
        if(disposeRecevieAllErd == null){
            disposeRecevieAllErd = webSocketManger.getSubjectRecevieAllErd().subscribe((Pair<String, HashMap<String,String>> pair) -> onRecevieAllErd(pair));
        }
        if(disposeReceiveErd == null){
            disposeReceiveErd = webSocketManger.getSubjectReceiveErd().subscribe((Pair<String,Pair<String,String>> pair) -> onReceiveErd(pair.getFirst(),pair.getSecond()));
        }
        if(disposeReceiveProvision == null){
            disposeReceiveProvision = webSocketManger.getSubjectReceiveProvision().subscribe((Pair<String, ProvisionStatus> pair) -> onReceiveProvision(pair.getFirst()));
        }
    }

    /**
     * Disposing and nulling each field lets setSubscriptions subscribe again, and clearing
     * loginStarted makes the next loginXmpp call do so.
     */
    private void disposeSubscriptions(){
        if(disposeReceiveConnectionStatus != null) disposeReceiveConnectionStatus.dispose();
        disposeReceiveConnectionStatus = null;

        if(disposeReceivePresence != null) disposeReceivePresence.dispose();
        disposeReceivePresence = null;

        if(disposeReceiveAllAppliance != null) disposeReceiveAllAppliance.dispose();
        disposeReceiveAllAppliance = null;

        if(disposeRecevieAllErd != null) disposeRecevieAllErd.dispose();
        disposeRecevieAllErd = null;

        if(disposeReceiveErd != null) disposeReceiveErd.dispose();
        disposeReceiveErd = null;

        if(disposeReceiveProvision != null) disposeReceiveProvision.dispose();
        disposeReceiveProvision = null;
        loginStarted = false;
    }

    /**
     * handlersReleased makes onNetworkChange ignore changes until initResource clears it again.
     */
    private void releaseHandlers() {
        handlersReleased = true;
        disposeSubscriptions();
        if(commissioningTimeoutHandler != null){
            commissioningTimeoutHandler.removeMessages(408);
        }
        if (commissioningFailTimer != null) MainQueue.cancel(commissioningFailTimer);
    }

    /**
     * Fetches the cloud appliance list with the stored token. A 401 requests a new token and
     * retries once; other errors reach the empty onError. An item whose id equals the selected
     * name and whose cloud type maps to a code that is neither "ff" nor empty finishes
     * commissioning.
     */
    private void getAppliances(){

        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(String s) {

                        return HttpManager.getInstance().getApplianceList(s);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
                    @Override
                    public Observable<ApplianceList> call(Throwable throwable) {
                        if(HttpManager.getInstance().getStatusCode(throwable) == 401){
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<ApplianceList>>() {
                                        @Override
                                        public Observable<ApplianceList> call(String s) {
                                            return HttpManager.getInstance().getApplianceList(s);
                                        }
                                    });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApplianceList applianceList) {
                        String macId = iCommissioningActivity.getSelectedName();
                        for (ApplianceItem applianceItem : applianceList.items) {
                            if (applianceItem.applianceId.equalsIgnoreCase(macId)) {
                                String appliType = ApplianceMangerKt.Companion.getInstance().getTypeCodeFromCloudString(applianceItem.type);
                                if (!appliType.equalsIgnoreCase("ff") && !appliType.isEmpty()) {
                                    finishComplete(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Cancelling first keeps one pending fail timer. When it fires, it releases handlers and
     * pushes the error page whichever step was reached.
     */
    private void startCommissioningFailTimer(long millis) {
        MainQueue.cancel(commissioningFailTimer);
        commissioningFailTimer = new Runnable() {
            @Override
            public void run() {
                releaseHandlers();
                iCommissioningActivity.pushFragment(nextError);
            }
        };
        MainQueue.postDelayed(commissioningFailTimer, millis);
    }
}
