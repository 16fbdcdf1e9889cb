package com.ge.commonframework.https.Commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.stubs.softap.SoftApStandIn;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.ge.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.ge.commonframework.https.jsonstructure.commissioning.PostApt;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;

/** Hooking an appliance up to home Wi-Fi through its access point (the soft-AP stand-in). */
public class CommissioningHttpManagerTest {

    @Test
    public void readsTheApplianceThenSendsNetworkAndToken() throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        SoftApStandIn softAp = new SoftApStandIn(cloud, "0a");
        try (StubServer ignored = new StubServer(softAp, cloud)) {
            CommissioningHttpManager manager = new CommissioningHttpManager(SoftApStandIn.PASSWORD);
            String password = SoftApStandIn.PASSWORD;

            assertEquals(SoftApStandIn.VERSION, manager.getCurrentVersion(password, true).toBlocking().single().version);
            assertEquals(SoftApStandIn.MAC, manager.getMacId(password).toBlocking().single().macid);
            NetworkList networks = manager.getNetworkList(password).toBlocking().single();
            assertEquals(3, networks.networks.size());

            // The first listed network gets a passphrase and is sent back alone in a new list.
            NetworkInfo home = networks.networks.get(0);
            home.passphrase = "secret";
            NetworkList chosen = new NetworkList();
            chosen.networks.add(home);
            manager.postSelectNetwork(password, chosen).toBlocking().single();
            // Selecting a network alone does not reach the cloud: 0x0008 stays unset until the
            // token is posted.
            assertNull(cloud.erd(SoftApStandIn.MAC, "0x0008"));
            PostApt apt = new PostApt();
            apt.apt = "apt-token";
            manager.postCommissioningApt(password, apt).toBlocking().single();

            // The soft AP keeps the raw bodies it received, so the passphrase is checked in the
            // JSON that was actually sent.
            assertTrue(softAp.chosenNetwork().contains("\"passphrase\":\"secret\""));
            assertTrue(softAp.apt().contains("apt-token"));
            assertEquals("0a", cloud.erd(SoftApStandIn.MAC, "0x0008"));
        }
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        try (StubServer ignored = new StubServer(new SoftApStandIn(null))) {
            // The same wrong password goes to the constructor and to the call, and the blocking
            // call rethrows the failure as a RuntimeException.
            new CommissioningHttpManager("WRONGPWD").getMacId("WRONGPWD").toBlocking().single();
            fail("a wrong password must not read the appliance");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("401"));
        }
    }

    @Test
    public void overTlsTheCertificateMustNameThePassword() throws Exception {
        SoftApStandIn softAp = new SoftApStandIn(null);
        String password = SoftApStandIn.PASSWORD;
        MockWebServer appliance = softAp.serveOverTls(CommissioningHttpManager.sha256(CommissioningHttpManager.SALT_VALUE + password));
        try {
            CommissioningHttpManager manager = new CommissioningHttpManager(password);
            assertEquals(SoftApStandIn.MAC, manager.getMacId(password).toBlocking().single().macid);
            try {
                // A different password on the same manager gives a different digest, so the
                // certificate no longer matches and the error carries INVALID_CERTIFICATE.
                manager.getMacId("BCDFGHJL").toBlocking().single();
                fail("a certificate made for another password must be refused");
            } catch (RuntimeException e) {
                assertTrue(String.valueOf(e.getMessage()), e.getMessage().contains(CommissioningHttpManager.INVALID_CERTIFICATE));
            }
        } finally {
            // Cleared in finally together with the server shutdown, whether or not the asserts
            // pass.
            System.clearProperty("comfort.stub");
            appliance.shutdown();
        }
    }
}
