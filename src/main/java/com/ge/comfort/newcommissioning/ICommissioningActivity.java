/*
 * Host contract the commissioning pages call. It covers the flow state they share (host, model
 * number, passphrase, selected network, appliance token, cancel flag), navigation over the page
 * stack, dialogs and the HTTP manager.
 */
package com.ge.comfort.newcommissioning;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.commonframework.https.Commissioning.CommissioningHttpManager;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;

import java.util.ArrayList;

public interface ICommissioningActivity {
    /**
     * In the shown implementation a true flag means forward, which first unwinds the stack to an
     * existing copy of the page.
     */
    void navigateTo(ICommissioningFragment nextA, boolean b);

    void setSelectedName(String selectedName);

    void onSetupStart();

    void onPageResumed();

    void onCommissioningStarted();

    void setCancelled(boolean b);

    String getHost();

    CommissioningHttpManager getCommissioningHttpManager();

    void pushFragment(ICommissioningFragment nextA);

    ArrayList getNetworks();

    void setModelNumber(String modelNumber);

    void setHost(String s);

    boolean isGeOven();

    void openDashboard();

    void dismissDialog();

    /**
     * Pops pages until the password-input page is found and returns it; returns null and ends the
     * flow when the stack runs out.
     */
    ICommissioningFragment popToPasswordFragment();

    NetworkList getNetworkListWithPassphrase();

    void showDialog(MaterialDialog newDialog);

    CommissioningHttpManager getHttpManager();

    void setPassphrase(String s);

    String getSelectedName();

    void resetToFirstFragment();

    void setSelectedNetwork(NetworkInfo networkInfo);

    void setApplianceToken(String fullTokenStr);

    String getApplianceToken();

    boolean isCancelled();

    void setNetworks(ArrayList networks);
}
