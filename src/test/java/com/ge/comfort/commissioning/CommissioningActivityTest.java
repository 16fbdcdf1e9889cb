package com.ge.comfort.commissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.await;
import static com.ge.comfort.newcommissioning.CommissioningDriver.joinWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;
import com.ge.comfort.commissioning.views.CommissioningPageAdapter;
import com.ge.comfort.commissioning.views.CommissioningView;
import com.ge.comfort.newcommissioning.CommissioningDriver;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.softap.SoftApStandIn;
import com.ge.comfort.viewUtility.BlockableViewPager;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.time.Duration;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

/** The old pager wizard carries a new appliance onto the home Wi-Fi through its own pages and controller. */
@RunWith(RobolectricTestRunner.class)
public class CommissioningActivityTest {
    private CommissioningActivity wizard;

    private CommissioningView page() {
        BlockableViewPager pager = wizard.findViewById(R.id.view_pager);
        return ((CommissioningPageAdapter) pager.getAdapter()).getPage(pager.getCurrentItem());
    }

    /** Taps the shown page's button once it is enabled and waits for the wizard to leave the page. */
    private void tap(int id) throws InterruptedException {
        await(() -> page().findViewById(id).isEnabled());
        CommissioningView before = page();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // a tap is taken once the last one has settled (a frame)
        StartDriver.tap(page().findViewById(id));
        await(() -> page() != before);
    }

    /** The buttons' debouncing re-arms itself through the main looper (behind the next frame), which is cleared between tests. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The wizard for an air conditioner, as its intent names it; the welcome page fetches the token. */
    private void openWizardToPassword() throws Exception {
        CommissioningDriver.signIn();
        joinWifi("HomeNet");
        Context app = RuntimeEnvironment.getApplication();
        Appliance.localizeNames(app);
        ShadowChoreographer.setPaused(true);   // frames come only as the clock moves: the pages' endless animations can't spin the looper
        wizard = Robolectric.buildActivity(CommissioningActivity.class, new Intent(app, CommissioningActivity.class)
                .putExtra("productType", Appliance.ComfortWAC.toString()))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // its first frame: the pager holds its pages
        for (int page = 0; page < 3; page++) tap(R.id.next_button);   // welcome, intro, step 1
    }

    @Test(timeout = 120_000)
    public void aNewAirConditionerJoinsHomeWifiThroughTheWizard() throws Exception {
        openWizardToPassword();
        ((EditText) page().findViewById(R.id.upload_password_input)).setText(SoftApStandIn.PASSWORD);
        tap(R.id.commissioning_next_button);
        SoftApStandIn softAp = new SoftApStandIn(SharedStandIns.cloud, "0a");
        try (StubServer ignored = new StubServer(softAp)) {
            joinWifi("GE_MODULE_1234");
            tap(R.id.next_button);                                         // MAC and networks -> network list
            assertEquals("network_list", page().getTag());
            RecyclerView networks = page().findViewById(R.id.commissioning_network_list);
            await(() -> networks.getAdapter().getItemCount() == 4);
            Runnable layOut = () -> {                                       // the list alone is laid out, a row a screen
                networks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                networks.layout(0, 0, 480, 800);
            };
            networks.scrollToPosition(3);
            layOut.run();
            StartDriver.tap(networks.getChildAt(0));                       // "Other network…": security starts on an open one
            OtherNetworkActivity other = Robolectric.buildActivity(OtherNetworkActivity.class,
                    shadowOf(wizard).getNextStartedActivityForResult().intent).setup().get();
            assertEquals("None (open network)", ((TextView) other.findViewById(R.id.security_field)).getText().toString());
            ((EditText) other.findViewById(R.id.ssid_name_field)).setText("Guest");    // open: no password to give
            assertTrue(other.findViewById(R.id.connect_button).isEnabled());
            networks.scrollToPosition(0);
            layOut.run();
            StartDriver.tap(networks.getChildAt(0));                       // HomeNet, WPA2 -> its password
            ShadowActivity.IntentForResult asked = shadowOf(wizard).getNextStartedActivityForResult();
            WifiPasswordActivity password = Robolectric.buildActivity(WifiPasswordActivity.class, asked.intent).setup().get();
            ((EditText) password.findViewById(R.id.password_field)).setText("secret");
            StartDriver.tap(password.findViewById(R.id.connect_button));
            shadowOf(wizard).receiveResult(asked.intent, shadowOf(password).getResultCode(), shadowOf(password).getResultIntent());
            await(() -> softAp.apt() != null);                             // network, then token, sent
            SharedStandIns.start();
            joinWifi("HomeNet");                                           // back home: the cloud is watched
            await(() -> ApplianceMangerKt.Companion.getInstance().getApplianceListCopy().stream()
                    .anyMatch(a -> ((com.ge.commonframework.applianceManager.Appliance) a).getProductId().toUpperCase().contains(SoftApStandIn.MAC)));
            SharedStandIns.cloud.setOnline(SoftApStandIn.MAC, true);       // the new appliance reports in
            await(() -> "done".equals(page().getTag()));
        } finally {
            SharedStandIns.start();
        }
        assertTrue(softAp.chosenNetwork().contains("\"passphrase\":\"secret\""));
        assertTrue(softAp.apt().contains(com.ge.commonframework.systemUtility.DataManager.LoadDataFromLocal(wizard, "apt")));
        assertEquals(wizard.getString(R.string.common_congratulations_text),
                ((TextView) wizard.findViewById(R.id.title_text)).getText().toString());
    }

    @Test(timeout = 120_000)
    public void onlyEightCapitalConsonantsPassAndAWrongPasswordLeadsBackToItsPage() throws Exception {
        openWizardToPassword();
        CommissioningView passwordPage = page();
        EditText password = passwordPage.findViewById(R.id.upload_password_input);
        View next = passwordPage.findViewById(R.id.commissioning_next_button);
        password.setText("BCDFGHJA");                       // a vowel
        assertFalse(next.isEnabled());
        password.setText("BCDFGHJ");                        // seven
        assertFalse(next.isEnabled());
        password.setText("WXYZBCDF");
        assertTrue(next.isEnabled());
        tap(R.id.commissioning_next_button);
        MockWebServer appliance = new SoftApStandIn(null).serveOverTls("another-appliance");   // its certificate is not this password's
        try {
            joinWifi("GE_MODULE_1234");
            tap(R.id.next_button);
            assertEquals("wrong_password", page().getTag());
            tap(R.id.next_button);
        } finally {
            appliance.shutdown();
            SharedStandIns.start();
        }
        assertEquals(passwordPage, page());
        assertNotNull(password.getError());
    }
}
