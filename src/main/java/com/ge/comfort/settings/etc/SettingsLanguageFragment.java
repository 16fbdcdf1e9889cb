/*
 * Lets the user pick an app language from resource arrays and saves the choice to a server before
 * applying it locally. onCreateView builds one radio button per display name, preselects the
 * current language and keeps selectedIndex in step with the group. The save button checks
 * connectivity, shows the waiting popup and calls saveLanguage. saveLanguage gets an access token
 * and posts the language. On success it applies the locale and recreates the activity; on error or
 * any other status it shows the retry popup. The pending request lives in one
 * CompositeSubscription, which onDestroy and the popup buttons clear.
 */
package com.ge.comfort.settings.etc;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.Interface.IPrivacyPolicy;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.settings.SettingsMainActivityInterface;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.GeToken;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserPreferredLanguageInfo;
import com.ge.commonframework.systemUtility.DataManager;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Arrays;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingsLanguageFragment extends AnalyticsFragmentV4 {
    /**
     * Index into languages, which also serves as the radio button id because each button's id
     * equals its array position.
     */
    private int selectedIndex;
    private String[] languages;
    /**
     * Each popup is built on first use and reused after that.
     */
    private PopupWithOneButton unavailablePopup,retryPopup;
    /**
     * Holds the in-flight save so it can be cancelled; clear() unsubscribes the held requests but
     * keeps the composite usable for later saves.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created in onCreateView; the save callbacks dismiss it, so saveLanguage must run only after
     * onCreateView.
     */
    private PopupForWaiting waitingPopup = null;

    private void saveLanguage(Context context){
        final UserPreferredLanguageInfo info = new UserPreferredLanguageInfo();
        info.userId = DataManager.LoadDataFromLocal(context, "userId");
        // The posted value is the code from languagesSupported, not the display name shown on the
        // button.
        info.language = languages[selectedIndex];
       // The token fetch and post run on the io scheduler, and results are delivered on the main
       // thread, where the popups and recreate are called.
       subscriptions.add(GeToken.getAccessToken().flatMap(new Func1<String, Observable<Object>>() {
           @Override
           public Observable<Object> call(String token) {
               return HttpManager.getInstance().PostUserPreferredLanguageInfo(token, info);
           }
       }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                waitingPopup.dismiss();
                getRetryPopup().show();
            }

            @Override
            public void onNext(Object object) {
                waitingPopup.dismiss();
                // Expects the response as a Gson map with a status key; any status other than
                // "success", compared ignoring case, goes to the retry popup.
                String status = ((LinkedTreeMap) object).get("status").toString();
                if(status.equalsIgnoreCase("success"))
                {
                    String language = languages[selectedIndex];
                    // The locale is applied only after the server accepts it. restartPending is
                    // set on DashboardActivity, and recreate rebuilds this screen in the new
                    // language.
                    LocaleHelper.setLocale(getActivity(),language,true);
                    DashboardActivity.restartPending =true;
                    getActivity().recreate();
                } else getRetryPopup().show();
            }
        }));
    }
    public PopupWithOneButton getRetryPopup(){
        // A stored country code of US or CA, in any case, selects the _us message. The code is
        // read on every call, but the popup is built only once, so the first message stays.
        String countryCode = DataManager.LoadDataFromLocal(getContext(),"user_country_information");
        int message =  (countryCode.equalsIgnoreCase("US") || countryCode.equalsIgnoreCase("CA"))?  R.string.sorry_gene_desc1_us: R.string.sorry_gene_desc1;
        if (retryPopup == null){
            retryPopup = new PopupWithOneButton(getContext(), R.string.generic_title,message, R.string.btn_ok, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Pending requests are cleared and onPrivacyPolicyChanged is called with the
                    // application's initialized flag only when the context implements
                    // IPrivacyPolicy.
                    if (getContext() instanceof IPrivacyPolicy){
                        subscriptions.clear();
                        ((IPrivacyPolicy) getContext()).onPrivacyPolicyChanged(ComfortApplication.getInstance().initialized);
                    }
                }
            });
        }
        return retryPopup;
    }
    public PopupWithOneButton getUnavailablePopup(){
        if (unavailablePopup == null){
            // The region check runs once, when the popup is first built.
            int message = (CommonUtility.isNorthAmericaCountry(getContext())) ? R.string.unavailable_detail_1_us :R.string.unavailable_detail_1_others;
            unavailablePopup = new PopupWithOneButton(getContext(), R.string.service_detail_2, message,  R.string.btn_ok, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    if (getContext() instanceof IPrivacyPolicy){
                        subscriptions.clear();
                        ((IPrivacyPolicy) getContext()).onPrivacyPolicyChanged(ComfortApplication.getInstance().initialized);
                    }
                }
            });
        }
        return unavailablePopup;
    }
    /**
     * True when at least one entry from getAllNetworkInfo is CONNECTED; false when the service or
     * the array is missing or no entry is connected.
     */
    public boolean isNetworkConnected(){
        boolean isNetworkConnected = false;
        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            android.net.NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if(netInfo != null){
                for(int i =0 ; i< netInfo.length; i++){
                    if(netInfo[i].getState() == NetworkInfo.State.CONNECTED) isNetworkConnected = true;
                }
            }
        }
        return isNetworkConnected;
    }
    @Override
    public void onDestroy() {
        // Cancels a pending save so its callbacks, which use popups and getActivity, do not run
        // after the fragment is destroyed.
        subscriptions.clear();
        super.onDestroy();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.app_bar_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(getActivity() instanceof SettingsMainActivityInterface)
            ((SettingsMainActivityInterface) getActivity()).setToolbarTitle(R.string.account_language);
        setHasOptionsMenu(true);
        ((SettingsMainActivity) getActivity()).updateDebugLabelVisibility();

        View view = inflater.inflate(R.layout.settings_choose_language_layout,container,false);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.languages_radio_group);
        // languages and languagesDisplay are parallel: buttons take display names while
        // selectedIndex indexes the codes. Both arrays must therefore share the same order, and
        // languages must be at least as long as languagesDisplay.
        languages = getResources().getStringArray(R.array.languagesSupported);
        String[] languageDisplay = getResources().getStringArray(R.array.languagesDisplay);
        String prefer = LocaleHelper.getLanguage2(getActivity());
        waitingPopup = new PopupForWaiting(getContext(), getString(R.string.wifi_strong_message_3),getString(R.string.wifi_strong_message_4));

        // Preselects the current language; if it is not in the list, indexOf returns -1 and the
        // first entry, index 0, is used.
        selectedIndex = Arrays.asList(languages).indexOf(prefer);
        if (selectedIndex == -1) selectedIndex = 0;

        for (int i =0; i< languageDisplay.length;i++) {
            RadioButton radioButton = new RadioButton(getActivity(),null);

            radioButton.setText(languageDisplay[i]);
            // Using the array position as id lets group.check and checkedId map directly to
            // indexes in languages.
            radioButton.setId(i);
            // Tints the radio button black when disabled and grey_dark when enabled.
            radioButton.setButtonTintList(new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled}, // disabled
                            new int[]{android.R.attr.state_enabled} // enabled
                    },
                    new int[] {
                            Color.BLACK //disabled
                            ,getResources().getColor(R.color.grey_dark) //enabled

                    }
            ));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fragment_setting_child_ItemSize_COM));
            radioButton.setTextColor(getResources().getColor(R.color.colorTextPrimary_COM));
            radioButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/poppins_regular.ttf"), Typeface.NORMAL);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(10,10,10,10);
            radioButton.setLayoutParams(params);
            group.addView(radioButton);
        }
        // Runs before the listener is attached, so this initial check does not go through it;
        // selectedIndex already holds the value.
        group.check(selectedIndex);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedIndex = checkedId;
            }
        });
        Button saveChangeButton = (Button) view.findViewById(R.id.settings_save_change_button);
        saveChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without any connected network no request is made, and the unavailable popup is
                // shown instead.
                if (isNetworkConnected()) {
                    waitingPopup.show();
                    saveLanguage(getContext());
                } else {
                    getUnavailablePopup().show();
                }
            }
        });
        return view;
    }
}
