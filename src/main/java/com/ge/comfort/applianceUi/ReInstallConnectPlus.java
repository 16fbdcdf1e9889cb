/*
 * Screen that offers to remove the appliance named by the "SelectedJid" intent extra. The
 * appliance's type, looked up through the appliance manager, gates every action: the reinstall
 * button, the cancel button and back respond only for "00", "10", "15", "16" or "0a". Reinstall
 * shows a waiting popup and calls removeAppliance. That deletes the appliance on the server,
 * retrying once with a new token on a 401, then removes it locally and restarts the dashboard as a
 * new task. Failures dismiss the popup and lead to a certificate screen, the welcome screen or an
 * error popup.
 */
package com.ge.comfort.applianceUi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.ActivityTransitionEffect;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReInstallConnectPlus extends Activity{

    /**
     * Both start empty, but onCreate overwrites them from the intent and the appliance manager.
     */
    private String applianceJid = "";
    private String applianceStatus = "";
    private Button reinstallButton;
    private Button cancelButton;

    /**
     * Created in the reinstall click handler before removeAppliance runs, so both result callbacks
     * have a popup to dismiss.
     */
    private PopupForWaiting waitingPopup;


    private void removeAppliance(){
        // Sends the text before the first "_", so "0a_x" sends "0a", and a jid without "_" is sent
        // whole.
        String[] convertString = applianceJid.split("_");
        final String applianceType = convertString[0];

        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String accessToken) {
                        return HttpManager.getInstance().deleteAppliance(accessToken, applianceType);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {
                        // A 401 leads to one token refresh and retry, and errors from the retry
                        // reach onError.
                        int statusCode = HttpManager.getInstance().getStatusCode(throwable);

                        if (statusCode == 401) {
                            return ModelNumberValidateTool.requestAuthToken()
                                    .flatMap(new Func1<String, Observable<Void>>() {
                                        @Override
                                        public Observable<Void> call(String accessToken) {
                                            return HttpManager.getInstance().deleteAppliance(accessToken, applianceType);
                                        }
                                    });
                        }
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {

                        waitingPopup.dismiss();
                        // The appliance is removed locally only after the server delete has
                        // completed.
                        ApplianceMangerKt.Companion.getInstance().removeAppliance(applianceJid);


                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current task, this screen
                        // included, and starts the dashboard as its root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {

                        waitingPopup.dismiss();
                        int code = HttpManager.getInstance().getStatusCode(e);

                        // Code 1000 opens the certificate screen, and a 401 that persists after
                        // the retry opens the welcome screen. Any other code shows a one-button
                        // popup whose text depends on whether the device is in a North America
                        // country.
                        if (code == 1000) {

                            Intent startIntent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                            startActivity(startIntent);

                        } else if (code == 401) {

                            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                            startActivity(intent);

                        } else {

                            int stringId = R.string.connection_error_others_for_ET3;

                            if(CommonUtility.isNorthAmericaCountry(getBaseContext())){
                                stringId = R.string.connection_error_others_for_D;
                            }

                            String errorMessage = getString(stringId);

                            new PopupWithOneButton(ReInstallConnectPlus.this, null
                                    , errorMessage
                                    , getString(R.string.string_OK)
                                    , null).show();

                        }

                    }

                    @Override
                    public void onNext(Void response) {
                    }
                });

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only for the listed types
        // and does nothing for any other type.
        if(!applianceStatus.equals("")){
            switch(applianceStatus) {
                case "00" :
                case "10" :
                case "15" :
                case "16" :
                case "0a" :
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nothing_connected);
        ActivityTransitionEffect.applyBackwardTransition(this);
        Intent intent = getIntent();
        // The type is looked up once here and reused by the back, reinstall and cancel handlers.
        applianceJid = intent.getStringExtra("SelectedJid");
        applianceStatus = ApplianceMangerKt.Companion.getInstance().getType(applianceJid);

        reinstallButton = (Button)findViewById(R.id.reinstallButton);
        reinstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For types outside the listed five, the button does nothing.
                if(!applianceStatus.equals("")){
					
                    switch(applianceStatus) {
                        case "00" :
                        case "10" :
                        case "15" :
                        case "16" :
                        case "0a" :
                            waitingPopup = new PopupForWaiting(ReInstallConnectPlus.this
                                    , null, getString(R.string.removeing_appliance));
                            waitingPopup.show();
                            removeAppliance();
                            break;
                        default:
                            break;
                    }
                }

            }
        });

        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!applianceStatus.equals("")){

                    switch(applianceStatus) {
                        case "00" :
                        case "10" :
                        case "15" :
                        case "16" :
                        case "0a" :
                            finish();
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();



    }
}
