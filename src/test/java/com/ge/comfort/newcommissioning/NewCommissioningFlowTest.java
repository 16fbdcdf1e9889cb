/*
 * Exercises NewCommissioningActivity under Robolectric. The shown page is found in
 * R.id.commissioning_flow_fragment, and tests step through pages with tap. The full-path test
 * serves the appliance's access point through a StubServer running SoftApStandIn for the steps
 * that talk to it, switches the phone's Wi-Fi with joinWifi, and checks the result in
 * SharedStandIns.cloud. Other tests reach one page by walking nextA links from the first page and
 * pushing that page directly. The @After method takes the added appliance out of the account and
 * out of ApplianceMangerKt.
 */
package com.ge.comfort.newcommissioning;

import static com.ge.comfort.newcommissioning.CommissioningDriver.await;
import static com.ge.comfort.newcommissioning.CommissioningDriver.joinWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity.Appliance;
import com.ge.comfort.viewUtility.PopupWithOneButton;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.commissioning.CommissioningSelectApplianceActivity;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.softap.SoftApStandIn;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.websocket.util.RxApiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A new air conditioner joins the home Wi-Fi through the new flow and shows up in the account. */
@RunWith(RobolectricTestRunner.class)
public class NewCommissioningFlowTest {
    private NewCommissioningActivity flow;

    private Fragment page() {
        return flow.getSupportFragmentManager().findFragmentById(R.id.commissioning_flow_fragment);
    }

    /**
     * Waits until the button exists and is enabled, then taps it and waits for a different page.
     * This way the next tap never lands on a page that is still being built or one that is being
     * left. Both waits go through CommissioningDriver.await, which fails after 30 s.
     */
    private void tap(int id) throws InterruptedException {
        await(() -> page() != null && page().getView() != null && page().getView().findViewById(id) != null
                && page().getView().findViewById(id).isEnabled());
        Fragment before = page();
        StartDriver.tap(page().getView().findViewById(id));
        await(() -> page() != before);
    }

    @Test
    public void aNewAirConditionerJoinsHomeWifiAndAppearsInTheAccount() throws Exception {
        CommissioningDriver.signIn();
        joinWifi("HomeNet");
        // setup creates, starts and resumes the type list. Clicking item 0 records the Intent that
        // the flow is then built from, as the app would start it.
        CommissioningSelectApplianceActivity select = Robolectric.buildActivity(CommissioningSelectApplianceActivity.class).setup().get();
        ListView types = select.findViewById(R.id.total_appliances_list);
        shadowOf(types).performItemClick(0);
        Intent started = shadowOf(select).getNextStartedActivity();
        ActivityController<NewCommissioningActivity> controller = Robolectric.buildActivity(NewCommissioningActivity.class, started);
        flow = controller.setup().get();
        joinWifi("HomeNet");                                     // welcome: online, so the provisioning token comes
        tap(R.id.nextButtonA);                                   // -> start
        // The access point is created with the cloud and type code 0a. The test later expects 0a
        // as the value of ERD 0x0008 for SoftApStandIn.MAC.
        SoftApStandIn softAp = new SoftApStandIn(SharedStandIns.cloud, "0a");
        try (StubServer ignored = new StubServer(softAp)) {     // the setting points at the appliance now
            tap(R.id.nextButtonA);                               // -> step 1 (WPS)
            tap(R.id.nextButtonA);                               // -> appliance password
            ((EditText) page().getView().findViewById(R.id.password_edit_text)).setText(SoftApStandIn.PASSWORD);
            tap(R.id.nextButtonA);                               // -> check the appliance's network
            joinWifi("GE_MODULE_1234");
            tap(R.id.general_ClientID_nextButtonA);              // reads MAC and networks -> network list
            await(() -> ((ListView) page().getView().findViewById(R.id.homeNetListView)).getCount() == 4);
            ListView networks = page().getView().findViewById(R.id.homeNetListView);
            Fragment list = page();
            shadowOf(networks).performItemClick(0);              // HomeNet, WPA2 -> its password
            await(() -> page() != list);
            ((EditText) page().getView().findViewById(R.id.password)).setText("secret");
            tap(R.id.next_button);                               // -> progress: network and token sent
            // apt() becomes non-null once the appliance side has received what the progress page
            // sends. Only then is SharedStandIns.start called to restore the usual server before
            // the phone goes home.
            await(() -> softAp.apt() != null);
            SharedStandIns.start();
            joinWifi("HomeNet");                                 // the phone is back home: the cloud is asked
            await(() -> page() instanceof CommissioningBasicFragment && ((CommissioningBasicFragment) page()).isFinalePage);
        } finally {
            // Calling start again in finally restores the usual server even when an await inside
            // the block fails, so later tests are not left pointed at the appliance.
            SharedStandIns.start();
        }
        // The network the appliance received carries the typed home password as a JSON passphrase
        // field.
        assertTrue(softAp.chosenNetwork().contains("\"passphrase\":\"secret\""));
        assertEquals("0a", SharedStandIns.cloud.erd(SoftApStandIn.MAC, "0x0008"));
        assertEquals(flow.getString(2131755385), ((TextView) page().getView().findViewById(R.id.title_view)).getText().toString());
    }

    @Test
    public void onlyEightConsonantsPassAndAWrongPasswordLeadsBackToItsPage() throws Exception {
        CommissioningDriver.signIn();
        joinWifi("HomeNet");
        flow = CommissioningDriver.openFlow(Appliance.ComfortWAC);
        joinWifi("HomeNet");
        // Three taps pass the welcome, start and WPS pages and land on the appliance password
        // page.
        for (int page = 0; page < 3; page++) tap(R.id.nextButtonA);   // welcome, start, WPS
        Fragment passwordPage = page();
        EditText password = passwordPage.getView().findViewById(R.id.password_edit_text);
        View next = passwordPage.getView().findViewById(R.id.nextButtonA);
        password.setText("BCDFGHJA");                       // a vowel
        assertFalse(next.isEnabled());
        password.setText("BCDFGHJ");                        // seven
        assertFalse(next.isEnabled());
        password.setText("bcdfghjl");                       // typed small, taken capital
        assertEquals("BCDFGHJL", password.getText().toString());
        assertTrue(next.isEnabled());
        tap(R.id.nextButtonA);
        try (StubServer ignored = new StubServer(new SoftApStandIn(null))) {   // whose password is another
            joinWifi("GE_MODULE_1234");
            StartDriver.tap(page().getView().findViewById(R.id.general_ClientID_nextButtonA));
            // Checking the network against an appliance whose password differs puts up a
            // PopupWithOneButton. Its positive button returns to the very same password page
            // instance.
            await(() -> ShadowDialog.getLatestDialog() instanceof PopupWithOneButton && ShadowDialog.getLatestDialog().isShowing());
            StartDriver.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
            await(() -> page() == passwordPage);
        } finally {
            SharedStandIns.start();
        }
        assertEquals("", flow.getHost());
    }

    /** The icon tagged in the network list's text is a link that opens the network-password popup. */
    @Test
    public void theNetworkListsTaggedIconOpensItsPopup() throws Exception {
        flow = CommissioningDriver.openFlow(Appliance.ComfortWAC);
        CommissioningCommonFragment step = (CommissioningCommonFragment) page();
        while (!(step instanceof CommissioningNetworkListFragment)) step = (CommissioningCommonFragment) step.nextA;
        Fragment list = step;
        flow.pushFragment(step);
        await(() -> page() == list && list.getView() != null);
        TextView text = list.getView().findViewById(R.id.description_view);
        // The description holds exactly one ClickableSpan. Calling its onClick directly must open
        // the popup whose title is checked against a string resource.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        await(() -> ShadowDialog.getLatestDialog() instanceof PopupWithOneButton && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(flow.getString(2131755763), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    /** Closing the wizard on the home network's password page puts up no waiting dialog. */
    @Test
    public void closingOnTheHomePasswordPageLeavesNoWaitingDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Appliance.localizeNames(app);
        ActivityController<NewCommissioningActivity> controller = Robolectric.buildActivity(NewCommissioningActivity.class,
                new Intent(app, NewCommissioningActivity.class).putExtra("productType", Appliance.ComfortWAC.toString()));
        // Only create, start and resume are run here, so the same controller can later drive
        // pause, stop and destroy.
        flow = controller.create().start().resume().get();
        CommissioningCommonFragment step = (CommissioningCommonFragment) page();
        while (!(step instanceof CommissioningHomenetworkPasswordFragment)) step = (CommissioningCommonFragment) step.nextA;
        Fragment password = step;
        flow.pushFragment(step);
        await(() -> page() == password && password.getView() != null);
        // The latest dialog is noted before teardown. If destroying the flow put up a dialog,
        // getLatestDialog would return a different one and assertSame would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** The new appliance leaves the account again, so that other tests see the stand-in's six. */
    @After
    public void removeTheNewAppliance() {
        // No ERD 0x0008 for the MAC in the cloud means this test added no appliance, so there is
        // nothing to remove.
        if (SharedStandIns.cloud.erd(SoftApStandIn.MAC, "0x0008") == null) return;
        // A fresh token is fetched and the appliance is removed through HttpManager, blocking
        // until each call completes.
        String token = RxApiUtil.INSTANCE.callApiWithNewToken().blockingFirst();
        HttpManager.getInstance().removeAppliance_rx2_void(token, SoftApStandIn.MAC).blockingFirst();
        for (Object appliance : ApplianceMangerKt.Companion.getInstance().getApplianceListCopy()) {
            String jid = ((com.ge.commonframework.applianceManager.Appliance) appliance).getProductId();
            // Each local appliance whose product id contains the MAC, compared upper-case, is also
            // removed from the manager's list.
            if (jid.toUpperCase().contains(SoftApStandIn.MAC)) ApplianceMangerKt.Companion.getInstance().removeAppliance(jid);
        }
    }
}
