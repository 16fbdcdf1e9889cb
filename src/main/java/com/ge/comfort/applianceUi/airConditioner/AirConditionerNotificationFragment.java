/*
 * Lists the appliance's notification types as switches and saves each switch change as a user
 * preference. fetchNotifications loads up to getDefaultLimit() notifications and, on success,
 * fetchPreferences loads the user's stored preferences. Once both are present, applyPreferences
 * copies the matching stored values into the notifications, and buildNotificationSwitches adds one
 * row for each. Every request gets a token through ModelNumberValidateTool and retries once with a
 * new token after a 401. Requests run on an io thread and report on the main thread. Load
 * subscriptions are held in a composite that is cleared along with the view.
 */
package com.ge.comfort.applianceUi.airConditioner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.notification.NotificationData;
import com.ge.commonframework.https.jsonstructure.notification.NotificationDataList;
import com.ge.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.ge.commonframework.xmpp.LegacyManager;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AirConditionerNotificationFragment extends AnalyticsFragmentV4  {

    private String logTag = AirConditionerNotificationFragment.class.getSimpleName();
    private LinearLayout container;
    private ProgressBar progressBar;
    /**
     * Set by fetchNotifications. applyPreferences changes default values on its items in place,
     * and buildNotificationSwitches then reads them.
     */
    private NotificationDataList notificationData;
    private PreferenceList preferences;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Read from the intent in onCreateView and used by saveNotificationPreference;
     * applyPreferences reads the extra again on its own.
     */
    private String jid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity activity = getActivity();

        activity.setTitle(R.string.notifications);

        Intent intent = activity.getIntent();

        jid = intent.getStringExtra("SelectedJid");

        View rootView = inflater.inflate(R.layout.fragment_air_conditioner_notification, container, false);
        this.container = rootView.findViewById(R.id.notificationSwitchContainer);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Hidden in buildNotificationSwitches once both requests have succeeded, or when one
        // fails.
        progressBar.setVisibility(View.VISIBLE);

        fetchNotifications();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes any pending loads, so their callbacks no longer touch destroyed
        // views. It also leaves the composite usable if the view is created again.
        subscriptions.clear();
    }

    /**
     * Overridable page size, sent as the limit of the notification list request.
     */
    protected String getDefaultLimit() { return "10"; }

    private void fetchNotifications() {

        final String limit = getDefaultLimit();

        Subscription subscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<NotificationDataList>>() {
                    @Override
                    public Observable call(String authToken) {

                        return HttpManager.getInstance().getNotificationList(authToken, limit);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<NotificationDataList>>() {
                    @Override
                    public Observable call(Throwable throwable) {

                        // Only a 401 gets a retry: requestAuthToken fetches a fresh token and the
                        // same request is sent once more. A second failure, or any other error,
                        // goes to onError.
                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {

                            //retry
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<NotificationDataList>>() {
                                @Override
                                public Observable call(String authToken) {

                                    return HttpManager.getInstance().getNotificationList(authToken, limit);
                                }
                            });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NotificationDataList>() {
                    @Override
                    public void onNext(NotificationDataList notificationDataList) {

                        // The preference request starts only after the notifications arrive, so
                        // applyPreferences always has a list to fill.
                        notificationData = notificationDataList;
                        fetchPreferences();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        Intent intent;

                        switch (statusCode) {
                            // Status 1000 opens InvalidCertificateActivity and 401 opens
                            // WelcomeActivity; any other failure hides the progress bar.
                            case 1000:
                                intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(intent);
                                break;
                            case 401:
                                intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                progressBar.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void fetchPreferences() {

        // Follows the same token flow as fetchNotifications and asks getAuthToken again instead of
        // reusing the earlier token.
        Subscription subscription = ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<PreferenceList>>() {
                    @Override
                    public Observable<PreferenceList> call(String token) {

                        return HttpManager.getInstance().getPreferenceList(token);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<PreferenceList>>() {
                    @Override
                    public Observable call(Throwable throwable) {

                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {

                            //retry
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<PreferenceList>>() {
                                @Override
                                public Observable call(String authToken) {

                                    return HttpManager.getInstance().getPreferenceList(authToken);
                                }
                            });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PreferenceList>() {
                    @Override
                    public void onNext(PreferenceList preferenceList) {

                        // Only stored here; the rows are built in onCompleted, after the whole
                        // list has been delivered.
                        preferences = preferenceList;
                    }

                    @Override
                    public void onCompleted() {

                        // Both lists are required, because applyPreferences iterates over both and
                        // builds the rows that hide the spinner.
                        if (notificationData != null && preferences != null) {
                            applyPreferences();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        Intent intent;

                        switch (statusCode) {
                            case 1000:
                                intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(intent);
                                break;
                            case 401:
                                intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                progressBar.setVisibility(View.GONE);
                                break;
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void applyPreferences() {

        Activity activity = getActivity();
        Intent intent = activity.getIntent();

        LegacyManager legacyManager = LegacyManager.getInstance();
        // The XMPP server prefix and the "/wildcat" suffix are removed so the jid can be found
        // inside preference names.
        String prefixXmpp = legacyManager.getXmppServerAddressWithPrefixAt();

        String jid = intent.getStringExtra("SelectedJid");
        final String replacedJid = jid.replace(prefixXmpp, "").replace("/wildcat", "");

        for (PreferenceItem item : preferences.items) {

            String key = item.name;

            // Matching names are split on dots and need at least four segments. For an
            // illustrative name p.JID.notificationX.filter, the key becomes notificationX.filter.
            if (key.contains(replacedJid)) {
                String[] split = key.split("\\.");

                if (split[2].contains("notification")) {
                    key = split[2] + "." + split[3];

                    // Boolean.parseBoolean gives true only for "true" in any letter case; any
                    // other value, including null, turns the notification off.
                    String value = item.value;

                    // Inside the loop the variable shadows the field, but the list iterated is the
                    // field's. Every notification whose name contains the key is updated, so one
                    // preference can set several.
                    for (NotificationData notificationData : notificationData.items) {

                        if (notificationData.getName().contains(key)) {
                            notificationData.setDefaultValue(Boolean.parseBoolean(value));
                        }
                    }
                }
            }
        }

        // Rows are built only after the defaults are applied, because each switch takes its
        // starting state from getDefaultValue.
        buildNotificationSwitches();
    }

    /**
     * Each listener captures its own NotificationData, so a toggle saves the preference for that
     * row only.
     */
    CompoundButton.OnCheckedChangeListener createCheckedListener(final NotificationData data) {

        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                saveNotificationPreference(data, b);
            }
        };
    }

    private void saveNotificationPreference(final NotificationData data, boolean checkedValue) {

        String plainPrefix = data.getName();

        LegacyManager legacyManager = LegacyManager.getInstance();
        String prefixXmpp = legacyManager.getXmppServerAddressWithPrefixAt();
        // For example, once the prefix and suffix are removed, a jid of the form a_b gives the key
        // b. The stripped jid must contain an underscore, or the split index fails.
        final String replacedJid = jid.replace(prefixXmpp, "").replace("/wildcat", "");
        final String key = replacedJid.split("_")[1];
        // The notification name is a template; its {jid} placeholder is replaced by the stripped
        // jid to form the preference name that is posted.
        final String prefix = plainPrefix.replace("{jid}", replacedJid);
        // Sent as the text "true" or "false", which is the form applyPreferences parses back.
        final String value = String.valueOf(checkedValue);

        // Not added to subscriptions, so a save already in flight continues after the view is gone.
        ModelNumberValidateTool.getAuthToken()
                .flatMap(new Func1<String, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(String authToken) {

                        // key, prefix and value are final locals computed above, so the retry
                        // after a 401 posts exactly the same preference.
                        return HttpManager.getInstance().postSingleUserPreference(authToken, key, prefix, value);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Throwable throwable) {

                        if (HttpManager.getInstance().getStatusCode(throwable) == 401) {

                            //retry
                            return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                                @Override
                                public Observable<Void> call(String authToken) {

                                    return HttpManager.getInstance().postSingleUserPreference(authToken, key, prefix, value);
                                }
                            });
                        }

                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    // Nothing is refreshed on success, because the switch already shows the new
                    // state.
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the load callbacks, this one can run after the fragment is
                        // detached, so it returns before using getActivity.
                        if (getActivity() == null) {
                            return;
                        }
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        Intent intent;

                        switch (statusCode) {
                            case 1000:
                                intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(intent);
                                break;
                            case 401:
                                intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                // The switch already shows the change, so the user is told that
                                // it was not saved.
                                new PopupWithOneButton(getActivity(), R.string.ac_error_title,
                                        R.string.ac_apply_setting_failed, R.string.popup_ok_button, null).show();
                                break;
                        }
                    }
                });
    }

    private void buildNotificationSwitches() {

        // Hidden first, even when the list is empty and no rows are added.
        progressBar.setVisibility(View.GONE);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The font asset is loaded once and shared by every row.
        Typeface switchItemTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/poppins_medium.ttf");

        for (NotificationData data : notificationData.items) {

            View notificationView = layoutInflater.inflate(R.layout.item_notification_preference, null, false);
            Switch notificationSwitch = notificationView.findViewById(R.id.notificationSwitch);
            notificationSwitch.setText(data.getDisplayName());
            // The checked state is set before the listener is attached, so showing the stored
            // value does not post a save.
            notificationSwitch.setChecked(data.getDefaultValue());
            notificationSwitch.setTypeface(switchItemTypeface);
            notificationSwitch.setOnCheckedChangeListener(createCheckedListener(data));

            TextView notificationDescription = notificationView.findViewById(R.id.notificationDescription);
            notificationDescription.setText(data.getDescription());

            // Rows are appended to whatever the container already holds; nothing is removed first.
            container.addView(notificationView);
        }
    }
}
