package com.ge.comfort.newcommissioning.tempcode;

import com.ge.commonframework.dataModel.WifiNetworkInfo;

import java.util.ArrayList;

/** What TempHttpManager reports from the appliance's access point, on the main thread. */
public interface ITempCommissioningListener {
    void onReceiveMacId(String macId);

    void onCommissioningNetworkInfoListUpdated(ArrayList<WifiNetworkInfo> networks);

    void onPostingSelectedWifiInfoSuccess();

    void onSendingAptSuccess();

    /** errorCode 900: the appliance's certificate does not match the password. */
    void onCommissioningFailed(int errorCode, String message);
}
