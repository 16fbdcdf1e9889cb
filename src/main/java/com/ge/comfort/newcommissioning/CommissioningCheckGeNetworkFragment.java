/*
 * Guides the user onto an appliance's Wi-Fi network and then collects the appliance's MAC id
 * before pushing the next commissioning fragment. checkNetworkType runs on resume and on each
 * network change, and enables the next button only while the SSID has an accepted appliance
 * prefix. Clicking the button shows a waiting dialog and starts TempHttpManager, whose callbacks
 * into this fragment deliver the MAC id, replace the network list or report a failure. A second
 * chain (checkFirmwareVersion, handleVersionCheckError, fetchMacId, retryMacIdFetch) reads the
 * firmware version over HTTP or HTTPS, posting each retry to the main queue one second later, and
 * all of it shares the retryCount field.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.commissioning.showmehow.ShowMeHowActivity;
import com.ge.comfort.newcommissioning.tempcode.ITempCommissioningListener;
import com.ge.comfort.newcommissioning.tempcode.TempHttpManager;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.Commissioning.CommissioningHttpManager;
import com.ge.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.ge.commonframework.systemUtility.NetworkUtil;
import com.ge.commonframework.utilities.DeviceSettings;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ITempCommissioningListener so that TempHttpManager can call back once
 * startTempListening registers it; navigation targets such as nextA, nextB and nextError come from
 * CommissioningCommonFragment.
 */
public class CommissioningCheckGeNetworkFragment extends CommissioningCommonFragment implements ITempCommissioningListener {
	//
	// Members
	//

	String	tag	= getClass().getSimpleName();

	// Data controls
	int	retryCount = 0;

	// View controls
	@BindView(R.id.general_ClientID_description_view)
	TextView			descriptionView;
	@BindView(R.id.general_ClientID_mainImage)
	ImageView			mainImageView;
	@BindView(R.id.general_ClientID_animationImageView)
	ImageView			animationImageView;
	@BindView(R.id.general_ClientID_nextButtonA)
	Button				nextButtonA;
	@BindView(R.id.general_ClientID_nextButtonB)
	Button				nextButtonB;
	@BindView(R.id.getClientID_showMeHow_button)
	TextView			showMeHowButton;

	//
	// Internal methods
	//

	private boolean	isGpsEnabled () {
		// Only the GPS provider is checked, so a device with network location on but GPS off
		// counts as disabled.
		final LocationManager	locationManager = (LocationManager)getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Does nothing while Wi-Fi is not connected. A "GE_MODULE_" SSID is always accepted, but a
	 * "GE_OVEN_" SSID only when isSupportUsiCatBoth is set. The matched prefix becomes the model
	 * number, and anything else sets "NONE". The next button is enabled on an appliance network
	 * and disabled otherwise.
	 */
	private	void	checkNetworkType () {
		if (!NetworkUtil.isWifiConnected(getActivity()))
			return;

		final String ssid	= NetworkUtil.getWifiSsid(getActivity());
		// For example, "GE_OVEN_1234" passes only with isSupportUsiCatBoth true, while "MyHome"
		// takes the else branch and disables the button.
		if (ssid.startsWith("GE_MODULE_") || (ssid.startsWith("GE_OVEN_") && isSupportUsiCatBoth)) {
			String prefix	= ssid.startsWith("GE_MODULE_") ?
					"GE_MODULE_" : "GE_OVEN_";
			iCommissioningActivity.setModelNumber(prefix);
			NetworkUtil.bindToWifiNetwork(getActivity());
			iCommissioningActivity.getCommissioningHttpManager();
			nextButtonA.setEnabled(true);
		} else {
			iCommissioningActivity.setModelNumber("NONE");
			nextButtonA.setEnabled(false);
		}
	}

	/**
	 * Picks the next attempt one second after a failed version read. Over HTTP it retries HTTP
	 * until retryCount reaches 3, then resets the counter and switches to HTTPS; over HTTPS it
	 * retries until the counter reaches 3 and then reports the error. Starting from zero, that
	 * makes four HTTP attempts and then four HTTPS attempts before handleCommissioningError runs.
	 */
	final void	handleVersionCheckError (Throwable e, boolean isUseHttps) {
		MainQueue.postDelayed(new Runnable() {
			@Override
			public void run () {
				CommissioningHttpManager	httpManager	= iCommissioningActivity.getHttpManager();
				String						host		= iCommissioningActivity.getHost();

				if (isUseHttps) {
					if (retryCount >= 3) {
						handleCommissioningError(e.getMessage(), "Get current version failed.");
						return;
					}

					retryCount++;
				} else {
					if (retryCount < 3) {
						retryCount++;
						checkFirmwareVersion(httpManager, host, false);
						return;
					}

					// Resetting here gives the HTTPS phase its own full set of retries.
					retryCount = 0;
				}

				checkFirmwareVersion(httpManager, host, true);
			}
		}, 1000L);
	}

	/**
	 * Retries one second later with the activity's current manager while retryCount is below 3,
	 * then hands the error to handleCommissioningError.
	 */
	private	void	retryMacIdFetch (final String host, final Throwable e) {
		MainQueue.postDelayed(new Runnable() {
			@Override
			public void run () {
				if (retryCount < 3) {
					retryCount++;

					fetchMacId(iCommissioningActivity.getCommissioningHttpManager(), host);
				} else {
					handleCommissioningError(e.getMessage(), "Get current version failed.");
				}
			}
		}, 1000L);
	}

	private void	checkFirmwareVersion (CommissioningHttpManager httpManager, final String host, final boolean isUseHttps) {
		final CommissioningHttpManager manager	= httpManager;

		httpManager.getCurrentVersion(host, isUseHttps)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<FirmwareCurrent>() {
					@Override
					public void onNext(final FirmwareCurrent firmwareCurrent) {
						// Only version "0.0.2" or one starting with "0.0.2." takes the MAC id
						// path.
						if (firmwareCurrent.version.equals("0.0.2") || firmwareCurrent.version.startsWith("0.0.2.")) {	//0.0.2 or 0.0.2.x, recheck MacId
							MainQueue.postDelayed(new Runnable() {
								@Override
								public void run () {
									fetchMacId(manager, host);
								}
							}, 1000L);
						} else {
							iCommissioningActivity.dismissDialog();
							iCommissioningActivity.onSetupStart();
						}
					}

					@Override
					public void onCompleted() {
						// A successful read clears the shared counter, so a later failure starts a
						// fresh retry sequence.
						retryCount = 0;
					}

					@Override
					public void onError(Throwable e) {
						handleVersionCheckError(e, isUseHttps);
					}
				});
	}

	/**
	 * On success the MAC id becomes the activity's selected name before goToNextStep. On error,
	 * retryMacIdFetch takes over using the activity's current host, not this call's argument.
	 */
	final void	fetchMacId (final CommissioningHttpManager httpManager, final String host) {
		httpManager.getMacId(host)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<AcmInfo>() {
					@Override
					public void onNext(AcmInfo acmInfo) {
						iCommissioningActivity.setSelectedName(acmInfo.macid);
						goToNextStep();
					}

					@Override
					public void onCompleted() {
						retryCount = 0;
					}

					@Override
					public void onError(Throwable e) {
						retryMacIdFetch(iCommissioningActivity.getHost(), e);
					}
				});
	}

	private	MaterialDialog	createRetryDialog () {
		// Confirming clears the stored host and sends the flow back to the password fragment.
		return CommissioningPopupManager.createOneButtonDialog(getActivity(), new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive (final MaterialDialog dialog) {
				iCommissioningActivity.setHost("");
				iCommissioningActivity.navigateTo(iCommissioningActivity.popToPasswordFragment(), true);
			}
		});
	}

	private	MaterialDialog	createWifiSettingsDialog () {
		return new PopupWithOneButton(getActivity(),
				R.string.note,
				R.string.please_turn_on_your_gps_to_scan_wifi_network,
				R.string.ok, new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive (MaterialDialog dialog) {
				DeviceSettings.openLocationSettings(getActivity(), true);
			}
		});
	}

	private	MaterialDialog	createProgressDialog () {
		return CommissioningPopupManager.createWaitingDialog(getActivity());
	}

	/**
	 * Reached only for certificate errors; with no nextError set, the flow restarts from the first
	 * fragment.
	 */
	private	void	goToNextFragment () {
		if (nextError == null)
			iCommissioningActivity.resetToFirstFragment();
		else
			iCommissioningActivity.pushFragment(nextError);
	}

	/**
	 * Both MAC id paths, fetchMacId and onReceiveMacId, end here: ovens go to nextB and every
	 * other appliance to nextA.
	 */
	private	void	goToNextStep () {
		if (iCommissioningActivity.isGeOven()) {
			iCommissioningActivity.pushFragment(nextB);
		} else {
			iCommissioningActivity.pushFragment(nextA);
		}
	}

	/**
	 * A null errorMessage is treated as empty. Matching ignores case. Only a message containing
	 * "invalidcertificate" leaves the retry dialog path; every other message shows it.
	 */
	private	void	handleCommissioningError (String errorMessage, String network) {
		// Cleared first, so any later version or MAC id attempt begins a full retry sequence.
		retryCount = 0;

		String	lowCaseErrorMsg	= errorMessage == null ? "" : errorMessage.toLowerCase();

		iCommissioningActivity.dismissDialog();

		if (lowCaseErrorMsg.contains("failed to connect") ||
				lowCaseErrorMsg.contains("ssl handshake timed out") ||
				lowCaseErrorMsg.contains("connection reset by peer")) {
			iCommissioningActivity.showDialog(createRetryDialog());
		} else if (lowCaseErrorMsg.contains("invalidcertificate")) {	//a certificate error occurs
			goToNextFragment();
		} else {
			iCommissioningActivity.showDialog(createRetryDialog());
		}
	}

	/**
	 * The fragment is registered as listener before start, so the callbacks below receive the
	 * results.
	 */
	private	void	startTempListening () {
		TempHttpManager.getInstance().setListener(getContext(), this);
		TempHttpManager.getInstance().start();
	}

	private	void	setDescription () {
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		descriptionView.setLinksClickable(true);
		descriptionView.setText(description);
	}

	/**
	 * The activity's stored host string is handed to TempHttpManager as its password.
	 */
	private	void	setHttpManager_temp () {
		String host	= iCommissioningActivity.getHost();
		TempHttpManager.getInstance().setPassword(host);
	}

	//
	// Protect methods
	//

	protected void	initResource () {
		// Runs from onCreateView right after binding, so the bound views exist. The next button
		// stays disabled until checkNetworkType finds an appliance network, and any earlier
		// selected network is cleared.
		Glide.with(getContext()).load(resourceId).into(mainImageView);
		iCommissioningActivity.dismissDialog();

		// setup description section
		setDescription();

		// setup buttons section
		nextButtonA.setEnabled(false);
		nextButtonB.setVisibility(View.GONE);

		// Extra buttons section
		showMeHowButton.setVisibility(View.VISIBLE);

		title_view.setText(title);
		iCommissioningActivity.setCancelled(isSupportUsiCatBoth);
		iCommissioningActivity.setSelectedNetwork(null);

		setHttpManager_temp();
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@OnClick(R.id.general_ClientID_nextButtonA)
	public	void	onClickNextButtonA () {
		// The waiting dialog is dismissed by onReceiveMacId or onCommissioningFailed.
		iCommissioningActivity.showDialog(createProgressDialog());
		startTempListening();
	}

	@Override
	public	void	onCommissioningFailed (final int errorCode, final String errorMessage) {
		// Listening stops at once, but the UI reacts one second later on the main queue: error
		// code 900 pushes nextError, and every other code shows the retry dialog.
		TempHttpManager.getInstance().stop();

		MainQueue.postDelayed(new Runnable() {
			@Override
			public void run () {
				iCommissioningActivity.dismissDialog();
				if (errorCode == 900) {
					iCommissioningActivity.pushFragment(nextError);
				} else {
					iCommissioningActivity.showDialog(createRetryDialog());
				}
			}
		}, 1000L);
	}

	@Override
	public	void	onCommissioningNetworkInfoListUpdated (final ArrayList networks) {
		// Stops listening, copies the received networks and appends an "other network" entry with
		// an empty second value. For example, three scanned networks yield a list of four.
		MainQueue.post(new Runnable() {
			@Override
			public void run () {
				try {
					ArrayList	networkList	= new ArrayList();

					TempHttpManager.getInstance().stop();

					networkList.addAll(networks);
					networkList.add(new WifiNetworkInfo(getString(R.string.other_network_misc), ""));

					iCommissioningActivity.setNetworks(networkList);
					iCommissioningActivity.getNetworks();
				} catch (Exception e) {
					// errors while updating the network list are ignored
				}
			}
		});
	}

	@Override
	public	View	onCreateView (final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Uses the same layout as the model validation fragment; initResource must follow
		// ButterKnife.bind because it writes to bound views.
		View	hook	= inflater.inflate(R.layout.fragment_general_get_clientid, container, false);
		unbinder = ButterKnife.bind(this, hook);

		initResource();

		return hook;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public	void	onNetworkChange () {
		checkNetworkType();
	}

	@Override
	public	void	onPostingSelectedWifiInfoSuccess () {
	}

	@Override
	public void onReceiveMacId(String macId) {
		iCommissioningActivity.dismissDialog();
		iCommissioningActivity.setSelectedName(macId);
		// The fragment is unregistered before navigating away.
		TempHttpManager.getInstance().setListener(getContext(), null);
		goToNextStep();
	}

	@Override
	public	void	onResume () {
		super.onResume();

		// From Android O on, GPS being off brings up the settings prompt. With GPS on, the button
		// is disabled here and checkNetworkType then re-enables it only on an appliance network.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (!isGpsEnabled()) {
				MaterialDialog	dialog	= createWifiSettingsDialog();
				dialog.show();
			} else {
				nextButtonA.setEnabled(false);
			}
		}
		checkNetworkType();
	}

	@Override
	public void onSendingAptSuccess() {

	}

	@OnClick(R.id.getClientID_showMeHow_button)
	public	void	showMeHow () {
		Intent	showMeHowIntent	= new Intent(getActivity(), ShowMeHowActivity.class);
		getActivity().startActivity(showMeHowIntent);
	}
}
