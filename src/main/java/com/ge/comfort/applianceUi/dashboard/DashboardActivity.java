/*
 * Shows the user's appliances as cards and sends a tapped card to its appliance screen or the
 * model-number check, and the add button to commissioning. Each onResume fetches the appliance
 * list and location mode over HTTP, retrying once with a new token after a 401, syncs the shared
 * ApplianceMangerKt cache by jid, and starts a once-a-second refresh that redraws cards from that
 * cache while cardsDirty is set. A LegacyListener and a ConnectionInterface turn cache replies,
 * ERD publishes, roster presence and connection changes into cardsDirty and into the waiting,
 * connection-lost and error popups. For most taps the appliance screen opens only after the
 * stepState bitfield records both the model check and that appliance's cache reply. Closing the
 * waiting popup is also what starts the privacy-policy check, and a feedback SDK form is loaded
 * behind a toolbar icon.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.Interface.IPrivacyPolicy;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.SplashActivity;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.XmppBaseActivity;
import com.ge.comfort.commissioning.CommissioningCheckModelNumberActivity;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.erdStrip.airConditioner.ErdOperationMode;
import com.ge.comfort.erdStrip.splitairconditioner.ErdSplitAvailableMode;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.utility.PrivacyPolicy;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionInfo;
import com.ge.commonframework.connection.ConnectionInterface;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.https.jsonstructure.ModelInformation;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationMode;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.viewUtilities.BaseInterface;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyRosterResponse;
import com.jalsanex.nebulacxsdk.Nebula;
import com.jalsanex.nebulacxsdk.NebulaActionListener;
import com.jalsanex.nebulacxsdk.NebulaError;
import com.jalsanex.nebulacxsdk.NebulaFormLoadListener;
import com.jalsanex.nebulacxsdk.NebulaFormShowListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DashboardActivity extends XmppBaseActivity implements DashboardAdapter.ClickListener, IPrivacyPolicy, BaseInterface {
    /**
     * When set, the next onResume clears it, starts a fresh DashboardActivity with CLEAR_TOP and
     * NEW_TASK, finishes this one and returns before the appliance list is requested. Clearing it
     * first keeps the new instance from restarting again.
     */
    public static boolean restartPending;
    @BindView(R.id.appliance_grid_view)
    RecyclerView applianceCardListView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Holds the language-wrapped context from attachBaseContext, which runs before onCreate;
     * onCreate then replaces it with the activity itself.
     */
    Context localizedContext;
    @BindView(R.id.img_geolocation_mode)
    ImageView imgGeolocationMode;
    /**
     * Starts true, is set false by onDisconnected and back to true by onConnected. Because
     * onConnected opens a waiting popup only while this is false, that popup appears after a
     * reconnect but not on the first connection.
     */
    private boolean connectionReady = true;
    private PopupForWaiting waitingPopup = null;
    /**
     * Set by the first cache reply and not cleared again in this class; refreshCards hands it to
     * each card's refreshCardText.
     */
    private boolean cacheReceived = false;
    private PopupWithOneButton connectionLostPopup = null;
    /**
     * privacyPending and privacyNeedsCheck must both be true when dismissWaitingIfReady closes the
     * waiting popup for the privacy check to run, and both are then cleared. privacyPending starts
     * false and is only set by resetPrivacyState in onPause, so the check cannot run before the
     * first pause.
     */
    private boolean privacyPending;
    private PopupWithOneButton errorPopup = null;
    private boolean privacyNeedsCheck = true;
    private PopupWithOneButton pendingDialog = null;
    private DashboardAdapter cardAdapter = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Intent launchIntent;
    private BroadcastReceiver notificationReceiver = null;
    /**
     * Raw list of jid strings found removed, added or renamed in the latest appliance-list
     * response. onNext clears it, the sync methods create it on demand, and onCompleted rebuilds
     * the cards only when it holds at least one jid.
     */
    private ArrayList changedJids = null;
    /**
     * Set in onNext and read in onCompleted, which RxJava calls after onNext on the same observer.
     */
    private WeakReference<DashboardActivity> activityRef;
    private ArrayList<Appliance> fetchedAppliances;
    /**
     * Shown while a tapped appliance is being opened; cleared by resetLoadingState when the step
     * flow ends and by onPause.
     */
    private PopupForWaiting loadingPopup = null;
    private String countryMessage = "";
    /**
     * String resource for the connection-lost popup body, chosen in onCreate from the user's
     * country.
     */
    private int messageResId;
    /**
     * Set whenever cached data, presence or publishes may have changed a card; refreshCards
     * redraws only while it is true and then clears it, so many events between two ticks cost one
     * redraw.
     */
    private boolean cardsDirty = false;
    private String geolocationMode;
    /**
     * periodicRefresh reposts itself every 1000 ms while the activity is resumed; cardRefresh
     * rebuilds the card list and is debounced by onReceivedData.
     */
    private Runnable periodicRefresh;
    private Runnable cardRefresh;
    /**
     * ERD keys whose publish messages mark the cards dirty; publishes with any other key are
     * ignored.
     */
    private HashSet<String> erdKeysOfInterest = new HashSet<>();
    private PrivacyPolicy privacyPolicy = new PrivacyPolicy();
    /**
     * Fetches the account's appliance list off the main thread and syncs it into the
     * ApplianceMangerKt cache on the main thread. The token from getAuthToken is tried first; on a
     * 401 a token from requestAuthToken is used for one retry, and any other error, or a 401 from
     * the retry, reaches onError.
     */
    private void loadApplianceList() {
        subscriptions.add(ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
            @Override
            public Observable<ApplianceList> call(String pToken) {
                return HttpManager.getInstance().getApplianceList(pToken);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
            @Override
            public Observable<ApplianceList> call(Throwable e) {
                if (HttpManager.getInstance().getStatusCode(e) == 401) {
                    return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<ApplianceList>>() {
                        @Override
                        public Observable<ApplianceList> call(String pToken) {
                            return HttpManager.getInstance().getApplianceList(pToken);
                        }
                    });
                } else {
                    //otherwise just pass the error down the chain
                    return Observable.error(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApplianceList>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext. changedJids is non-empty only when the sync found an
                        // appliance removed, added or renamed, and only then is the card list
                        // rebuilt from the cache and redrawn. dismissWaitingPopup is called
                        // directly here, so unlike dismissWaitingIfReady this path does not start
                        // the privacy check.
                        if (changedJids != null && changedJids.size() > 0) {
                            Iterator iter = changedJids.iterator();
                            while (iter.hasNext()) {
                                String jid = (String)iter.next();
                            }
                            DashboardActivity activity = activityRef.get();
                            if (activity != null) {
                                if (activity.cardAdapter != null) {
                                    activity.cardAdapter.setCardInfos(activity.buildCardInfos());
                                }
                                // buildCardInfos already replaced the list, but cardsDirty forces
                                // refreshCards to reload each card's nickname and presence text.
                                activity.cardsDirty = true;
                                activity.refreshCards();
                            }
                        }
                        dismissWaitingPopup();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Status codes other than 401 and 1000 are not acted on here, and this
                        // path does not close the waiting popup.
                        int statusCode = HttpManager.getInstance().getStatusCode(e);
                        switch (statusCode) {
                            case 401://unauthorized;
                                Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                                startActivity(intent);
                                break;
                            case 1000://Certification Error
                                intent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }

                    @Override
                    public void onNext(ApplianceList pApplianceList) {
                        activityRef = new WeakReference<DashboardActivity>(DashboardActivity.this);
                        fetchedAppliances = new ArrayList<Appliance>();
                        // Clears jids from an earlier response so onCompleted only sees changes
                        // found in this one.
                        if (changedJids != null) {
                            changedJids = null;
                        }

                        Iterator<ApplianceItem> iter = pApplianceList.getItems().iterator();
                        while (iter.hasNext()) {
                            ApplianceItem applianceItem = iter.next();
                            // Each server item is converted to the Appliance type that the cache
                            // stores.
                            Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(applianceItem);
                            fetchedAppliances.add(appliance);
                        }
                        int fetchedAppliancesCount = fetchedAppliances.size();
                        int cachedAppliancesCount = ApplianceMangerKt.Companion.getInstance().getSize();
                        ArrayList<Appliance> cachedAppliances = ApplianceMangerKt.Companion.getInstance().getAppliances();
                        Iterator iterator = cachedAppliances.iterator();
                        while (iterator.hasNext()) {
                            Appliance cachedAppliance = (Appliance)iterator.next();
                        }

                        // Equal counts sync the cache by jid and then compare nicknames.
                        // Different counts only sync the cache by jid.
                        if (fetchedAppliancesCount == cachedAppliancesCount) {
                            // Only build this list of stuff that has changed.
                            syncAppliancesFromList(fetchedAppliances);
                            // With equal counts the jid sync can still add and remove: cache {A,B}
                            // and response {A,C} removes B, adds C and records both. The nickname
                            // pass then records any appliance whose cached nickname differs from
                            // the response.
                            updateChangedAppliances(fetchedAppliances);
                        } else {
                            // Example: cache {A,B} and response {A,B,C} adds C and records only C;
                            // nicknames of A and B are not compared on this path.
                            syncAppliancesFromList(fetchedAppliances);
                        }
                    }
                })
        );
    }

    /**
     * Masks the secondary bits 4 and 8; for stepState 5 this returns 4.
     */
    private int getSecondaryStep() {
        return stepState & (flagStep4 | flagStep8);
    }

    /**
     * Builds one card per cached appliance, in the order getApplianceValues yields them; an
     * appliance for which DashboardCardInfo.createCardInfo returns null gets no card.
     */
    private ArrayList buildCardInfos() {
        ArrayList cardInfos = new ArrayList();
        int applianceCount = ApplianceMangerKt.Companion.getInstance().getSize();
        Collection<Appliance> cachedAppliances = ApplianceMangerKt.Companion.getInstance().getApplianceValues();
        for (Appliance appliance : cachedAppliances) {
            DashboardCardInfo cardInfo = DashboardCardInfo.createCardInfo(appliance.getApplianceType(), appliance.getJid(), appliance.getNickName(), appliance.getPresence());
            if (cardInfo != null) {
                cardInfos.add(cardInfo);
            }
        }
        return cardInfos;
    }
    /**
     * Reads the "real" screen metrics, including decorations like the navigation bar.
     */
    private void readRealScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
    }

    /**
     * Masks the primary bits 1 and 2; for stepState 5 this returns 1.
     */
    private int getPrimaryStep() {
        return stepState & (flagStep1 | flagStep2);
    }

    /**
     * Shown by onRequestPermissionsResult when location access was refused; its button has no
     * callback.
     */
    private MaterialDialog createInfoDialog() {
        return new PopupWithOneButton(this, R.string.generic_message_positive,R.string.msg_permission_denied_message,R.string.generic_button_ok,null);
    }

    /**
     * The OK button asks for coarse and fine location with request code 2000, which
     * onRequestPermissionsResult checks before acting.
     */
    private MaterialDialog createLocationPermissionDialog() {
        return new PopupWithOneButton(this,R.string.generic_message_positive,R.string.msg_permission_required_message,R.string.generic_button_ok,new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                ActivityCompat.requestPermissions(DashboardActivity.this, new String[] {"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"},2000);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the user's chosen language before passing it on, then
        // reloads the static label tables of cards, operation modes, split modes and fan settings
        // so they read their strings from that context.
        localizedContext = LocaleHelper.wrapContextWithLanguage(newBase);
        super.attachBaseContext(localizedContext);
        DashboardCardInfo.reloadStrings(localizedContext);
        ErdOperationMode.refreshLabels(localizedContext);
        ErdSplitAvailableMode.reloadLabels(localizedContext);
        ErdFanSetting.loadLabels(localizedContext);
        // attachBaseContext runs before onCreate, so cardAdapter is still null here and
        // refreshCards only reaches dismissWaitingIfReady, which does nothing while no waiting
        // popup exists.
        refreshCards();
    }

    /**
     * True only after the location-mode request returned a non-null mode; updateGeolocationIcon
     * combines it with the card count.
     */
    boolean geolocationEnabled = false;

    /**
     * Hides the geolocation feature until the server answers: the flag is cleared up front, then
     * the request uses the same 401 retry as loadApplianceList. A non-null mode enables and draws
     * the icon; a null mode or any error disables it.
     */
    private void fetchUserLocationMode() {
        geolocationEnabled = false;
        subscriptions.add(ModelNumberValidateTool.getAuthToken().flatMap(new Func1<String, Observable<UserLocationMode>>() {
                @Override
                public Observable<UserLocationMode> call(String pToken) {
                    return HttpManager.getInstance().getUserLocationMode(pToken);
                }}).onErrorResumeNext(new Func1<Throwable, Observable<UserLocationMode>>() {
                    @Override
                    public Observable<UserLocationMode> call(Throwable e) {
                    if (HttpManager.getInstance().getStatusCode(e) == 401) {
                        return ModelNumberValidateTool.requestAuthToken().flatMap(new Func1<String, Observable<UserLocationMode>>() {
                            @Override
                            public Observable<UserLocationMode> call(String pToken) {
                                return HttpManager.getInstance().getUserLocationMode(pToken);
                            }
                        });
                    } else {
                        //otherwise just pass the error down the chain
                        return Observable.error(e);
                    }
                }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserLocationMode>() {
                       @Override
                       public void onCompleted() {
                       }
                       @Override
                       public void onError(Throwable e) {
                           setGeolocationEnabled(false);
                       }
                       @Override
                       public void onNext(UserLocationMode pLocationMode) {
                            if (pLocationMode.mMode != null) {
                               setGeolocationEnabled(true);
                                   showGeolocationMode(pLocationMode.mMode);
                            } else {
                                setGeolocationEnabled(false);
                            }
                           }
                   }));
    }

    /**
     * Compares card membership by jid only, ignoring order and text. Example: adapter [A,B] with
     * new [B,A] gives false; new [A,C] gives true through the jid check, and new [A] gives true
     * through the count check.
     */
    private boolean isCardListChanged(ArrayList cardInfos) {
        if (cardAdapter.getItemCount() != cardInfos.size()) {
            return true;
        }
        HashSet cachedJids = new HashSet();
        for (int i = 0; i < cardAdapter.getItemCount(); i++) {
            DashboardCardInfo info = cardAdapter.getCardInfo(i);
            cachedJids.add(info.jid);
        }
        Iterator iter = cardInfos.iterator();
        while (iter.hasNext()) {
            DashboardCardInfo cardInfo = (DashboardCardInfo)iter.next();
            if (cachedJids.contains(cardInfo.jid) == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from onPause: closes privacy popups and rearms both flags so the next closing of the
     * waiting popup runs the terms check again.
     */
    private void resetPrivacyState() {
        privacyPolicy.dismissPopups();
        privacyNeedsCheck = true;
        privacyPending = true;
    }


    /**
     * Registers at most one receiver, guarded by the null check; it is not exported, so broadcasts
     * from other apps do not reach it. unregisterNotificationReceiver clears the field so the next
     * onResume can register again.
     */
    private void registerNotificationReceiver() {
        if (notificationReceiver == null) {
            // Start listening for notification data
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("NotificationData");
            notificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("NotificationData")) {
                        String message = intent.getStringExtra("Message");
                        // Ignore a repeat of the last message.
                        if (!lastNotificationMessage.equals(message)) {
                            lastNotificationMessage = message;
                            // showErrorPopup drops the text when an error popup is already open,
                            // but the message is still recorded as the last one.
                            showNotification(lastNotificationMessage);
                        }
                    }
                }
            };
            ContextCompat.registerReceiver(this, notificationReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Jid whose cache reply completes the secondary step; set by startSelectedAppliance and
     * cleared when that reply arrives or when the model-number page is chosen.
     */
    private String selectedJid = "";
    /**
     * Starts the two-part check before opening a tapped appliance: stepState is reset, a loading
     * popup is shown once, and the appliance's cache is requested so onReceivedData can set step
     * 4. launchIntent must already hold SelectedJid, as onItemClick sets it. For types 0e, 0a and
     * 16 the primary step is set to 1 at once; other types wait on validateSelectedModel for step
     * 1 or 2.
     */
    private void startSelectedAppliance() {
        selectedJid = launchIntent.getStringExtra("SelectedJid");
        stepState = 0;
        if (loadingPopup == null) {
            loadingPopup = new PopupForWaiting(this,getString(R.string.server_loading_home_message_positive),getString(R.string.server_loading_home_message_negative));
            loadingPopup.show();
        }

        LegacyManager.getInstance().requestCache(selectedJid);
        String type = ApplianceMangerKt.Companion.getInstance().getType(selectedJid);
        if ("0e".equalsIgnoreCase(type) || "0a".equalsIgnoreCase(type) || "16".equalsIgnoreCase(type)) {
            setPrimaryStep(flagStep1);
        } else {
            validateSelectedModel();
        }
    }


    /**
     * Updates the secondary bits of the step state and advances the flow.
     */
    private void setSecondaryStep(int step) {
        // Replaces only bits 4 and 8. Example: stepState 1 with step 4 gives (1 & ~12) | 4 = 5, so
        // handleStepTransition sees primary 1 and secondary 4 and opens the destination.
        stepState = (stepState & ~(flagStep4 | flagStep8)) | step;
        handleStepTransition();
    }

    /*
     * Uses nebula to set the home id.
     */
    private void submitHomeId(String homeId) {
        // Called from loadNebulaForm's onFormLoaded with the application's homeId.
        Nebula.performAction(this,
                "homeid",
                homeId,
                new NebulaActionListener() {
                    @Override
                    public void onActionSuccess() {
                        // The toolbar view is added only here; a failure leaves the toolbar unchanged.
                        addToolbarView();
                    }

                    @Override
                    public void onActionFailed(NebulaError nebulaError) {
                    }
                });
    }
    /**
     * Replaces only bits 1 and 2. Example: stepState 4 with step 2 gives (4 & ~3) | 2 = 6; primary
     * 2 sends the user to the model-number page whatever the secondary bits hold.
     */
    private void setPrimaryStep(int step) {
        stepState = (stepState & ~(flagStep1 | flagStep2)) | step;
        handleStepTransition();
    }
    /**
     * Shows the current geolocation mode.
     *
     * @param mode
     */
    private void showGeolocationMode(String mode) {
        // The image view is updated in a runnable posted to the UI thread. Only the four listed
        // modes change the icon and geolocationMode; any other string leaves both as they were.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case "VACATION":
                        geolocationMode = "VACATION";
                        imgGeolocationMode.setImageResource(R.drawable.ic_menu_vacation);
                        break;
                    case "AWAY":
                        geolocationMode = "AWAY";
                        imgGeolocationMode.setImageResource(R.drawable.ic_menu_away);
                        break;
                    case "HOME":
                        geolocationMode = "HOME";
                        imgGeolocationMode.setImageResource(R.drawable.ic_menu_home);
                        break;
                    case "SLEEP":
                        geolocationMode = "SLEEP";
                        imgGeolocationMode.setImageResource(R.drawable.ic_menu_sleep);
                        break;
                }
            }
        });
    }

    /**
     * Detaches the receiver and both listeners before starting commissioning and finishing, so
     * this screen stops reacting to events once it leaves.
     */
    private void goToAddAppliance(){
        unregisterNotificationReceiver();
        LegacyManager.getInstance().removeListener(legacyListener);
        ConnectionManager.getInstance().removeListener(connectionListener5);

        Intent intent = new Intent(DashboardActivity.this, CommissioningSelectApplianceActivity.class);
        startActivity(intent);
        finish();
    }

    private void showNotification(String message) {
        showErrorPopup(message);
    }

    private void resetLoadingState() {
        dismissLoadingPopup();
    }

    /**
     * setIntent makes later getIntent calls see the new intent. Unlike onCreate, which routes a
     * notificationMessage extra through SplashActivity, a running dashboard shows the message in
     * its error popup directly.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        if (intent.getExtras() != null) {
            String notificationMessage = intent.getExtras().getString("notificationMessage");

            if (notificationMessage != null && !notificationMessage.isEmpty()) {
                showErrorPopup(notificationMessage);
            }
        }
        super.onNewIntent(intent);
    }

    private void unregisterNotificationReceiver() {
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
    }

    /**
     * Called every second by periodicRefresh and after cache, roster and error events. While cards
     * are dirty, each card re-reads its nickname and presence from the cache and is notified if
     * refreshCardText reports a change; the whole list is then notified as well and the flag
     * cleared. A clean call instead tries to close the waiting popup.
     */
    private void refreshCards() {
        if (cardsDirty && cardAdapter != null) {
            int cardCount = cardAdapter.getItemCount();
            // The card count may have changed, so the geolocation icon's visibility is recomputed
            // here too.
            updateGeolocationIcon();
            for (int i = 0; i < cardCount; i++) {
                DashboardCardInfo info = cardAdapter.getCardInfo(i);
                String nickName = ApplianceMangerKt.Companion.getInstance().getNickName(info.jid);
                String presence = ApplianceMangerKt.Companion.getInstance().getPresence(info.jid);
                boolean changed = info.refreshCardText(cacheReceived, nickName, presence);
                if (changed) {
                    cardAdapter.notifyItemChanged(i);
                }
            }
            cardAdapter.notifyDataSetChanged();
            cardsDirty = false;
        } else {
            dismissWaitingIfReady();
        }
    }

    /**
     * For each roster entry, the first card with the same jid and a different status takes the new
     * status, and when it becomes "available" that appliance's cache is requested again. A null
     * list changes nothing, and cardsDirty is set only when a status changed.
     */
    private void applyRosterPresence(ArrayList rosterResponseItems) {
        int cardCount = cardAdapter.getItemCount();
        if (rosterResponseItems != null) {
            for (Object obj : rosterResponseItems) {
                LegacyRosterResponse response = (LegacyRosterResponse)obj;
                String jid = response.getJid();
                for (int i = 0; i < cardCount; i++) {
                    DashboardCardInfo info = cardAdapter.getCardInfo(i);
                    if (info.jid.equals(jid) && !info.status.equals(response.getPresence())) {
                        info.status = response.getPresence();
                        if (response.getPresence().equals("available")) {
                            LegacyManager.getInstance().requestCache(jid);
                        }
                        cardsDirty = true;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Bits 1 and 2 form the primary part of stepState, set from the model-number check; bits 4 and
     * 8 form the secondary part, where 4 is set when the selected appliance's cache arrives.
     */
    private final int flagStep1 = 1;
    private final int flagStep2 = 2;
    private final int flagStep4 = 4;
    private final int flagStep8 = 8;
    // Bitfield of the steps reached on the way to the selected appliance's screen.
    private int stepState = 0;

    /**
     * Acts on the combined steps. Primary 2 wins: the model-number page opens with the extras
     * built in onItemClick. Otherwise the destination opens only when primary is 1 and secondary
     * is 4, for example stepState 5; stepState 1 or 4 alone does nothing yet. Both exits clear
     * launchIntent and the loading popup.
     */
    private void handleStepTransition() {
        int secondaryStep = getSecondaryStep();
        int primaryStep = getPrimaryStep();
        if (primaryStep == flagStep2) {
            // Move to Model Number page...
            resetLoadingState();
            selectedJid = "";
            launchIntent.setClass(this, CommissioningCheckModelNumberActivity.class);
            startActivity(launchIntent);
            launchIntent = null;
        } else if (secondaryStep == flagStep4 && primaryStep == flagStep1) {
            String classToStartName = "";
            try {
                // The class comes from the DestinationActivity extra set by onItemClick and is
                // loaded by name; if the name is null or cannot be loaded, the exception is
                // swallowed and nothing starts.
                classToStartName = launchIntent.getStringExtra("DestinationActivity");
                Class classToStart = Class.forName(classToStartName);
                launchIntent.setClass(this, classToStart);
                startActivity(launchIntent);
            }catch(Exception e){
                // bad class name.  Ignore.
            }
            launchIntent = null;
            resetLoadingState();
          }
    }

    /**
     * Visible only when at least one card exists and the location mode was loaded. Example: 2
     * cards with geolocationEnabled false gives GONE, and 0 cards hides it even when enabled.
     */
    private void updateGeolocationIcon() {
        boolean enabled = cardAdapter.getItemCount() > 0;
        enabled &= geolocationEnabled;
        imgGeolocationMode.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the selected model number through ModelNumberValidateTool and feeds the answer into
     * the primary step. A valid model is stored for the jid and sets step 1; an invalid one sets
     * step 2, which opens the model-number page.
     */
    private void validateSelectedModel() {
        String selectedApplianceModel = launchIntent.getStringExtra("SelectedModelNumber");
        String selectedDeviceJid = launchIntent.getStringExtra("SelectedJid");
        subscriptions.add(ModelNumberValidateTool.fetchModelInformation(selectedApplianceModel, new Observer<ModelInformation>() {
            @Override
            public void onCompleted() {
                dismissWaitingIfReady();
            }

            @Override
            public void onError(Throwable e) {
                Intent intent;
                int statusCode = HttpManager.getInstance().getStatusCode(e);
                // 401 and 1000 redirect to the welcome or certificate screen and abandon the
                // pending launch; any other error only closes the waiting popup, leaving stepState
                // and the loading popup as they are.
                switch (statusCode) {
                    case 401://unauthorized
                        intent = new Intent(DashboardActivity.this, WelcomeActivity.class);
                        break;
                    case 1000://Certificate Error
                        intent = new Intent(DashboardActivity.this, InvalidCertificateActivity.class);
                        break;
                    default:
                        //do not handle errors from here, so exit immediately.
                        dismissWaitingIfReady();
                        return;

                }
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in this task
                // and removes the activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                startActivity(intent);
                launchIntent = null;
                resetLoadingState();
                dismissWaitingIfReady();
            }

            @Override
            public void onNext(ModelInformation modelInformation) {
                if (modelInformation.valid) {
                    ModelNumberValidateTool.storeModelNumber(selectedDeviceJid, selectedApplianceModel);
                    setPrimaryStep(flagStep1);
                } else {
                    // No model number.  Start dialog to query for model and submit validation.
                    setPrimaryStep(flagStep2);
                }
            }
        }));
    }
    /**
     *
     * @param newInfos new information with the new data from server
     */
    private void updateChangedAppliances(ArrayList<Appliance> newInfos){
        //Map the new appliance nicknames by jid for easy lookup
        Map<String ,String > newInfoMap = new HashMap<>();
        // Marks appliances whose nickname differs between cache and response, writing the
        // response's value into the cached Appliance. It relies on syncAppliancesFromList having
        // run first so both sides hold the same jids; if a response lists a jid twice, the later
        // nickname wins.
        for (Appliance info : newInfos){
            newInfoMap.put(info.getJid(), info.getNickName());
        }
        //this method may be called several times, so create the changedIds on demand.
        ArrayList<Appliance> cachedAppliances = ApplianceMangerKt.Companion.getInstance().getAppliances();
        if (changedJids == null) {
            changedJids = new ArrayList<>();
        }
        Iterator iterator1 = cachedAppliances.iterator();
        while (iterator1.hasNext()) {
            Appliance appliance = (Appliance)iterator1.next();
            String jid = appliance.getJid();
            String oldNickName = appliance.getNickName();
            // Example: cached "Kitchen" with response "Den" updates the cache and records the jid;
            // null on both sides counts as unchanged, and a null from the response over a cached
            // name counts as a change.
            String newNickName = newInfoMap.get(jid);
            //pick out and collect all the device has  change in nickname
            if (((oldNickName!= null && !oldNickName.equals(newNickName))) ||
                    (oldNickName == null && newNickName != null)){
                //update the cached nickname
                appliance.setNickName(newNickName);
                // add the changed device's ID to the changedIds array
                changedJids.add(jid);
            }
        }
    }

    /**
     * Both coarse and fine location must already be granted to go straight to commissioning;
     * otherwise the explanation dialog leads to the system request.
     */
    private void checkLocationPermissionThenAdd(){
        if (ContextCompat.checkSelfPermission(this,"android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this,"android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED){
            goToAddAppliance();
        }else {
            MaterialDialog createLocationPermissionDialog = createLocationPermissionDialog();
            createLocationPermissionDialog.show();

        }
    }
    /**
     * Runs the privacy policy's terms check; dismissWaitingIfReady is its only caller here.
     */
    private void acceptPrivacyPolicy() {
        privacyPolicy.checkTermsStatus(this, false);
    }

    /**
     * Brings the shared cache in line with the response by jid. Example: cache {A,B} and response
     * {B,C}: A is removed and recorded, B is dropped from the map and kept as the cached object
     * without being replaced, and C, the only entry left in the map, is stored and recorded. A jid
     * repeated in the response keeps its last entry.
     */
    private void syncAppliancesFromList(ArrayList<Appliance> newAppliances) {
        // Remap new appliances as jid -> Appliance.
        HashMap<String, Appliance> newApplianceMap = new HashMap<>();
        for (Appliance info : newAppliances){
            newApplianceMap.put(info.getJid(), info);
        }

        ArrayList<Appliance> oldAppliances = ApplianceMangerKt.Companion.getInstance().getAppliances();

        // Remove appliances that are in the cache but not in the new data.
        Iterator iterator = oldAppliances.iterator();
        while (iterator.hasNext()) {
            String oldAplianceJid = ((Appliance)iterator.next()).getJid();
            Appliance newAppliance = newApplianceMap.get(oldAplianceJid);
            if (newAppliance != null) {
                newApplianceMap.remove(oldAplianceJid);
            } else {
                ApplianceMangerKt.Companion.getInstance().removeAppliance(oldAplianceJid);
                if (changedJids == null) {
                    changedJids = new ArrayList<>();
                }
                changedJids.add(oldAplianceJid);
            }

        }

        if (newApplianceMap.size() > 0) {

            iterator = newApplianceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Appliance newAppliance = ((HashMap.Entry<String, Appliance>)iterator.next()).getValue();
                ApplianceMangerKt.Companion.getInstance().setApplianceData(newAppliance);
                if (changedJids == null) {
                    changedJids = new ArrayList<>();
                }
                changedJids.add(newAppliance.getJid());
                iterator.remove();
            }
        }

        ArrayList<Appliance> cachedAppliances = ApplianceMangerKt.Companion.getInstance().getAppliances();
        if (cachedAppliances.size() > 0) {
            Iterator iterator2 = cachedAppliances.iterator();
            while (iterator2.hasNext()) {
                Appliance cachedAppliance = (Appliance)iterator2.next();
            }
        }

    }

    private void dismissPendingDialog(){
        if(pendingDialog != null){
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }
    /**
     * Runs from the error popup's OK button: cancels every notification this app has posted and
     * clears lastNotificationMessage so the same text can be shown again later.
     */
    private void dismissNotificationPopup() {
        if (errorPopup != null) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
            errorPopup.dismiss();
            lastNotificationMessage = "";
            errorPopup = null;
        }
    }
    private void dismissLoadingPopup() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }
    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
            waitingPopup = null;
        }
    }
    /**
     * Closes the waiting popup if one is open and, when both privacy flags are set, runs the
     * privacy check once. Cache, data, roster, error and disconnect events and idle refreshes all
     * call it, so the popup closes on whichever comes first.
     */
    private void dismissWaitingIfReady() {
        if (waitingPopup != null) {
            dismissWaitingPopup();
            if (privacyPending && privacyNeedsCheck) {
                privacyPending = false;
                privacyNeedsCheck = false;
                acceptPrivacyPolicy();
            }
        }
    }
    /**
     * The toolbar's built-in title is blanked in onCreate, so titles go into the layout's
     * screenTitle text view instead.
     */
    @Override
    public void setTitle(int titleId) {
        TextView textView = (TextView) toolbar.findViewById(R.id.screenTitle);
        textView.setText(titleId);
    }



    /**
     * Keeps the icon's visibility in step with the flag.
     */
    private void setGeolocationEnabled(boolean enabled) {
        this.geolocationEnabled = enabled;
        updateGeolocationIcon();
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) toolbar.findViewById(R.id.screenTitle);
        textView.setText(title);
    }

    /**
     * Id of the inflated feedback view, or -1 before it is added; addToolbarView returns early
     * once it is set, so a repeated successful home-id action adds the view only once.
     */
    private int toolbarViewId = -1;
    private void addToolbarView() {
        if (toolbarViewId != -1) {
            return;
        }

        // Inflated without a parent; the Toolbar layout params passed to addView place it at the
        // left edge.
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        View contentView = inflater.inflate(R.layout.toolbar_nebula_view, null);
        toolbarViewId = View.generateViewId();
        contentView.setId(toolbarViewId);
        toolbar.addView(contentView, new Toolbar.LayoutParams(Gravity.LEFT));

        // The activity-wide lookup finds imgHome only because the inflated view was just attached
        // to the toolbar; its click opens the same form that was loaded.
        findViewById(R.id.imgHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNebulaForm();
            }
        });
    }


    public void loadNebulaForm() {

        // Uses the same 12216 as showNebulaForm. Once loaded, onFormLoaded submits the home id, and
        // success of that submission adds the toolbar view.
        Nebula.loadForm(this, 12216, new NebulaFormLoadListener() {
            @Override
            public void onFormLoaded(int i) {
                // The home id is read from the application singleton when the form finishes
                // loading, not when loading starts.
                String homeId = ComfortApplication.getInstance().homeId;
                submitHomeId(homeId);
            }

            @Override
            public void onFormLoadFailed(int i, NebulaError nebulaError) {
            }
        });
    }

    /**
     * Opens form 12216 from the toolbar icon; all four callbacks are empty, so the dashboard does
     * not react to how the form ends.
     */
    public void showNebulaForm() {
        Nebula.showForm(this, 12216 , new NebulaFormShowListener() {
            @Override
            public void onFormShown(int i) {
            }

            @Override
            public void onFormClosed(int i) {
            }

            @Override
            public void onFormShowFailed(int i, NebulaError nebulaError) {
            }

            @Override
            public void onFormSubmitted(int i) {
            }
        });
    }


    /**
     * Each dashboard instance has at most one error popup. Messages that arrive
     * while it is shown are dropped.
     */
    public void showErrorPopup(String message) {
        // While errorPopup is non-null, new messages are dropped; only the OK button, through
        // dismissNotificationPopup, clears it.
        if (errorPopup == null) {
            errorPopup = new PopupWithOneButton(this, getString(R.string.error_title), message, getString(R.string.generic_button_ok), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    dismissNotificationPopup();
                }
            });
            errorPopup.showDialog();
        }
    }

    /**
     * Debounce for cardRefresh: each cache reply cancels and reposts it, so replies at 0, 300 and
     * 600 ms lead to a single rebuild about 1000 ms after the last one, near 1600 ms.
     */
    private final long delayMs = 1000L;
    /**
     * Text of the last broadcast shown; the receiver skips an identical repeat until
     * dismissNotificationPopup or onItemClick clears it.
     */
    private String lastNotificationMessage = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Builds launchIntent with the tapped card's jid, presence, theme, color, model number and
     * destination class, then routes by presence and model. An "unavailable" appliance opens its
     * screen at once; an "available" one with an empty model number goes to the model-number page;
     * any other case selects the appliance and runs the cache and model-check steps. For types 0e,
     * 0a and 16 the app bundle id string is passed as the model number.
     */
    @Override
    public void onItemClick(View view, int position) {
        LegacyManager.getInstance().clearAllSchedule();
        // Clearing the last message and unregistering the receiver reset notification handling
        // before the list is left.
        lastNotificationMessage = "";

        LegacyManager.getInstance().clearAllSchedule();
        unregisterNotificationReceiver();
        DashboardCardInfo cardInfo = cardAdapter.getCardInfo(position);
        String modelNumber;
        String type = ApplianceMangerKt.Companion.getInstance().getType(cardInfo.jid);
        if ("0e".equalsIgnoreCase(type) || "0a".equalsIgnoreCase(type) || "16".equals(type)) {
            modelNumber = ComfortApplication.getInstance().getResources().getString(R.string.app_bundle_id);
        } else {
            modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(cardInfo.jid);
        }
        launchIntent = new Intent();
        launchIntent.putExtra("SelectedJid", cardInfo.jid);
        launchIntent.putExtra("SelectedPresence", cardInfo.status);
        launchIntent.putExtra("SelectedTheme", cardInfo.themeResId);
        launchIntent.putExtra("SelectedColor", cardInfo.colorResId);
        launchIntent.putExtra("SelectedModelNumber", modelNumber);
        launchIntent.putExtra("SourceActivity", "DashboardActivity");
        launchIntent.putExtra("DestinationActivity", cardAdapter.getCardInfo(position).activityClass.getName());

        if (cardInfo.status.equals("unavailable")) {
            launchIntent.setClass(this, cardAdapter.getCardInfo(position).activityClass);
            startActivity(launchIntent);
            launchIntent = null;
        } else if (!cardInfo.status.equals("available") || modelNumber.equals("") == false) {
            ApplianceMangerKt.Companion.getInstance().selectAppliance(cardInfo.jid);
            startSelectedAppliance();
        } else {
            // Check for model number
            launchIntent.setClass(this, CommissioningCheckModelNumberActivity.class);
            startActivity(launchIntent);
            launchIntent = null;
        }
    }

    /**
     * Passes the last mode drawn by showGeolocationMode, which is null if no listed mode has been
     * shown yet.
     */
    @OnClick
    public void onClickImageGeolocationMode() {
        Intent intent = new Intent(this, LocationModeSelectActivity.class);
        intent.putExtra("mode", geolocationMode);
        startActivity(intent);
    }
    /**
     * Back sends the user to the launcher home screen instead of finishing, so this activity stays
     * in its task.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }
    /**
     * On API 27 and above location permission is checked before commissioning starts; older
     * versions go straight there.
     */
    @OnClick
    void onClickAddAppliance(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            checkLocationPermissionThenAdd();
        } else {
            goToAddAppliance();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localizedContext = this;
        readRealScreenMetrics();

        // A state restore while LegacyManager is disconnected sets reconnectPending, which makes
        // onResume open the waiting popup; onRosterUpdated clears it.
        if (savedInstanceState != null) {
            if (!LegacyManager.getInstance().isConnected()) {
                // Restored without a connection; wait for the roster.
                reconnectPending = true;
            }
        }

        Bundle bundle = getIntent().getExtras();
        // A notificationMessage extra at creation restarts the app through SplashActivity in a
        // fresh task, passing the message along. finish() does not end this method, so the setup
        // below still runs for this instance.
        if (bundle != null) {
            String message = bundle.getString("notificationMessage");

            if (message != null) {
                Intent i = new Intent(this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("notificationMessage", message);
                startActivity(i);
                finish();
            }
        }


        setContentView(R.layout.activity_dashboard_alt);
        ButterKnife.bind(this);
        toolbar.setTitle("");

        setTitle(R.string.home_title);
        // The header logo is shown only outside the production environment.
        if (!GlobalConfig.isProdEnvironment()) {
            toolbar.setLogo(R.drawable.header_logo);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.generic_on_primary)));

        cardAdapter = new DashboardAdapter(this);
        cardAdapter.setClickListener(this);
        // No item animator, so the notify calls made on every refresh redraw cards without change
        // animations.
        applianceCardListView.setItemAnimator(null);
        applianceCardListView.setAdapter(cardAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        applianceCardListView.setLayoutManager(linearLayoutManager);

        // Appliance card content must be loaded or refreshed.
        cardsDirty = true;

        // Refresh the cards from cached data every second.
        periodicRefresh = new Runnable() {
            @Override
            public void run() {
                refreshCards();
                // The runnable reposts itself, forming the loop that onResume starts and that
                // onPause calls MainQueue.cancelAll to stop.
                MainQueue.postDelayed(periodicRefresh, 1000L);
            }
        };

        // Rebuilds the list only when card membership by jid changed, but always notifies the
        // adapter so card contents redraw. It checks cardAdapter because onDestroy sets it to
        // null.
        cardRefresh = new Runnable() {
            @Override
            public void run() {
                if (cardAdapter != null) {
                    ArrayList<DashboardCardInfo> cardInfos = buildCardInfos();
                    if (isCardListChanged(cardInfos)) {
                        cardAdapter.setCardInfos(cardInfos);
                    }
                    cardAdapter.notifyDataSetChanged();
                }
            }
        };

        // Fills the cards from whatever the cache already holds, before any network reply, and
        // draws them at once since cardsDirty is true.
        this.cardAdapter.setCardInfos(buildCardInfos());
        refreshCards();


        // fromCommissioning is never cleared in this class, so each onResume of this instance asks
        // for the waiting popup; fromCommissioningOops is cleared after the first onResume.
        fromCommissioning = getIntent().getBooleanExtra("fromCommissioning", false);
        fromCommissioningOops = getIntent().getBooleanExtra("fromCommissioningOops", false);
        // The notification extra, a different key from notificationMessage, is shown in the error
        // popup on creation.
        final String notification = getIntent().getStringExtra("notification");
        if (notification != null) {
            showErrorPopup(notification);
        }

        // Filled once per instance; onReceivedData tests publish messages against these keys.
        if (erdKeysOfInterest.isEmpty()) {
            erdKeysOfInterest.add("0x0007");
            erdKeysOfInterest.add("0x7a00");
            erdKeysOfInterest.add("0x7a01");
            erdKeysOfInterest.add("0x7a02");
            erdKeysOfInterest.add("0x7a0f");
            erdKeysOfInterest.add("0xd006");
            erdKeysOfInterest.add("0x4024");
            erdKeysOfInterest.add("0x4020");
            erdKeysOfInterest.add("0x115f");
            erdKeysOfInterest.add("0x116d");
            erdKeysOfInterest.add("0x1164");
            erdKeysOfInterest.add("0x8033");
            erdKeysOfInterest.add("0x116d");
            erdKeysOfInterest.add("0x8005");
        }

        // Pick the country-specific messages.
        String userCountryCode = DataManager.LoadDataFromLocal(this, "user_country_information");
        // North American devices, or a stored country code of CA, get the USA/Canada texts; the
        // stored code is only consulted when the first check is false.
        if(CommonUtility.isNorthAmericaCountry(this)|| userCountryCode.equalsIgnoreCase("CA")) {
            countryMessage = getString(R.string.popup_message_usa_canada);
            messageResId = R.string.msg_reconnect_qr_code_popup_usa_canada;
        } else {
            countryMessage = getString(R.string.popup_message);
            messageResId = R.string.msg_reconnect_qr_code_popup;
        }

        // Once the feedback SDK is ready the listener loads the form behind the toolbar's home icon.
        DashboardInitListener nebulaInitListener = new DashboardInitListener();
        nebulaInitListener.activity = this;
        // The listener keeps a reference to this activity; an init failure leaves the toolbar
        // without the feedback icon.
        Nebula.init(this, 12216, getString(R.string.nebula_token), nebulaInitListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With cardAdapter null, cardRefresh skips its work and refreshCards only tries to close
        // the waiting popup.
        cardAdapter = null;
        ConnectionManager.getInstance().removeListener(connectionListener5);
        legacyListener = null;
        periodicRefresh = null;
        unregisterNotificationReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens settings and still returns super's result for the item.
            case R.id.action_settings:
                Intent startSettings = new Intent(this, SettingsMainActivity.class);
                startActivity(startSettings);
                break;
            }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Stops work started in onResume: MainQueue.cancelAll is called for the queued refreshes,
        // the legacy listener is detached, popups are closed, and subscriptions.clear()
        // unsubscribes pending HTTP requests while keeping the CompositeSubscription usable for
        // the next onResume.
        MainQueue.cancelAll();
        LegacyManager.getInstance().removeListener(legacyListener);
        dismissPendingDialog();
        dismissLoadingPopup();
        subscriptions.clear();

        resetPrivacyState();

        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // 2000 is the code used by the location permission dialog; an empty grantResults, as after
        // a cancelled request, leads to nothing.
        if (requestCode == 2000 && grantResults.length > 0) {
            boolean accessLocation = true;
            for (int i = 0; i < permissions.length; i++) {
                if(permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION") || permissions[i].equals("android.permission.ACCESS_FINE_LOCATION")){
                    accessLocation = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (accessLocation) {
                goToAddAppliance();
            } else {
                MaterialDialog infoDialog = createInfoDialog();
                infoDialog.show();
            }

        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume attaches the legacy listener, hides the geolocation icon until
        // fetchUserLocationMode answers, reloads the appliance list unless a restart is pending,
        // starts the per-second refresh, may open the waiting popup, asks for every appliance's
        // cache, and attaches the connection listener and receiver that onDestroy or
        // goToAddAppliance detach.
        LegacyManager.getInstance().addListener(legacyListener);
        imgGeolocationMode.setVisibility(View.GONE);
        fetchUserLocationMode();

        if (restartPending) {
            restartPending = false;

            Intent reloadDashboardIntent = new Intent(this, DashboardActivity.class);
            reloadDashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(reloadDashboardIntent);
            finish();
            return;
        } else {
            loadApplianceList();
        }

        //We refresh our list of appliances every second
        MainQueue.postDelayed(periodicRefresh, 1000L);

        boolean startPopup = reconnectPending || fromCommissioning || fromCommissioningOops;
        fromCommissioningOops = false;
        if (startPopup) {
            // Show waiting popup to give the connection time to recover.
            if (connectionLostPopup == null || connectionLostPopup.isShowing() == false) {
                if (waitingPopup == null) {
                    waitingPopup = new PopupForWaiting(this, getString(R.string.server_loading_home_message_positive), getString(R.string.server_loading_home_message_negative));
                    waitingPopup.show();
                }
            }
        }

        // Request the caches of all appliances.
        LegacyManager.getInstance().requestCacheToAll();

        ConnectionManager.getInstance().addListener(connectionListener5);
        registerNotificationReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Shows a waiting popup when the connection comes back and a connection-lost popup when it drops.
    final ConnectionInterface connectionListener5 = new ConnectionInterface() {
        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (connectionLostPopup != null && connectionLostPopup.isShowing()) {
                        connectionLostPopup.dismiss();
                    }

                    // Example: after a disconnect set connectionReady false, the next connect
                    // closes the connection-lost popup and opens a waiting popup, which a later
                    // event or idle refresh closes.
                    if (waitingPopup == null && connectionReady == false) {
                        waitingPopup = new PopupForWaiting(DashboardActivity.this,
                                                           DashboardActivity.this.getString(R.string.server_loading_home_message_positive),
                                                           DashboardActivity.this.getString(R.string.server_loading_home_message_negative));
                        waitingPopup.show();
                    }
                    connectionReady = true;
                }
            });
        }

        // Closes any waiting popup first, then shows a single connection-lost popup whose body
        // text was chosen in onCreate; its button callback is empty. The legacy connection is shut
        // down and connectionReady cleared right away, outside the posted runnable.
        @Override
        public void onDisconnected(ConnectionInfo connectionInfo) {

            runOnUiThread(new Runnable() {
                public void run() {
                    DashboardActivity.this.dismissWaitingIfReady();
                    if (connectionLostPopup == null || connectionLostPopup.isShowing() == false) {
                        connectionLostPopup = new PopupWithOneButton(DashboardActivity.this,
                                R.string.connection_lost_title,
                                messageResId,
                                R.string.connection_lost_button,
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                    }
                                });
                        connectionLostPopup.show();
                    }
                }
            });
            LegacyManager.getInstance().disconnect();
            connectionReady = false;
        }
    };

    private boolean fromCommissioning = false;
    private boolean fromCommissioningOops = false;
    /**
     * Reacts to legacy messaging events. Error code 7 finishes and returns to the welcome screen,
     * code 2 opens the certificate screen, and code 0 marks cards dirty and redraws on the UI
     * thread; every error, acted on or not, then tries to close the waiting popup.
     */
    private LegacyListener legacyListener = new LegacyListener() {
        @Override
        public void onError(LegacyError xmppError) {
            if (xmppError.getCode() == 7) {
                finish();
                final Intent startMain = new Intent(DashboardActivity.this, WelcomeActivity.class);
                startActivity(startMain);
            } else if(xmppError.getCode() == 2) {
                Intent intent = new Intent(DashboardActivity.this, InvalidCertificateActivity.class);
                startActivity(intent);
            } else if(xmppError.getCode() == 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cardsDirty = true;
                        refreshCards();
                    }
                });
            }
            DashboardActivity.this.dismissWaitingIfReady();
        }

        @Override
        public void onReceivedData(LegacyDataResponse xmppDataResponse) {
            // A cache reply marks cards dirty and restarts the cardRefresh debounce; if it belongs
            // to the appliance being opened, it completes the secondary step, which may launch the
            // destination.
            if (xmppDataResponse.getUri().contains("cache")) {
                cacheReceived = true;
                cardsDirty = true;
                MainQueue.cancel(cardRefresh);
                MainQueue.postDelayed(cardRefresh, delayMs);
                if (selectedJid.equals(xmppDataResponse.getJid())) {
                    selectedJid = "";
                    setSecondaryStep(DashboardActivity.this.flagStep4);
                }
            } else {
                // Publishes only set cardsDirty; the next periodic refresh redraws the cards.
                if (xmppDataResponse.getMethod().toLowerCase().equals("publish")) {
                    if (erdKeysOfInterest.contains(xmppDataResponse.getErdKey())) {
                        cardsDirty = true;
                    }
                }
            }
            DashboardActivity.this.dismissWaitingIfReady();
        }

        @Override
        public void onRosterUpdated(ArrayList a) {
            // A roster update ends a pending reconnect, applies presence on the UI thread and
            // closes the waiting popup.
            if (reconnectPending) {
                reconnectPending = false;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    applyRosterPresence(a);
                    refreshCards();
                }
            });
            DashboardActivity.this.dismissWaitingIfReady();
        }
    };

    @Override
    public void onNetworkStateChanged(boolean networkConnected) {

    }

    @Override
    public void onPrivacyPolicyChanged(boolean accepted) {
        // The check itself runs when the waiting popup is dismissed.
        privacyNeedsCheck = true;
    }
}
