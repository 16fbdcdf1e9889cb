/*
 * Shows the selected appliance's notification switches and saves each switch change to the
 * backend. onCreateView reads the appliance type argument and the host activity's selected JID,
 * binds the views and calls fetchNotificationData. That request stores its result and then starts
 * fetchPreferences. When the preferences complete, applyPreferences overwrites matching default
 * values and buildNotificationViews adds one switch row per notification. Both fetches share one
 * CompositeSubscription, which onDestroyView clears before unbinding the views.
 */
package com.ge.comfort.applianceUi.watersoftener;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.utility.NetworkUtils;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.notification.NotificationData;
import com.ge.commonframework.https.jsonstructure.notification.NotificationDataList;
import com.ge.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class WaterSoftenerNotificationFragment extends AnalyticsFragmentV4 {
    /**
     * A hexadecimal string from the fragment arguments, turned into a decimal product line by
     * getProductLine.
     */
    private String applianceType = "";

    /**
     * Holds both fetch requests so that onDestroyView can drop their callbacks before the views
     * they touch are unbound.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The full JID from the host activity's intent. The short form is derived from it in two
     * places.
     */
    private String selectedJid = "";
    /**
     * Set by the first request and read by applyPreferences and buildNotificationViews, so it must
     * be filled before either runs.
     */
    private NotificationDataList notificationData;
    private PreferenceList preferences;
    private Unbinder unbinder = null;

    @BindView(R.id.notification_item_container)
    LinearLayout notificationItemContainer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    private void fetchNotificationData() {
        String productLine = getProductLine();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("PRODUCT_LINE", productLine);

        // The notification list is requested first. Preferences are only fetched from inside
        // onNext, so the second request always waits for this result.
        subscriptions.add(NetworkUtils.request(6, params).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                int errCode = HttpManager.getInstance().getStatusCode(e);
                Intent intent;
                // Status 1000 opens the certificate screen and 401 opens the welcome screen. Any
                // other error hides the progress bar.
                if (errCode == 1000) {
                    intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (errCode == 401) {
                    intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                    startActivity(intent);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(Object obj) {
                WaterSoftenerNotificationFragment.this.notificationData = (NotificationDataList) obj;
                fetchPreferences();
            }
        }));
    }

    private void fetchPreferences() {
        subscriptions.add(NetworkUtils.request(1, null).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                // Views are built only here, after the preference stream completes with both
                // results present. If either result is missing, the progress bar stays visible.
                if (notificationData != null && preferences != null) {
                    applyPreferences();
                }
            }

            @Override
            public void onError(Throwable e) {

                int errCode = HttpManager.getInstance().getStatusCode(e);
                Intent intent;
                if (errCode == 1000) {
                    intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (errCode == 401) {
                    intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                    startActivity(intent);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(Object obj) {
                WaterSoftenerNotificationFragment.this.preferences = (PreferenceList) obj;
            }
        }));
    }

    /**
     * This method will modify the default values of the notification data.
     */
    private void applyPreferences() {
        String xmppDomain = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();
        // Removes the LegacyManager domain and the "/wildcat" suffix, leaving the short JID that
        // preference names contain.
        String shortJid = selectedJid.replace(xmppDomain, "");
        shortJid = shortJid.replace("/wildcat", "");


        for (PreferenceItem item : preferences.items) {
            String key = item.getName();
            // Example: with short JID "abc", the preference "u.abc.notification.salt" with value
            // "true" gives key "notification.salt". Every notification whose name contains that
            // key gets default true. parseBoolean gives false for any value other than "true",
            // ignoring case.
            if (key.contains(shortJid)) {
                String[] items = key.split("\\.");
                int index = 2;
                if (items[index].contains("notification")) {
                    key = items[index] + "." + items[index + 1];
                    String val = item.getValue();

                    for (NotificationData notificationData : this.notificationData.items) {
                        if (notificationData.getName().contains(key)) {
                            notificationData.setDefaultValue(Boolean.parseBoolean(val));
                        }
                    }
                }
            }
        }
        // Rows are built only after defaults are overwritten, so each switch starts in the saved
        // state.
        buildNotificationViews();
    }

    public static WaterSoftenerNotificationFragment newInstance(String applianceType) {
        WaterSoftenerNotificationFragment fragment = new WaterSoftenerNotificationFragment();
        Bundle bundle = new Bundle();
        // onCreateView reads this argument back under the same key.
        bundle.putString("key_appliance_type", applianceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateNotificationPreference(final NotificationData notificationData, final boolean value) {
        String name = notificationData.getName();
        String xmppDomain = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();
        String shortJid = selectedJid.replace(xmppDomain, "");
        shortJid = shortJid.replace("/wildcat", "");
        // The user id is the part of the short JID between the first and second underscore. For
        // example, "abc_user" gives "user".
        String userName = shortJid.split("_")[1];
        // Notification names hold a "{jid}" placeholder, which becomes the short JID to form the
        // stored preference name.
        name = name.replace("{jid}", shortJid);
        String val = String.valueOf(value);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("USER_ID", userName);
        parameters.put("PREFERENCE_NAME", name);
        parameters.put("VALUE", val);
        Observable<Object> observable = NetworkUtils.request(8, parameters);
        // This request is not added to subscriptions, so onDestroyView does not cancel it. The
        // getActivity check returns early when the fragment is no longer attached.
        observable.subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                int errCode = HttpManager.getInstance().getStatusCode(e);
                Intent intent;
                if (errCode == 1000) {
                    intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                    startActivity(intent);
                } else if (errCode == 401) {
                    intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                    // Any other error is ignored, and the switch keeps the state the user set.
                    startActivity(intent);
                }
            }

            @Override
            public void onNext(Object obj) {


            }
        });
    }

    /**
     * Builds notification views from the fetched notification data
     * from the backend.
     */
    private void buildNotificationViews() {
        //toggle off progress bar
        progressBar.setVisibility(View.GONE);
        // Rows are added to notificationItemContainer and are never removed here, so each call
        // appends a full set.
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The font is loaded once and shared by every row.
        Typeface myTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/poppins_medium.ttf");
        for (final NotificationData notificationData : this.notificationData.items) {
            View v = inflater.inflate(R.layout.notification_item_layout, null, false);
            Switch notificationSwitch = v.findViewById(R.id.sw_notification);
            notificationSwitch.setText(notificationData.getDisplayName());
            notificationSwitch.setChecked(notificationData.getDefaultValue());
            notificationSwitch.setTypeface(myTypeface);
            // The listener is attached after setChecked, so setting the initial state sends no
            // update request.
            notificationSwitch.setOnCheckedChangeListener(createCheckedListener(notificationData));
            TextView txtDesc = v.findViewById(R.id.txt_title);
            txtDesc.setText(notificationData.getDescription());
            notificationItemContainer.addView(v);
        }

    }

    protected String getProductLine() {
        // Parses the type as base 16 and returns the decimal text. For example, "1A" gives "26". A
        // type that is not hex throws NumberFormatException.
        int pl = Integer.parseInt(applianceType, 16);
        String pls = String.valueOf(pl);
        return pls;
    }

    /**
     * Each listener captures its own row's NotificationData, so a toggle updates only that
     * preference.
     */
    CompoundButton.OnCheckedChangeListener createCheckedListener(final NotificationData notificationData) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNotificationPreference(notificationData, isChecked);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set Title of the back button.
        getActivity().setTitle(NavigationManager.backLabel);

        if (getArguments() != null) {
            applianceType = getArguments().getString("key_appliance_type");
        }
        Intent intent = getActivity().getIntent();
        selectedJid = intent.getStringExtra("SelectedJid");

        View root = inflater.inflate(R.layout.fragment_water_softener_notification, container, false);
        // Binding must come before the fetch, because the fetch callbacks use progressBar and
        // notificationItemContainer.
        unbinder = ButterKnife.bind(this, root);

        fetchNotificationData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes the pending fetches but keeps the composite usable, so a later view
        // can add new requests.
        subscriptions.clear();

        // unbinding the views.
        if (unbinder != null) {
            unbinder.unbind();
            // Setting this to null stops a second unbind, which would throw.
            unbinder = null;
        }
    }
}
