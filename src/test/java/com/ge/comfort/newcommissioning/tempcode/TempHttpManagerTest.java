/*
 * Drives the TempHttpManager singleton against a SoftApStandIn served by StubServer and checks
 * which ITempCommissioningListener callbacks fire, and in what order. Each callback appends a
 * short string to the heard list. awaitHeard pumps the main looper until enough entries arrive, so
 * every assertion compares a whole ordered list. The first test follows the read-then-send path:
 * start yields the network list and the MAC, then sendSelectedNetwork yields the network and token
 * confirmations. The second test shows a wrong password ending in a failure callback.
 */
package com.ge.comfort.newcommissioning.tempcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.softap.SoftApStandIn;
import com.ge.commonframework.dataModel.WifiNetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.systemUtility.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The new flow's link to the appliance: what its pages hear from the soft-AP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TempHttpManagerTest {
    /**
     * JUnit builds a fresh test instance per test, so each test starts with an empty list. A
     * copy-on-write list can be appended from another thread while the test reads its size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final ITempCommissioningListener page = new ITempCommissioningListener() {
        @Override public void onReceiveMacId(String macId) { heard.add("mac " + macId); }
        @Override public void onCommissioningNetworkInfoListUpdated(ArrayList<WifiNetworkInfo> networks) {
            // Records only the count and the first SSID, which the first test expects as "networks
            // 3 HomeNet". An empty list would throw here instead of being recorded.
            heard.add("networks " + networks.size() + " " + networks.get(0).getSsid());
        }
        @Override public void onPostingSelectedWifiInfoSuccess() { heard.add("network sent"); }
        @Override public void onSendingAptSuccess() { heard.add("token sent"); }
        // Only the code is kept, so a failure is heard as, for example, "failed 901", whatever the
        // message.
        @Override public void onCommissioningFailed(int errorCode, String message) { heard.add("failed " + errorCode); }
    };

    /**
     * Tries up to 500 rounds of 10 ms, about 5 s, for at least count entries. On timeout it
     * returns without failing and leaves the next assertEquals to show what was heard.
     */
    private void awaitHeard(int count) throws InterruptedException {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            // Callbacks posted to Robolectric's paused main looper run only when it is idled here.
            // The sleep gives work on other threads time to progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void readsTheApplianceThenSendsTheChosenNetworkAndToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The token stored under "apt" before the exchange is what the final assertion expects the
        // soft AP to receive.
        DataManager.StoreDataToLocal(context, "apt", "apt-token");
        SoftApStandIn softAp = new SoftApStandIn(null);
        try (StubServer ignored = new StubServer(softAp)) {
            TempHttpManager manager = TempHttpManager.getInstance();
            manager.setPassword(SoftApStandIn.PASSWORD);
            // The listener is set before start so that the first two callbacks, the network list
            // and then the MAC, reach page.
            manager.setListener(context, page);
            manager.start();
            awaitHeard(2);
            assertEquals(List.of("networks 3 HomeNet", "mac " + SoftApStandIn.MAC), heard);

            NetworkInfo home = new NetworkInfo();
            home.ssid = "HomeNet";
            home.securityMode = "WPA2_AES_PSK";
            home.passphrase = "secret";
            NetworkList chosen = new NetworkList();
            chosen.networks.add(home);
            // initialize is called again with the same page before sending, and two more entries
            // are then expected.
            manager.initialize(context, page);
            manager.sendSelectedNetwork(chosen);
            awaitHeard(4);
            // subList(2, 4) skips the two entries from the start step, so only the send step's
            // order is checked: network first, then token.
            assertEquals(List.of("network sent", "token sent"), heard.subList(2, 4));
            assertTrue(softAp.chosenNetwork().contains("HomeNet"));
            assertTrue(softAp.apt().contains("apt-token"));
        }
    }

    @Test
    public void aWrongPasswordFailsTheStep() throws Exception {
        try (StubServer ignored = new StubServer(new SoftApStandIn(null))) {
            TempHttpManager manager = TempHttpManager.getInstance();
            // Any password other than SoftApStandIn.PASSWORD makes requestNetworkList end in a
            // single onCommissioningFailed with code 901 and no network list.
            manager.setPassword("WRONGPWD");
            manager.initialize(RuntimeEnvironment.getApplication(), page);
            manager.requestNetworkList();
            awaitHeard(1);
            assertEquals(List.of("failed 901"), heard);
        }
    }
}
