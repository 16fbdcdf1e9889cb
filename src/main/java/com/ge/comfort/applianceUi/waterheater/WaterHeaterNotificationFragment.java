/*
 * Lists the water heater's notifications as switches, each set from the user's saved preference,
 * and posts a preference whenever a switch is toggled. Loading runs as a chain: loadNotifications
 * fetches the list, and its onNext starts loadPreferences. When that completes, applyPreferences
 * merges the two lists and calls populateSwitches to build the rows. Every request gets an auth
 * token first and retries once with a freshly requested token on a 401. A certificate error or a
 * second 401 opens another activity. The notification and preference lists are shared fields
 * filled by the callbacks, and both load subscriptions are collected for onDestroyView.
 */
package com.ge.comfort.applianceUi.waterheater;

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

public class WaterHeaterNotificationFragment extends AnalyticsFragmentV4 {

    private LinearLayout container;
    private ProgressBar progressBar;
    private String logTag = WaterHeaterNotificationFragment.class.getSimpleName();
    private String jid = "";
    /**
     * Holds both load subscriptions. clear() in onDestroyView unsubscribes them and leaves the
     * composite usable for later adds.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Set by the loadNotifications onNext before loadPreferences starts, so applyPreferences can
     * read it.
     */
    private NotificationDataList notificationList;
    private PreferenceList preferenceList;

    private void loadNotifications() {
        // The token from getAuthToken is passed into the notification list request. Any error,
        // from either step, reaches the onErrorResumeNext below.
        Subscription subscription = ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<NotificationDataList>>() {
            @Override
            public Observable call(String s) {
                return HttpManager.getInstance().getNotificationList(s, "0");
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends NotificationDataList>>() {
            @Override
            public Observable<? extends NotificationDataList> call(Throwable throwable) {
                if (HttpManager.getInstance().getStatusCode(throwable) == 0x191) { // 401 = auth token is invalid
                    // Request a new auth token and retry.
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<NotificationDataList>>() {
                        @Override
                        public Observable<NotificationDataList> call(String token) {
                            // The retry happens only once. An error from this second request is
                            // not caught again and goes straight to onError.
                            return HttpManager.getInstance().getNotificationList(token, "0");
                        }
                    });
                } else { // Otherwise, pass the error to the original subscriber.
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<NotificationDataList>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) { // Handle any expected errors that may have occurred.
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                switch (statusCode) {
                    // Only the default branch hides the progress bar. The certificate and login
                    // cases leave it visible while they start another activity.
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 1000:  // Error 1000 = invalid certificate
                        Intent invalidIntent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                        startActivity(invalidIntent);
                        break;
                    case 0x191: // 401 = auth token is invalid
                        // Still 401 after the token refresh: return the user to the login page.
                        Intent loginIntent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        startActivity(loginIntent);
                        break;
                }
            }

            @Override
            public void onNext(NotificationDataList notificationDataList) { // Success!
                // The notifications must be stored before the preference load starts, because
                // applyPreferences needs both lists.
                notificationList = notificationDataList;
                loadPreferences();
            }
        });

        subscriptions.add(subscription);
    }

    private void loadPreferences() {
        Subscription subscription = ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<PreferenceList>>() {
            @Override
            public Observable<PreferenceList> call(String s) {
                return HttpManager.getInstance().getPreferenceList(s);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends PreferenceList>>() {
            @Override
            public Observable<? extends PreferenceList> call(Throwable throwable) {

                if (HttpManager.getInstance().getStatusCode(throwable) == 0x191) { // 401 = auth token is invalid
                    // Request a new auth token and retry.
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<PreferenceList>>() {
                        @Override
                        public Observable<PreferenceList> call(String token) {
                            return HttpManager.getInstance().getPreferenceList(token);
                        }
                    });
                } else { // Otherwise, pass the error to the original subscriber.
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PreferenceList>() {
            @Override
            public void onCompleted() {
                // Once the preference list has been obtained, apply preferences to the notification list.
                if (notificationList != null && preferenceList != null) {
                    applyPreferences();
                }
            }

            @Override
            public void onError(Throwable throwable) { // Handle any expected errors that may have occurred.
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                switch (statusCode) {
                    default:
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 1000:  // Error 1000 = invalid certificate
                        Intent invalidIntent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                        startActivity(invalidIntent);
                        break;
                    case 0x191: // 401 = auth token is invalid
                        // Still 401 after the token refresh: return the user to the login page.
                        Intent loginIntent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        startActivity(loginIntent);
                        break;
                }
            }

            @Override
            public void onNext(PreferenceList preferenceList){
                // Store this preference list.
                WaterHeaterNotificationFragment.this.preferenceList = preferenceList;
            }
        });

        subscriptions.add(subscription);
    }

    private void applyPreferences() {
        // Strip the jid down to the part used in preference names.
        String jidShort = getActivity().getIntent().getStringExtra("SelectedJid").replace(LegacyManager.getInstance().getXmppServerAddressWithPrefixAt(), "").replace("/wildcat", "");
        // jidShort is the selected jid with the server address prefix and "/wildcat" removed. A
        // preference applies only if its name contains it.
        for (PreferenceItem preference : preferenceList.items) {
            String itemName = preference.getName();
            // Only preferences of this device are applied
            if (itemName.contains(jidShort)) {
                String subString = null;
                // Preference names are split on dots. When the third part contains "notification",
                // that part and the fourth form the key; for example, "a.b.notification_x.y" gives
                // "notification_x.y". A matching name with too few parts makes the indexing throw.
                if (itemName.split("\\.")[2].contains("notification")) {
                    subString = itemName.split("\\.")[2] + "." + itemName.split("\\.")[3];
                } else {
                    continue;
                }
                String itemValue = preference.getValue();
                // Every notification whose name contains the key takes the preference as its
                // default value. parseBoolean gives true only for "true", ignoring case, and false
                // for anything else.
                for (NotificationData notificationData : notificationList.items) {
                    if (notificationData.getName().contains(subString)) {
                        // Every notification matching the preference takes the preference value as its default value.
                        notificationData.setDefaultValue(Boolean.parseBoolean(itemValue));
                    }
                }
            }
        }

        // Finally, populate the notifications in the view.
        populateSwitches();
    }

    /**
     * jidShort is built from the jid field in the same way as in applyPreferences. category is the
     * second "_"-separated part of it, so the jid must contain an underscore. The "{jid}"
     * placeholder in the notification name is replaced to form the preference name, and the value
     * is "true" or "false".
     */
    private void saveNotificationPreference(final NotificationData notification, boolean isChecked) {
        final String itemName = notification.getName();
        String legacyAddress = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();
        final String jidShort = jid.replace(legacyAddress, "").replace("/wildcat", "");
        final String category = jidShort.split("_")[1];
        final String preferenceName = itemName.replace("{jid}", jidShort);
        final String preferenceValue = String.valueOf(isChecked);

        // This request is not added to subscriptions, so clearing them in onDestroyView does not
        // stop it.
        ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<Void>>() {
            @Override
            public Observable<Void> call(String token) {
                return HttpManager.getInstance().postSingleUserPreference(token, category, preferenceName, preferenceValue);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
            @Override
            public Observable<Void> call(Throwable throwable) {

                if (HttpManager.getInstance().getStatusCode(throwable) == 0x191) { // 401 = auth token is invalid
                    // Request a new auth token and retry.
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(String token) {
                            return HttpManager.getInstance().postSingleUserPreference(token, category, preferenceName, preferenceValue);
                        }
                    });
                } else { // Otherwise, pass the error to the original subscriber.
                    return Observable.error(throwable);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) { // Handle any expected errors that may have occurred.
                // Returns early once the fragment is detached, because the intents below need the
                // activity. Status codes other than 1000 and 401 are ignored, and the switch keeps
                // the state the user set.
                if (getActivity() == null) {
                    return;
                }
                int statusCode = HttpManager.getInstance().getStatusCode(throwable);
                switch (statusCode) {
                    case 1000:  // Error 1000 = invalid certificate
                        Intent invalidIntent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                        startActivity(invalidIntent);
                        break;
                    case 0x191: // 401 = auth token is invalid
                        // Still 401 after the token refresh: return the user to the login page.
                        Intent loginIntent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        startActivity(loginIntent);
                        break;
                }
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }

    private void populateSwitches() {
        // Hide the progress bar.
        progressBar.setVisibility(View.GONE);

        // Create a row for each item in the water heater notification list.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The font is loaded from assets once and shared by every row.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/poppins_medium.ttf");
        for (final NotificationData notification : notificationList.items) {
            // Each row is inflated without a parent and attached to container afterwards.
            View row = inflater.inflate(R.layout.water_heater_notification_row, null, false);
            Switch notificationSwitch = (Switch) row.findViewById(R.id.switch_notification);
            notificationSwitch.setText(notification.getDisplayName());
            // The initial state is set before the listener is attached, so filling the list does
            // not post any preferences.
            notificationSwitch.setChecked(notification.getDefaultValue());
            notificationSwitch.setTypeface(typeface);
            notificationSwitch.setOnCheckedChangeListener(createCheckedListener(notification));
            TextView descriptionText = (TextView) row.findViewById(R.id.notification_description_text);
            descriptionText.setText(notification.getDescription());
            //add it to the UI
            container.addView(row);
        }
    }

    /**
     * Each listener captures its own notification, so every toggle posts exactly one preference
     * for that item.
     */
    CompoundButton.OnCheckedChangeListener createCheckedListener(final NotificationData notification) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveNotificationPreference(notification, isChecked);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.navigation_menu_notifications);
        // jid is stored here for saveNotificationPreference, while applyPreferences reads the
        // intent extra again on its own.
        jid = getActivity().getIntent().getStringExtra("SelectedJid");
        final View view = inflater.inflate(R.layout.fragment_water_heater_notification, container, false);

        //grab the ui elements
        this.container = (LinearLayout) view.findViewById(R.id.container);
        // The bar is shown before loading starts.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar stays visible until populateSwitches hides it, after both lists have loaded, or until a load fails.
        progressBar.setVisibility(View.VISIBLE);
        //kick off our loading tasks
        loadNotifications();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes pending loads so their callbacks do not touch the destroyed views.
        subscriptions.clear();
    }

}
