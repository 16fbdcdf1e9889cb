/*
 * Shows the Wi-Fi networks a device can join and routes the user to the next commissioning step
 * for the network tapped. The list is first filled from networks stored on the activity when the
 * view is built. A refresh through TempHttpManager then replaces it in a callback, which appends
 * an other-network row, marks the previously chosen SSID and hands the list back to the activity.
 * A separate chain of Rx calls reads the firmware version, then a MAC id, then the network list.
 * Each call in that chain retries one second later through the shared retryCount and ends in
 * showError.
 */
package com.ge.comfort.newcommissioning;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.MainQueue;
import com.ge.comfort.R;
import com.ge.comfort.newcommissioning.tempcode.ITempCommissioningListener;
import com.ge.comfort.newcommissioning.tempcode.TempHttpManager;
import com.ge.comfort.utility.Converter;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.Commissioning.CommissioningHttpManager;
import com.ge.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommissioningNetworkListFragment extends CommissioningCommonFragment implements ITempCommissioningListener {
    /**
     * Built over the networks list itself, so changes to that list show once notifyDataSetChanged
     * is called.
     */
    NetworkListAdapter adapter;

    @BindView(R.id.description_view)
    TextView descriptionView;

    @BindView(R.id.homeNetListView)
    ListView homeNetListView;

    @BindView(R.id.title_view)
    TextView title_view;

    String tag = getClass().getSimpleName();
    /**
     * Shared by every retry path below; each onCompleted and showError reset it to zero, so the
     * limit of three counts consecutive failures of whichever call is running.
     */
    int retryCount = 0;

    /**
     * Backing list of WifiNetworkInfo rows for the adapter; it is only cleared and added to in
     * place, never reassigned, so the adapter keeps seeing it.
     */
    private ArrayList networks = new ArrayList();

    /**
     * Retries the version request one second later on the main queue. With the proxy, three
     * retries end in showError; without it, the fourth failure resets the count and switches to
     * the proxy. Traced from a first direct call, that gives four direct calls, then four proxy
     * calls, then the error.
     */
    final void handleVersionError(final Throwable t, final boolean useProxy) {
        MainQueue.postDelayed(new Runnable() {
            public void run() {
                // The manager and host are read when the delayed task runs, not at the time of the
                // failure.
                final CommissioningHttpManager manager = iCommissioningActivity.getHttpManager();
                final String cmid = iCommissioningActivity.getHost();

                if (useProxy) {
                    if (retryCount >= 3) {
                        showError(t.getMessage(), "Get current version failed.");
                    } else {
                        retryCount++;
                        checkFirmwareVersion(manager, cmid, true);
                    }
                } else {
                    if (retryCount < 3) {
                        retryCount++;
                        checkFirmwareVersion(manager, cmid, false);
                    } else {
                        retryCount = 0;
                        checkFirmwareVersion(manager, cmid, true);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Called after a failed MAC id request: the first three calls retry one second later with the
     * activity's current host and its getCommissioningHttpManager, and the fourth shows the error.
     */
    private void retryMacId(final String selectedName, final Throwable e) {
        MainQueue.postDelayed(new Runnable() {
            public void run() {
                if (retryCount < 3) {
                    retryCount++;
                    fetchMacId(iCommissioningActivity.getCommissioningHttpManager(), selectedName);
                } else {
                    showError(e.getMessage(), "Get current version failed.");
                }
            }
        }, 1000);
    }

    private void retryNetworkList(final Throwable e) {
        MainQueue.postDelayed(new Runnable() {
            public void run() {
                if (retryCount < 3) {
                    retryCount++;
                    loadNetworkList();
                } else {
                    showError(e.getMessage(), "Get network list failed.");
                }
            }
        }, 1000);
    }

    /**
     * Asks for the current firmware on an IO thread and handles the answer on the main thread. A
     * version containing 0.0.2 continues to fetchMacId one second later; any other version closes
     * the waiting dialog and lets the activity start setup.
     */
    private void checkFirmwareVersion(final CommissioningHttpManager manager, final String macId, final boolean useProxy) {
        manager.getCurrentVersion(macId, useProxy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FirmwareCurrent>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows a successful onNext, so the count is cleared after
                        // the next step has already been scheduled.
                        retryCount = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleVersionError(e, useProxy);
                    }

                    @Override
                    public void onNext(FirmwareCurrent firmwareCurrent) {
                        String current = firmwareCurrent.version;

                        if (current.contains("0.0.2")) {
                            MainQueue.postDelayed(new Runnable() {
                                public void run() {
                                    fetchMacId(manager, macId);
                                }
                            }, 1000);
                        } else {
                            iCommissioningActivity.dismissDialog();
                            iCommissioningActivity.onSetupStart();
                        }
                    }
                });
    }

    /**
     * Requests the device's AcmInfo, stores its macid as the selected name and then loads the
     * network list; a failure retries through retryMacId.
     */
    final void fetchMacId(final CommissioningHttpManager manager, final String macId) {
        manager.getMacId(macId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcmInfo>() {
                    @Override
                    public void onCompleted() {
                        retryCount = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        retryMacId(iCommissioningActivity.getHost(), e);
                    }

                    @Override
                    public void onNext(AcmInfo acmInfo) {
                        iCommissioningActivity.setSelectedName(acmInfo.macid);
                        loadNetworkList();
                    }
                });
    }

    /**
     * The list is requested by the activity's host, not by the selected name that fetchMacId just
     * stored.
     */
    private void loadNetworkList() {
        String cmid = iCommissioningActivity.getHost();

        fetchNetworkList(cmid);
    }

    /**
     * Fetches the list off the main thread and redraws it through showNetworks. Only onCompleted
     * closes the waiting dialog, so it stays open while retryNetworkList runs, and showError
     * closes it when the retries run out.
     */
    private void fetchNetworkList(String name) {
        CommissioningHttpManager manager = iCommissioningActivity.getHttpManager();

        manager.getNetworkList(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetworkList>() {
                    public void onCompleted() {
                        retryCount = 0;
                        iCommissioningActivity.dismissDialog();
                    }

                    public void onError(Throwable e) {
                        retryNetworkList(e);
                    }

                    public void onNext(NetworkList list) {
                        showNetworks(list);
                    }
                });
    }

    private MaterialDialog buildBackDialog() {
        // Confirming the dialog sends a back press to the activity, leaving this step.
        return CommissioningPopupManager.createOneButtonDialog(getActivity(), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                getActivity().onBackPressed();
            }
        });
    }

    private CommissioningOtherNetworkFragment createOtherNetworkFragment() {
        CommissioningOtherNetworkFragment fragment = new CommissioningOtherNetworkFragment();
        fragment.setNextA("", nextB);
        return fragment;
    }

    private MaterialDialog buildRefreshDialog() {
        return CommissioningPopupManager.createWaitingDialog(getActivity());
    }

    /**
     * Without an error step configured, the activity drops back to its first fragment instead.
     */
    private void goToNextStep() {
        if (nextError == null) {
            iCommissioningActivity.resetToFirstFragment();
        } else {
            iCommissioningActivity.pushFragment(nextError);
        }
    }

    /**
     * Resets the retry count, closes the waiting dialog and chooses what follows from the
     * lowercased message. A message containing "invalidcertificate" moves on through goToNextStep;
     * every other message, a null one included, ends in the back dialog. Example: "Failed to
     * connect to host" lowercases to a match on the first test and shows the back dialog.
     */
    private void showError(String error, String message) {
        retryCount = 0;
        error = error == null ? "" : error.toLowerCase();

        iCommissioningActivity.dismissDialog();

        if (error.contains("failed to connect")
                || error.contains("ssl handshake timed out")
                || error.contains("connection reset by peer")) {
            iCommissioningActivity.showDialog(buildBackDialog());
        } else if (error.contains("invalidcertificate")) {
            goToNextStep();
        } else {
            iCommissioningActivity.showDialog(buildBackDialog());
        }
    }

    /**
     * Starts a refresh with this fragment registered as the manager's ITempCommissioningListener,
     * so results come back through the listener methods below.
     */
    private void startTempCommissioning() {
        TempHttpManager.getInstance().initialize(getContext(), this);
        TempHttpManager.getInstance().requestNetworkList();
    }

    /**
     * Replaces the whole list and adds the other_network_misc row last. The loop walks the
     * converted list, but its entries are the same objects just added to this.networks. That lets
     * the selection flag for the SSID matching the first saved network show in the adapter.
     */
    private void showNetworks(NetworkList networkList) {
        ArrayList<WifiNetworkInfo> networks = Converter.toWifiNetworkInfos(networkList);

        this.networks.clear();
        this.networks.addAll(networks);
        this.networks.add(new WifiNetworkInfo(getString(R.string.other_network_misc), ""));

        NetworkList previous = iCommissioningActivity.getNetworkListWithPassphrase();
        if (previous != null && previous.networks != null && previous.networks.size() > 0) {
            for (WifiNetworkInfo wifiNetworkInfo : networks) {
                if (wifiNetworkInfo.getSsid().equals(previous.networks.get(0).ssid)) {
                    wifiNetworkInfo.setSelected(true);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void setDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        descriptionView.setText(this.description);
    }

    /**
     * Gives TempHttpManager the host as its password and refills the list from the networks the
     * activity holds. It then redraws the list and closes the waiting dialog on the UI thread. A
     * null stored list leaves the list empty after initResource's clear.
     */
    private void setHttpManager_temp() {
        TempHttpManager.getInstance().setPassword(iCommissioningActivity.getHost());

        if (iCommissioningActivity.getNetworks() != null) {
            this.networks.addAll(iCommissioningActivity.getNetworks());
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                iCommissioningActivity.dismissDialog();
            }
        });
    }

    protected void initResource() {
        setDescription();

        title_view.setText(this.title);

        adapter = new NetworkListAdapter(getActivity(), networks);

        homeNetListView.setAdapter(adapter);
        adapter = new NetworkListAdapter(getContext(), networks);
        homeNetListView.setAdapter(adapter);
        homeNetListView.setOnItemClickListener(new ListViewClick());

        // Clearing after the adapter is attached means the page starts from the activity's stored
        // networks only, which setHttpManager_temp adds back next.
        networks.clear();

        setHttpManager_temp();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick
    public void onClickRefresh() {
        // The waiting dialog opened here is closed by onCommissioningFailed or by the list update.
        iCommissioningActivity.showDialog(buildRefreshDialog());

        TempHttpManager.getInstance().initialize(getContext(), this);

        startTempCommissioning();
    }

    /**
     * A failed refresh only closes the waiting dialog, and the list keeps its previous rows.
     */
    @Override
    public void onCommissioningFailed(int i, String reason) {
        iCommissioningActivity.dismissDialog();
    }

    @Override
    public void onCommissioningNetworkInfoListUpdated(ArrayList<WifiNetworkInfo> networks) {
        // Releases the manager before using the result; startTempCommissioning initializes it
        // again on the next refresh.
        TempHttpManager.getInstance().release();

        this.networks.clear();

        if (networks != null) {
            this.networks.addAll(networks);
        }

        // The other-network row is appended even for a null result, so after this method the list
        // holds at least that row.
        this.networks.add(new WifiNetworkInfo(getString(R.string.other_network_misc), ""));

        NetworkList previous = iCommissioningActivity.getNetworkListWithPassphrase();
        // Unlike showNetworks, a null result skips marking. Only the first saved network's SSID is
        // compared, and every row with that SSID is marked selected.
        if (networks != null && previous != null && previous.networks != null && previous.networks.size() > 0) {
            for (WifiNetworkInfo wifiNetworkInfo : networks) {
                if (wifiNetworkInfo.getSsid().equals(previous.networks.get(0).ssid)) {
                    wifiNetworkInfo.setSelected(true);
                }
            }
        }

        // The list handed over includes the other-network row and the selection flags set just
        // above.
        iCommissioningActivity.setNetworks(this.networks);

        // The adapter has to be notified on the UI thread, so the notification is posted there; the
        // refresh's waiting dialog closes with it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                iCommissioningActivity.dismissDialog();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_network_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        initResource();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPostingSelectedWifiInfoSuccess() {
    }

    /**
     * Stores the MAC id reported by the refresh manager as the selected name and closes the
     * waiting dialog.
     */
    @Override
    public void onReceiveMacId(String macId) {
        iCommissioningActivity.dismissDialog();
        iCommissioningActivity.setSelectedName(macId);
    }

    @Override
    public void onSendingAptSuccess() {
    }

    /**
     * Handles a tap by marking only the tapped row selected, recording its SSID and security mode
     * on the activity, then picking the next step. The other-network row opens
     * CommissioningOtherNetworkFragment, and WEP shows a notice whose button goes on to nextA.
     * Disabled asks for confirmation and goes to nextB only on the positive button, and any other
     * mode goes straight to nextA.
     */
    private class ListViewClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the flag on every other row so that a single row shows as selected.
            for (int i = 0; i < adapter.getCount(); i++) {
                boolean checked = i == position;
                ((WifiNetworkInfo) adapter.getItem(i)).setSelected(checked);
            }
            adapter.notifyDataSetChanged();

            String ssid = ((WifiNetworkInfo) adapter.getItem(position)).getSsid();
            String securityMode = ((WifiNetworkInfo) adapter.getItem(position)).getSecurityMode();
            NetworkInfo info = new NetworkInfo();
            info.ssid = ssid;
            info.securityMode = securityMode;
            iCommissioningActivity.setSelectedNetwork(info);
            ICommissioningFragment commissioningFragment;
            // The other-network row is recognised by its label, so a network whose SSID equals the
            // other_network_misc text takes this branch as well.
            if (ssid.equals(getString(R.string.other_network_misc))) {
                commissioningFragment = createOtherNetworkFragment();
                iCommissioningActivity.pushFragment(commissioningFragment);
            } else if (securityMode.equals("WEP")) {
                new PopupWithOneButton(getActivity(),
                        R.string.commission_network_popup_title,
                        R.string.commission_network_wep_popup_message,
                        R.string.commission_network_popup_close,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                iCommissioningActivity.pushFragment(nextA);
                            }
                        }).show();
            } else {
                if (securityMode.equals("Disabled")) {
                    new PopupWithTwoButton(getActivity(), R.string.commission_network_popup_title,
                            R.string.commission_network_open_popup_message,
                            R.string.commission_network_popup_close,
                            R.string.commission_network_open_popup_open_network,
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                }

                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    iCommissioningActivity.pushFragment(nextB);
                                }
                            }).show();
                } else {
                    iCommissioningActivity.pushFragment(nextA);
                }
            }
        }
    }
}
