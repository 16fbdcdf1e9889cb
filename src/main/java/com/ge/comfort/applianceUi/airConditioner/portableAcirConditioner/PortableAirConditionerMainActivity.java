/*
 * Hosts the screens for one portable air conditioner and swaps fragments in frag_parent_layout as
 * drawer items are chosen and as the appliance's roster presence changes. Two listeners are added
 * in onResume and removed in onPause. legacyListener reacts to messaging errors, data replies and
 * presence updates, and connectionListener3 shows or hides the waiting and no-connection popups as
 * the link goes up or down. onCreate picks the first fragment from the "SelectedPresence" extra,
 * builds both popups and loads the appliance list from the cloud. currentPresence and
 * connectedOnce are shared by these callbacks and are reset on pause or disconnect, so the next
 * update or connection is handled afresh.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.InvalidCertificateActivity;
import com.ge.comfort.R;
import com.ge.comfort.WelcomeActivity;
import com.ge.comfort.applianceUi.ApplianceMainActivity;
import com.ge.comfort.applianceUi.NotificationHistoryFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerProductInfoFragment;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerProductSettingsFragment;
import com.ge.comfort.applianceUi.navigation.NavigationManager;
import com.ge.comfort.erdStrip.PortableAirConditioner.ErdPortableAvailableFanMode;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.CommonUtility;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.connection.ConnectionInfo;
import com.ge.commonframework.connection.ConnectionInterface;
import com.ge.commonframework.connection.ConnectionManager;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.ApplianceItem;
import com.ge.commonframework.https.jsonstructure.ApplianceList;
import com.ge.commonframework.ota.NeoOtaManager;
import com.ge.commonframework.xmpp.LegacyDataResponse;
import com.ge.commonframework.xmpp.LegacyError;
import com.ge.commonframework.xmpp.LegacyListener;
import com.ge.commonframework.xmpp.LegacyManager;
import com.ge.commonframework.xmpp.LegacyRosterResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PortableAirConditionerMainActivity extends ApplianceMainActivity {
	/** Last presence reported for this appliance ("" until the first roster update). */
	private String currentPresence = "";
	/** True once the waiting popup was shown for the current connection. */
	private boolean connectedOnce = false;

	private String logTag2 = this.getClass().getSimpleName();
	/**
	 * Receives LegacyManager callbacks only between onResume and onPause.
	 */
	private LegacyListener legacyListener = new LegacyListener() {
		@Override
		public void onError(LegacyError legacyError) {
			// An error for this appliance closes the waiting popup, and code 0 also opens the
			// country popup unless the main fragment reports an update in progress. Code 7 for any
			// other jid finishes this activity and opens the welcome screen.
			if (legacyError.getJid().equalsIgnoreCase(applianceJid)) {
				dismissWaitingPopup();
				if (legacyError.getCode() == 0 &&
						!PortableAirConditionerMainFragment.updateInProgress)
					showCountryPopup();
			} else if (legacyError.getCode() == 7) {
				finish();
				Intent intent = new Intent(PortableAirConditionerMainActivity.this, WelcomeActivity.class);
				startActivity(intent);
			}
		}

		@Override
		public void onReceivedData(LegacyDataResponse legacyDataResponse) {
			// A reply whose URI contains "cache", such as the answer to requestCache, or any
			// publish message counts as the first data, so the waiting popup can close.
			if (legacyDataResponse.getUri().contains("cache") || legacyDataResponse.getMethod().toLowerCase().equals("publish"))
				dismissWaitingPopup();
		}

		@Override
		public void onRosterUpdated(ArrayList arrayList) {
			// A roster update ends the pending reconnect that onCreate flagged after a restore.
			if (reconnectPending) {
				reconnectPending = false;
			}

			for (LegacyRosterResponse legacyRosterResponse : (ArrayList<LegacyRosterResponse>) arrayList) {
				String presence = legacyRosterResponse.getPresence();
				if (legacyRosterResponse.getJid().equals(applianceJid)) {
					// Only a change of presence is acted on. A repeat skips the rest of the loop
					// body, including refreshNavigationDrawer; for example, "available" twice in a
					// row is handled once. Because onPause resets currentPresence to "", the first
					// update after a resume always counts as a change.
					if (!currentPresence.equals(presence))
						currentPresence = presence;
					else
						continue;
					if (presence.equals("available")) {
						// Reopens the page for selectedColor only if no update is running, the
						// product info page (7) is not shown and the back stack is empty. The
						// cache is requested in every case.
						if (!PortableAirConditionerMainFragment.updateInProgress &&
								selectedColor != 7 &&
								PortableAirConditionerMainActivity.this.getSupportFragmentManager() != null &&
								PortableAirConditionerMainActivity.this.
										getSupportFragmentManager().getBackStackEntryCount() == 0) {
							showPageForMode(selectedColor);
						}
						LegacyManager.getInstance().requestCache(applianceJid);
					} else {
						// disconnected
						if (!PortableAirConditionerMainFragment.updateInProgress &&
								selectedColor != 7) {
							dismissWaitingPopup();
							// Mode 9 clears the back stack and shows the troubleshooting fragment.
							showPageForMode(9);
						}
					}
					refreshNavigationDrawer();
				}
			}
		}
	};

	/**
	 * checkPrivacyPolicy runs only when a visible popup was actually closed, so repeated calls
	 * don't check again.
	 */
	private void dismissWaitingPopup() {
		if (waitingPopup != null && waitingPopup.isShowing()) {
			waitingPopup.dismiss();
			checkPrivacyPolicy();
		}
	}

	/**
	 * Returns a fixed list of four menu entries whose ids 0, 4, 7 and 9 are handled by
	 * showPageForMode.
	 */
	public static List createNavigationMenus() {
		List<NavigationManager.NavigationMenu> menus = new ArrayList<>();
		menus.add(new NavigationManager.NavigationMenu(0, true));
		menus.add(new NavigationManager.NavigationMenu(4, true));
		menus.add(new NavigationManager.NavigationMenu(7, true));
		menus.add(new NavigationManager.NavigationMenu(9, false));
		return menus;
	}

	/**
	 * Pops are queued rather than run at once, so the count stays fixed during the loop and one
	 * pop is queued per entry.
	 */
	private void popAllFragments() {
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			fm.popBackStack();
		}
	}

	/**
	 * Gets a token and then the appliance list. On a 401 it requests a fresh token and tries once
	 * more, and any other error goes to onError. The work runs on the io scheduler and results
	 * arrive on the main thread. The subscription is kept in subscriptions, which onPause clears.
	 */
	private void loadApplianceList() {
		subscriptions.add(ModelNumberValidateTool.getAuthToken()
						.flatMap(new Func1<String, Observable<ApplianceList>>() {
							@Override
							public Observable<ApplianceList> call(String token) {
								return HttpManager.getInstance().getApplianceList(token);
							}
						})
						.onErrorResumeNext(new Func1<Throwable, Observable<ApplianceList>>() {
							@Override
							public Observable<ApplianceList> call(Throwable throwable) {
								if (HttpManager.getInstance().getStatusCode(throwable) == 401)
									return ModelNumberValidateTool.requestAuthToken()
											.flatMap(new Func1<String, Observable<ApplianceList>>() {
												@Override
												public Observable<ApplianceList> call(String token) {
													return HttpManager.getInstance().getApplianceList(token);
												}
											});
								else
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
								// Status 1000 opens the invalid-certificate screen and 401 (also
								// after the retry) opens the welcome screen; any other status is
								// ignored.
								int statusCode = HttpManager.getInstance().getStatusCode(e);

								Intent startIntent = null;
								switch (statusCode) {
									case 1000:
										startIntent = new Intent(getApplicationContext(), InvalidCertificateActivity.class);
										break;
									case 401:
										startIntent = new Intent(getApplicationContext(), WelcomeActivity.class);
										break;
									default:
										break;
								}

								if (startIntent != null) {
									startActivity(startIntent);
								}
							}

							@Override
							public void onNext(ApplianceList applianceList) {

								// Converts each item to an Appliance. The manager is filled only
								// while it is empty, so an existing list is never replaced.
								items = new ArrayList<>();

                                if(fragments != null)
                                    fragments = null;

								for (ApplianceItem item : applianceList.getItems()) {

									Appliance appliance = ApplianceMangerKt.Companion.getInstance().convertApplianceFromItem(item);
                                    items.add(appliance);
								}

								int size = items.size();

								if (ApplianceMangerKt.Companion.getInstance().getSize() == 0) {
									ApplianceMangerKt.Companion.getInstance().setApplianceDataFromCloud(items);
								}
							}
						}));
	}

	private void registerNotificationReceiver() {
		// The null check keeps repeated onResume calls from registering a second receiver.
		if (this.receiver == null) {

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("NotificationData");

			this.receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();
					if (action.equals("NotificationData")) {

						String notiMsg = intent.getStringExtra("Message");
						showNotification(notiMsg);
					}
				}
			};

			// From API 33 an export flag can be passed, and RECEIVER_NOT_EXPORTED accepts only
			// broadcasts sent from inside this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(this.receiver, intentFilter);
			}
		}
	}

	private void unregisterNotificationReceiver() {
		if (this.receiver != null) {
			// Nulling the field lets onResume register again and makes a second call, for example
			// onBackPressed followed by onDestroy, do nothing.
			unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	private ConnectionInterface connectionListener3 = new ConnectionInterface() {
		@Override
		public void onConnected(ConnectionInfo connectionInfo) {
			// if reconnect popup showing, need to dismiss it
			if (noConnectionPopup.isShowing()) {
				noConnectionPopup.dismiss();
			}

			// connectedOnce makes the waiting popup appear only on the first connect after each
			// disconnect.
			if ((!waitingPopup.isShowing()) && !connectedOnce){
				waitingPopup.show();
			}
			connectedOnce = true;
		}

		@Override
		public void onDisconnected(ConnectionInfo connectionInfo) {
			// Closes the waiting popup and the main fragment's confirm popups, shows the
			// no-connection popup and disconnects messaging. connectedOnce is reset so the next
			// connect shows the waiting popup again.
			if (waitingPopup.isShowing()) {
				waitingPopup.dismiss();
			}
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frag_parent_layout);
			if (currentFragment instanceof PortableAirConditionerMainFragment)
				((PortableAirConditionerMainFragment)currentFragment).dismissConfirmPopups();

			if (!noConnectionPopup.isShowing()) {
				noConnectionPopup.show();
			}

			LegacyManager.getInstance().disconnect();
			connectedOnce = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Drop fragments restored from the saved state
		if (null != savedInstanceState) {
			// Fragments restored from saved state are dropped. If messaging is down,
			// reconnectPending makes onResume show the waiting popup.
			popAllFragments();

			if (!LegacyManager.getInstance().isConnected())
				reconnectPending = true;
		}

		setNavigationMenuListener(new OnSwitchNavigationMenu() {
			@Override
			public void onMenuItemSelected(int menuId) {
				showPageForMode(menuId);
			}
		});

		Intent intent = getIntent();
		currentPresence = intent.getStringExtra("SelectedPresence");
		// "available" opens the main fragment, and any other presence opens troubleshooting.
		if (currentPresence.equals("available")) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frag_parent_layout,
							new PortableAirConditionerMainFragment()
					)
					.commit();
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frag_parent_layout,
							new PortableAirConditionerTroubleshootingFragment()
					)
					.commit();
		}

		waitingPopup = new PopupForWaiting(this,
				getString(R.string.main_ConnectWaitingPopupTitle),
				getString(R.string.main_ConnectingWaitingPopupMsg));

		int message;
		// The reconnect-failed text depends on whether the country is in North America.
		if (CommonUtility.isNorthAmericaCountry(this))
			message = R.string.main_ReconnectFailedPopupMsg;
		else
			message = R.string.main_ReconnectFailedPopupMsg_OutsideOfNorthAmerica;
		noConnectionPopup = new PopupWithOneButton(this,
				R.string.main_ReconnectFailedPopupTitle,
				message,
				R.string.acmain_ErrorPopup_Ok,
				new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
					}
				});

		// Runs last, after both popups exist, since the error paths may start other screens.
		loadApplianceList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resetting presence makes the first roster update after the next resume count as a
		// change. Clearing subscriptions drops any list request still running.
		currentPresence = "";
		LegacyManager.getInstance().removeListener(legacyListener);
		ConnectionManager.getInstance().removeListener(connectionListener3);
		subscriptions.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerNotificationReceiver();
		LegacyManager.getInstance().addListener(legacyListener);
		ConnectionManager.getInstance().addListener(connectionListener3);
		// After the listeners are added, a pending reconnect shows the waiting popup, but only if
		// the no-connection popup isn't already up. The main fragment's confirm popups are closed
		// first.
		if (reconnectPending && !noConnectionPopup.isShowing()) {
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frag_parent_layout);
			if (currentFragment instanceof PortableAirConditionerMainFragment)
				((PortableAirConditionerMainFragment)currentFragment).dismissConfirmPopups();

			waitingPopup.show();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterNotificationReceiver();
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Pops one fragment if any are stacked. Otherwise it unregisters the receiver and goes up
		// to the parent activity.
		if (fm.getBackStackEntryCount() >= 1) {
			fm.popBackStack();
		} else {
			unregisterNotificationReceiver();
			NavUtils.navigateUpFromSameTask(this);
		}
	}

	public void showNotification(String message) {                
		showNotificationPopup(message);

	}

	public void showNotificationPopup(String message) {
		// Only one notification popup exists at a time, so a message that arrives while one is
		// open is not shown.
		if (popup == null) {
			popup = new PopupWithOneButton(this,
					getString(R.string.acmain_ErrorPopupTitle_ErrorLoadingSettings),
					message,
					getString(R.string.portacmain_ErrorPopup_Ok),
					new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							dismissNotificationPopup();
						}
					}
			);
			popup.show();
		}
	}

	@Override
	public void onAppBackground() {
		super.onAppBackground();

		// Clears this appliance's cached ERDs when the jid is set, unless NeoOtaManager reports an
		// update in progress.
		if (!applianceJid.isEmpty()) {
			if (!NeoOtaManager.getInstance().isUpdateInProgress()) {
				ApplianceMangerKt.Companion.getInstance().clearAllErds(applianceJid);
			}
		}
	}

	public void dismissNotificationPopup() {
		if (popup != null) {
			// Closing the popup also cancels every status-bar notification this app posted.
			NotificationManager nm2 = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			nm2.cancelAll();
			popup.dismiss();
			popup = null;
		}
	}


	public boolean isPopupShowing() {
		// Counts only the waiting and no-connection popups, not the notification popup.
		if ((waitingPopup != null) && (waitingPopup.isShowing()))
			return true;
		if ((noConnectionPopup != null) && (noConnectionPopup.isShowing()))
			return true;
		return false;
	}

	public void showPageForMode(int mode) {
		// showErrorMessage is posted to the UI thread. Modes 0, 1, 3, 4 and 7 store selectedColor
		// and replace the fragment, and mode 9 shows troubleshooting without changing
		// selectedColor. Example: with selectedColor 4, a drop to mode 9 leaves it at 4, so the
		// next "available" presence reopens the settings page. Other values only post the error
		// call.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorMessage(R.color.appliance_air_conditioner);
			}
		});

		FragmentTransaction fragmentTransaction = null;
		switch (mode) {
			case 0:
				selectedColor = 0;
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.frag_parent_layout, new PortableAirConditionerMainFragment(),
								getString(R.string.screenname_PortableAcMain));
				break;
			case 1:
				selectedColor = 1;
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.frag_parent_layout, new PortableAirConditionerNotificationFragment());
				break;
			case 3:
				selectedColor = 3;
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.frag_parent_layout, new NotificationHistoryFragment());
				break;
			case 4:
				selectedColor = 4;
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.frag_parent_layout, new AirConditionerProductSettingsFragment());
				break;
			case 7:
				selectedColor = 7;
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.frag_parent_layout, new AirConditionerProductInfoFragment());
				break;
			case 9:
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.frag_parent_layout, new PortableAirConditionerTroubleshootingFragment());
				break;
			default:
				break;

		}

		if (fragmentTransaction != null) {
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {

		// The language-wrapped context must reach super first so resources load in that language.
		// The fan label tables are then reloaded from it.
		Context context = LocaleHelper.wrapContextWithLanguage(base);
		super.attachBaseContext(context);

		ErdFanSetting.loadLabels(context);
		ErdPortableAvailableFanMode.refreshLabels(context);
	}

}
