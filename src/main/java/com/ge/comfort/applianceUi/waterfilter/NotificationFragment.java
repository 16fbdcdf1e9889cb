/*
 * Shows the notification settings for one appliance type as a list of switches and saves each
 * toggle to the server. Loading runs as a fixed chain: loadNotifications fetches the items for the
 * appliance's product line, and its onNext starts loadPreferences. When that stream completes with
 * both results present, applyPreferences copies the saved values into the items and populateItems
 * builds one switch per item. The fields notificationData, preferences and jid link these steps,
 * so onCreateView must read jid and the appliance type before starting the chain, and load
 * requests are cleared when the view is destroyed.
 */
package com.ge.comfort.applianceUi.waterfilter;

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
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.PreferenceItem;
import com.ge.commonframework.https.jsonstructure.notification.NotificationData;
import com.ge.commonframework.https.jsonstructure.notification.NotificationDataList;
import com.ge.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.ge.commonframework.xmpp.LegacyManager;

import java.util.HashMap;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class NotificationFragment extends AnalyticsFragmentV4 {
    @BindView(R.id.notification_item_container)
    LinearLayout notificationItemContainer;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Set by loadNotifications and read by applyPreferences and populateItems; null until the
     * first fetch succeeds.
     */
    private NotificationDataList notificationData;
    /**
     * Set in the preference request's onNext; applyPreferences runs only once both this and
     * notificationData are non-null.
     */
    private PreferenceList preferences;
    /**
     * Hex string from the fragment arguments; getProductLine turns it into a decimal product line.
     */
    private String applianceType = "";
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Full appliance jid from the hosting activity's intent; the server address and "/wildcat" are
     * stripped from it before it is matched or sent.
     */
    private String jid = "";
    private Unbinder unbinder = null;

    /**
     * Keeps the appliance type in the arguments bundle, which Android restores when it re-creates
     * the fragment; onCreateView reads it back.
     */
    public static NotificationFragment newInstance(String type) {
        Bundle args = new Bundle();
        NotificationFragment fragment = new NotificationFragment();
        args.putString("key_appliance_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadNotifications() {
        String productLine = getProductLine();

        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("PRODUCT_LINE", productLine);

        // Request 6 returns the notification items, and the preference request starts only after
        // this one delivers them, so the two run one after the other.
        subscriptions.add(NetworkUtils.request(6, queryParams)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Status 1000 opens InvalidCertificateActivity and 401 opens
                        // WelcomeActivity. Any other error hides the progress bar and shows no
                        // items.
                        Intent intent = null;
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        if (statusCode == 1000) {
                            intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                        } else if (statusCode == 401) {
                            intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        }else
                        {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onNext(Object o) {
                        notificationData = (NotificationDataList) o;
                        loadPreferences();
                    }
                }));
    }

    private void loadPreferences() {
        subscriptions.add(NetworkUtils.request(1, null)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        // Merging waits for onCompleted, after onNext has stored the list; unless
                        // both results are present, nothing is applied and no switches are built.
                        if (notificationData != null && preferences != null) {
                            applyPreferences();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent = null;
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        if (statusCode == 1000) {
                            intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                        } else if (statusCode == 401) {
                            intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        }else
                        {
                            progressBar.setVisibility(View.GONE);
                            return;
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onNext(Object o) {
                        preferences = (PreferenceList) o;
                    }

                }));
    }

    /**
     * A preference matches when its dotted name contains myJid and its third segment contains
     * "notification"; the third and fourth segments joined by a dot are then searched for in each
     * item name. For example, "a.<jid>.notification.alert" gives "notification.alert", and every
     * item whose name contains that text takes the preference value as its default.
     */
    private void  applyPreferences() {
        String xmppServerAddress = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();
        // A jid made of <id>, the server address and "/wildcat" becomes just <id>.
        String myJid = this.jid.replace(xmppServerAddress, "").replace("/wildcat", "");

        for (PreferenceItem preferenceItem : preferences.items) {
            String preferenceName = preferenceItem.getName();
            //Si el nombre de preferences contiene la forma correcta buscada de un item
            if( preferenceName.contains(myJid)) {
                String[] partsPath = preferenceName.split("\\.");
                // Expects at least three dot-separated segments, and a fourth whenever the third
                // contains "notification".
                boolean isNotification = partsPath[2].contains("notification");
                if (isNotification) {
                    String matchValue = partsPath[2] + "."+ partsPath[3];
                    String value = preferenceItem.getValue();
                    for (NotificationData item : notificationData.items) {
                        if( item.getName().contains(matchValue)) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case,
                            // so any other stored value turns the switch off.
                            item.setDefaultValue(Boolean.parseBoolean(value));
                        }
                    }
                }
            }
        }

        populateItems();
    }

    /**
     * Saves one switch change under the item's name with "{jid}" replaced by myJid. myJid must
     * contain an underscore, since USER_ID is the second underscore-separated part: "abc_123"
     * gives "123".
     */
    private void updatePreference(NotificationData item, boolean newValue) {
        String name = item.getName();
        String xmppServerAddress = LegacyManager.getInstance().getXmppServerAddressWithPrefixAt();;
        String myJid = this.jid.replace(xmppServerAddress, "").replace("/wildcat", "");
        String[] jidArgs = myJid.split("_");
        String userId = jidArgs[1] ;

        // For example, "x.{jid}.notification.alert" with myJid "abc_123" becomes
        // "x.abc_123.notification.alert".
        String key = name.replace("{jid}", myJid);
        String value = String.valueOf(newValue);

        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("USER_ID",userId);
        queryParams.put("PREFERENCE_NAME",key);
        queryParams.put("VALUE", value);

        // Not added to subscriptions, so a save in flight is not cancelled with the view.
        NetworkUtils.request(8, queryParams)
                .subscribe(new  Observer<Object>()   {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The save can finish after the fragment has left its activity, so a null
                        // activity ends the handling here.
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = null;
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        if (statusCode == 1000) {
                            intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
                        } else if (statusCode == 401) {
                            intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
                        }else
                        {
                            // The switch already shows the change, so the user is told that it
                            // was not saved.
                            new PopupWithOneButton(getActivity(), R.string.ac_error_title,
                                    R.string.ac_apply_setting_failed, R.string.popup_ok_button, null).show();
                            return;
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Hides the progress bar, then adds one row per notification item, each with a switch showing
     * the item's display name and current default, and the item's description below it.
     */
    private void populateItems() {
        progressBar.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/poppins_medium.ttf");

        for (NotificationData item : notificationData.items) {
            View view = inflater.inflate(R.layout.notification_item, null, false);
            Switch toggle = view.findViewById(R.id.switchItem);
            toggle.setText(item.getDisplayName());
            // The state is set before the listener is attached, so setting the initial value does
            // not send a save request.
            toggle.setChecked(item.getDefaultValue());
            toggle.setTypeface(typeface);
            toggle.setOnCheckedChangeListener(createCheckedListener(item));
            TextView description = view.findViewById(R.id.itemDescription);
            description.setText(item.getDescription());
            notificationItemContainer.addView(view);
        }
    }

    /**
     * Parses the appliance type as hexadecimal and returns it in decimal, so "1A" becomes "26"; a
     * type that is not valid hex, including the empty default, throws NumberFormatException.
     */
    protected String getProductLine() {
        return String.valueOf(Integer.parseInt(this.applianceType,16));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(NavigationManager.backLabel);

        if (getArguments() != null) {
            this.applianceType = getArguments().getString("key_appliance_type");
        }

        this.jid = getActivity().getIntent().getStringExtra("SelectedJid");

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Views must be bound before loadNotifications, whose callbacks use progressBar and
        // notificationItemContainer.
        unbinder = ButterKnife.bind(this, view);

        loadNotifications();
        return view;
    }

    /**
     * Each listener captures its own item, so a toggle saves the preference of the row it belongs
     * to.
     */
    CompoundButton.OnCheckedChangeListener createCheckedListener(NotificationData item) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePreference(item, isChecked);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing the load requests stops their callbacks from touching views that unbind is
        // about to release.
        subscriptions.clear();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the field keeps a later onDestroyView from calling unbind a second time,
            // which would throw.
            unbinder = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
