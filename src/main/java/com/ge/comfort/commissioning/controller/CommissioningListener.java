package com.ge.comfort.commissioning.controller;

import java.util.ArrayList;

/** What CommissioningController reports to the pager wizard while it adds an appliance. */
public interface CommissioningListener {
    /** The appliance answered: a waiting popup goes up until its networks come. */
    void onCommissioningStarted();

    void onCommissioningNetworkInfoListUpdated(ArrayList networks);

    /** The network list was refreshed: show it. */
    void onRefresh();

    /** errorCode 900: the appliance's certificate does not match the password. */
    void onCommissioningFailed(int errorCode, String message);

    void onSendingAptSuccess();

    /** The phone's network changed; connected is true while it is on the appliance's own Wi-Fi. */
    void onNetworkConnectionChanged(String networkName, boolean connected);

    /** Step one: the cloud connection is up. */
    void onRosterRefreshed();

    /** Step two: the cloud reports the new appliance. */
    void onApplianceFound();

    void onApplianceRefreshed();

    /** Step three: the new appliance is online. */
    void onDeviceConnected();
}
