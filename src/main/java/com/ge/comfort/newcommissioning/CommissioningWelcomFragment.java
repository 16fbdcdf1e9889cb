/*
 * Shows the first commissioning page and keeps the first next button disabled until the activity
 * holds an appliance provisioning token. When the page resumes or the activity reports a network
 * change with no token yet, checkNetworkState registers a NetworkCheckReceiver through an Rx
 * Observable. The first broadcast maps the connectivity status to 0, 1 or 2, and the observer
 * either starts requestProvisioningToken or shows the error popup, then stops listening. The token
 * request exchanges an auth token for a provisioning token and retries once with a fresh auth
 * token on a 401. It stores the result in the activity and local data and re-enables the button on
 * completion. onPause tears down both subscriptions.
 */
package com.ge.comfort.newcommissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.systemUtility.NetworkUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommissioningWelcomFragment extends CommissioningCommonFragment {
    /**
     * Non-null only while a network check is pending; subscribeNetworkChanges uses it to avoid a
     * second registration, and stopNetworkCheck nulls it.
     */
    private NetworkCheckReceiver networkReceiver;

    /**
     * Returned as the tag name, which the activity passes as the fragment-manager tag.
     */
    protected String simpleName = getClass().getSimpleName();
    private Subscription networkSubscription;
    /**
     * Holds the running token chain so cancelTokenRequest can drop it; null when none runs.
     */
    private Subscription tokenSubscription;
    @BindView(R.id.main_image_view)
    ImageView mainImageView;
    @BindView(R.id.title_view)
    TextView title_view;
    @BindView(R.id.description_view)
    TextView descriptionView;
    @BindView(R.id.nextButtonA)
    Button nextButtonA;
    @BindView(R.id.nextButtonB)
    Button nextButtonB;

    /**
     * Cancels any earlier chain first so only one request can deliver a token. The auth token from
     * getAuthToken is exchanged for a provisioning token; the work runs on an io thread and
     * results arrive on the main thread.
     */
    private void requestProvisioningToken() {
        cancelTokenRequest();
                tokenSubscription = ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
            @Override
            public Observable call(String s) {
                return HttpManager.getInstance().requestApplianceProvisioningToken(s);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends ApplianceProvisioningToken>>() {
            @Override

            public Observable<? extends ApplianceProvisioningToken> call(Throwable throwable) {
                if(HttpManager.getInstance().getStatusCode(throwable) ==401){
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
                        @Override
                        public Observable call(String s) {
                            return HttpManager.getInstance().requestApplianceProvisioningToken(s);
                        }
                    });
                }else{
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceProvisioningToken>() {

                    @Override
                    public  void onNext(ApplianceProvisioningToken token ){
                        // The activity copy is what onResume and onNetworkChange test for
                        // emptiness; the local copy is stored under the key "apt".
                        iCommissioningActivity.setApplianceToken(token.apt);
                        DataManager.StoreDataToLocal(getContext(),"apt",token.apt);
                    }
                    @Override
                    public void onCompleted() {

                        // Enabled only on completion, after onNext has stored the token; if the
                        // stream errors the button stays disabled.
                        nextButtonA.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent=null;
                        // Status 1000 opens the certificate screen and 401 (the retry also failed)
                        // the welcome screen, both finishing the host activity; any other code
                        // keeps this page and shows the popup.
                        int errorcode=  HttpManager.getInstance().getStatusCode(e);
                        if( errorcode== 1000){
                            intent= new Intent(getContext(), InvalidCertificateActivity.class);
                        }else if(errorcode== 401){
                            intent = new Intent(getContext(), WelcomeActivity.class);
                        }else {
                             getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                         showErrorPopup();
                                    }
                             });
                             return;
                         }
                        startActivity(intent);
                        getActivity().finish();
                    }

                });
    }


    /**
     * While networkReceiver is set, later calls do nothing and the given observer is dropped.
     * Observable.create runs NetworkCheckReceiver.call on an io thread, which registers the
     * broadcast receiver; values are observed on the main thread.
     */
    private void subscribeNetworkChanges(Observer observer){
        if (networkReceiver == null) {
            IntentFilter networkFilter = new IntentFilter();
            // Both connectivity and Wi-Fi state broadcasts cause the status to be read again.
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            networkReceiver = new NetworkCheckReceiver(networkFilter);
            networkSubscription =  Observable.create(networkReceiver).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }

    }
    /**
     * One-shot: the first value either starts the token request or shows the popup, then the
     * receiver is removed, so a further check needs a new call from onResume or onNetworkChange.
     */
    public void checkNetworkState(){
        subscribeNetworkChanges(new Observer<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer isOnline) {
                // 0 = Wi-Fi, 1 = mobile data
                if(isOnline ==1||isOnline ==0){
                    requestProvisioningToken();
                }else{
                    // Value 2, where neither status string matched, tells the user and leaves the
                    // next button disabled.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorPopup();
                        }
                    });
                }
                // Unsubscribes and unregisters from inside onNext; networkReceiver becomes null so
                // the next checkNetworkState can register again.
                stopNetworkCheck();

            }
        });

    }
    public void showErrorPopup(){
        new PopupWithOneButton(getActivity(),
                R.string.commissioning_wifi_usb_error_popup_title,
                R.string.commissioning_wifi_usb_error_popup_text,
                R.string.popup_btn_ok,
                null).show();
    }
/**
 * Can be called repeatedly: the receiver is unregistered once and then nulled, and unsubscribing
 * an already unsubscribed Rx subscription has no further effect.
 */
public void stopNetworkCheck(){
    if (networkSubscription != null) {
        networkSubscription.unsubscribe();
    }
    if (networkReceiver != null) {
        networkReceiver.unregister();
        networkReceiver = null;
    }
}
/**
 * Nulls the field so callers need not know whether a request exists.
 */
public void cancelTokenRequest(){
    if(tokenSubscription!=null){
        tokenSubscription.unsubscribe();
    }
    tokenSubscription=null;

}
    private void setDescription(){
        // LinkMovementMethod makes link spans in the description text respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText( getString(R.string.commissioning_first_welcome_description) );
    }
    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    @Override
    public String getTagName() {
        return simpleName;
    }

    /**
     * Runs from onCreateView after binding, so the bound views exist. A null button label hides
     * that button and gives it empty text.
     */
    protected void initResource(){
        setDescription();
        title_view.setText(getString(R.string.commissioning_first_welcome_title));
        Glide.with(getContext()).load(resourceId).into(mainImageView);
        setDescription(getString(R.string.commissioning_first_welcome_description));
        NetworkUtil.checkConnection(getActivity());
        nextButtonA.setVisibility( (buttonAText == null) ? View.GONE : View.VISIBLE);
        nextButtonB.setVisibility( (buttonBText == null) ? View.GONE : View.VISIBLE);
        nextButtonA.setText((buttonAText == null) ? "" : buttonAText);
        nextButtonB.setText((buttonBText == null) ? "" : buttonBText);
    }

    @Override
    public boolean isEnableBackward() {
        return isEnableBackward;
    }

    @OnClick
    public void onClickNextA() {
        // Pushes the page stored as nextA onto the activity's stack.
        iCommissioningActivity.pushFragment(nextA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_web_layout, container, false);
        // Fills the @BindView fields through the generated binding; it must come before
        // initResource, which uses them.
        unbinder = ButterKnife.bind(this, view);

        initResource();

        return view;
    }

    @Override
    public void onNetworkChange() {


        if(iCommissioningActivity.getApplianceToken().isEmpty()){
            nextButtonA.setEnabled(false);
            checkNetworkState();
        }

    }

    @Override
    public void onPause() {
        // Both are stopped before the page leaves the screen so no receiver or token callback runs
        // against a paused page.
        stopNetworkCheck();
        cancelTokenRequest();
        super.onPause();

    }

    @Override
    public void onResume() {

        // A non-empty token means the request already succeeded, so no check is started.
        if(iCommissioningActivity.getApplianceToken().isEmpty()){
            nextButtonA.setEnabled(false);
            checkNetworkState();
        }else {
            nextButtonA.setEnabled(true);
        }
        super.onResume();
    }

    /**
     * Bridges a BroadcastReceiver into an Observable: call registers a receiver on the host
     * activity with the given filter, and each broadcast emits 0 for Wi-Fi, 1 for mobile data and
     * 2 otherwise. It never completes; it ends when stopNetworkCheck unsubscribes and unregisters.
     */
    public class NetworkCheckReceiver implements Observable.OnSubscribe<Integer> {
        private BroadcastReceiver receiver;
        private IntentFilter filter;
        public NetworkCheckReceiver(IntentFilter intentFilter){
            filter=intentFilter;
        }
        public void unregister(){
            // call() registers on an io thread, so a page paused at once may have none yet.
            if (receiver != null) getActivity().unregisterReceiver(receiver);
        }

        @Override
        public void call(Subscriber subscriber) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Matched by exact text; any other string, including null, gives 2.
                    String activeNetwork = NetworkUtil.getConnectivityStatusString(context);
                    int networkType;
                    if ("Wifi enabled".equals(activeNetwork)) {
                        networkType = 0 ;
                    } else if ("Mobile data enabled".equals(activeNetwork)) {
                        networkType= 1;
                    }else {
                        networkType= 2;
                    }
                    subscriber.onNext(networkType);
                }
            };
            getActivity().registerReceiver(receiver, filter);
        }
    }

}
