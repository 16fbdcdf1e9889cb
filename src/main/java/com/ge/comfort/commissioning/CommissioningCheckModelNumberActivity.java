/*
 * Lets the user type or scan an appliance model number, checks it through ModelNumberValidateTool,
 * and on success stores it and writes an encoded form of it to the appliance identified by the
 * "SelectedJid" extra. The text watcher enables the submit button only while the field holds one
 * or more letters or digits. A submit click hides the keyboard, shows a waiting popup and calls
 * validateModelNumber, whose observer either navigates on after a one-second delay or shows an
 * error popup. The "SourceActivity" extra decides whether back presses and post-validation
 * navigation do anything. A LegacyListener is added in onCreate and removed in onDestroy, and its
 * error code 7 closes this screen and opens WelcomeActivity.
 */
package com.ge.comfort.commissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.qrcode.QrCodeReaderActivity;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ModelInformation;
import com.ge.commonframework.systemUtility.ModelUtilities;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.ArrayList;

import rx.Observer;

/**
 * This activity is designed to capture the model number entered by user.
 */
public class CommissioningCheckModelNumberActivity extends Activity {
    /**
     * Mirrors the result of the last text check; it starts false, matching the disabled submit
     * button set up in onCreate.
     */
    private boolean modelNumberValid = false;
    private EditText modelNumberInput;
    private String modelNumber = "";
    /**
     * Filled from the "SelectedJid" extra; it keys the appliance type lookup, storeModelNumber and
     * setErd.
     */
    private String jid = "";
    /**
     * Only the value "DashboardActivity" lets a back press finish the screen and lets
     * navigateToDestination start the next activity.
     */
    private String sourceActivity = "";
    private Button submitButton;
    /**
     * A new popup is created on each submit click; every callback checks for null before
     * dismissing it.
     */
    private PopupForWaiting waitingPopup = null;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // matches() must cover the whole string, so "AB12" passes while "AB-12" and "" fail,
            // because + needs at least one character.
            String match = "[A-Za-z0-9]+";
            modelNumberValid = s.toString().matches(match);
            updateSubmitButton();
        }
    };

    /**
     * Runs after every edit, including the setText("") calls made after a rejected or rescanned
     * model, which disable the button again.
     */
    public void updateSubmitButton() {
        submitButton.setEnabled(this.modelNumberValid);
    }

    /**
     * The waiting popup shown by the submit click is dismissed from onNext, after a valid or
     * a rejected model, and from onError.
     */
    private void validateModelNumber() {
        // The text is copied into the field at submit time, so onNext encodes and stores exactly
        // the string that was checked.
        modelNumber = modelNumberInput.getText().toString();

        ModelNumberValidateTool.fetchModelInformation(modelNumber, new Observer<ModelInformation>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // HttpManager derives the status code from the throwable, and the popup is
                // dismissed before either screen is shown.
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                if (waitingPopup != null) {
                    waitingPopup.dismiss();
                }
                // Only status code 1000 opens InvalidCertificateActivity; any other error shows
                // the error popup.
                if (statusCode == 1000) {
                    Intent intent = new Intent(CommissioningCheckModelNumberActivity.this, InvalidCertificateActivity.class);
                    startActivity(intent);
                } else {
                    CommissioningCheckModelNumberActivity.this.showPopup();
                }
            }

            @Override
            public void onNext(ModelInformation modelInformation) {


                // For a valid model, the number is saved for this jid and written to the appliance
                // as ERD "0x0001", after being turned into hex by stringToHex and then encoded by
                // encodeLengthPrefixed.
                if (modelInformation.valid) {
                    String type = ModelUtilities.stringToHex(modelNumber);
                    String hexValue = ModelUtilities.encodeLengthPrefixed(type);
                    ModelNumberValidateTool.storeModelNumber(jid, modelNumber);
                    ApplianceMangerKt.Companion.getInstance().setErd(jid, "0x0001", hexValue);
                    // The waiting popup stays visible during the one-second delay; navigation,
                    // finish and dismissal happen together afterwards.
                    MainQueue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateToDestination();
                            finish();
                            if (waitingPopup != null) {
                                waitingPopup.dismiss();
                            }
                        }
                    }, 1000L);
                } else {
                    // For a rejected model, clearing the field makes the watcher disable submit,
                    // so the user must enter a new value.
                    CommissioningCheckModelNumberActivity.this.showPopup();
                    modelNumberInput.setText("");
                    if (waitingPopup != null) {
                        waitingPopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Builds the same error popup as showPopup but opens it through showDialog; onActivityResult
     * calls it when a scan returns no text.
     */
    public void dismissPopup() {
        PopupWithOneButton popup = createErrorPopup();
        popup.showDialog();
    }


    public void showPopup() {
        PopupWithOneButton popup = createErrorPopup();
        popup.show();
    }


    /**
     * Only the message depends on the region check; the title and button text are fixed, and no
     * button callback is given.
     */
    private PopupWithOneButton createErrorPopup() {
        int content = CommonUtility.isNorthAmericaCountry(this) ?
                R.string.com_modelValidateFailedTxt : R.string.com_modelPasteClipFailedTxt;
        return new PopupWithOneButton(this,
                R.string.com_modelValidateFailedTitle,
                content,
                R.string.com_modelValidateFailedClipBtnTxt, null);
    }


    private void navigateToDestination() {
        if (sourceActivity != null && sourceActivity.equals("DashboardActivity")) {
            String destinationActivity = getIntent().getExtras().getString("DestinationActivity");

            // DestinationActivity must hold a fully qualified class name for Class.forName; if
            // loading or starting it throws, the exception is ignored, and the caller still
            // finishes this screen.
            try {
                Class<?> destinationClass = Class.forName(destinationActivity);
                Intent intent = new Intent(CommissioningCheckModelNumberActivity.this, destinationClass);
                intent.putExtra("SelectedJid", getIntent().getExtras().getString("SelectedJid"));
                intent.putExtra("SelectedPresence", getIntent().getExtras().getString("SelectedPresence"));
                intent.putExtra("SelectedTheme", getIntent().getIntExtra("SelectedTheme", R.style.gePeople1));
                intent.putExtra("SelectedColor", getIntent().getIntExtra("SelectedColor", R.color.gePeople1AccentColor));
                startActivity(intent);

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Only the error callback acts; roster updates are ignored.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onRosterUpdated(ArrayList rosterItems) {

        }

        @Override
        public void onReceivedData(LegacyDataResponse mResponse) {

            String JID = mResponse.getJid();
            String URI = mResponse.getUri();
            String errData = mResponse.getErdValue();
            String method = mResponse.getMethod();

        }

        @Override
        public void onError(LegacyError error) {
            // Finishing before starting WelcomeActivity removes this screen from the back stack.
            if (error.getCode() == 7) {
                finish();
                Intent intent = new Intent(CommissioningCheckModelNumberActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }

        }
    };


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources resolve in the app's chosen language.
        super.attachBaseContext(LocaleHelper.wrapContextWithLanguage(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 114 is the request code used when the clip box opens QrCodeReaderActivity; the field is
        // cleared first, so a failed scan leaves it empty.
        if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
            modelNumberInput.setText("");
            String getModelNumberContent = data.getStringExtra("modelNumber");
            // A null or empty "modelNumber" result shows the error popup; otherwise the scanned
            // text goes through the caps filter and the watcher like typed input.
            if (getModelNumberContent == null || getModelNumberContent.isEmpty() || getModelNumberContent.equals("")) {
                dismissPopup();
            } else {
                modelNumberInput.setText(getModelNumberContent);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Without the dashboard source the press is ignored, because super.onBackPressed is never
        // called.
        if (sourceActivity != null && sourceActivity.equals("DashboardActivity")) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkmodelnumber);
        // getExtras() is dereferenced directly, so the starting intent must carry extras.
        jid = getIntent().getExtras().getString("SelectedJid");
        sourceActivity = getIntent().getExtras().getString("SourceActivity");
        modelNumberInput = findViewById(R.id.model_txt);
        modelNumberInput.setSingleLine();
        // The AllCaps filter upper-cases input before the watcher sees it, so typing "ab12" leaves
        // "AB12" in the field.
        modelNumberInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        modelNumberInput.addTextChangedListener(this.textWatcher);

        submitButton = findViewById(R.id.submit_btn);
        // Starts disabled until the watcher sees a valid value.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(modelNumberInput.getWindowToken(), 0);
                // The popup is shown before the asynchronous request starts; only the observer
                // callbacks dismiss it.
                waitingPopup = new PopupForWaiting(CommissioningCheckModelNumberActivity.this, CommissioningCheckModelNumberActivity.this.getString(R.string.com_please_wait), getString(R.string.com_please_lWaitMSG));
                waitingPopup.show();
                CommissioningCheckModelNumberActivity.this.validateModelNumber();

            }
        });


        // Only appliances whose type is "0a" (case-insensitive) get the scan zone, the clip-box
        // click handler and the resized top view.
        String applianceType = ApplianceMangerKt.Companion.getInstance().getType(jid);

        if (applianceType.equalsIgnoreCase("0a")) {
            findViewById(R.id.scan_zone).setVisibility(View.VISIBLE);

            findViewById(R.id.clip_box).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CommissioningCheckModelNumberActivity.this, QrCodeReaderActivity.class);
                    startActivityForResult(i, 114);
                }
            });


            // Makes the top view a square whose sides equal the dimen_57_percent dimension, in
            // pixels.
            View viewById = findViewById(R.id.top_txt_show);
            ViewGroup.LayoutParams params = viewById.getLayoutParams();
            int clipHeight = getResources().getDimensionPixelSize(R.dimen.dimen_57_percent);
            params.width = clipHeight;
            params.height = clipHeight;

            viewById.setLayoutParams(params);

        } else {
            findViewById(R.id.scan_zone).setVisibility(View.GONE);
        }

        // Pairs with removeListener in onDestroy so the listener does not outlive the activity.
        LegacyManager.getInstance().addListener(legacyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets presence to "available" on every resume, but only while the connection is up.
        if (LegacyManager.getInstance().isConnected())
            LegacyManager.getInstance().setPresence("available");

    }

    @Override
    protected void onDestroy() {
        LegacyManager.getInstance().removeListener(legacyListener);
        super.onDestroy();
    }
}
