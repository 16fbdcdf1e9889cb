package com.ge.comfort.applianceUi.dashboard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.settings.SettingsMainActivity;
import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.sdk.FeedbackSdkStandIn;
import com.ge.commonframework.GlobalConfig;
import com.jalsanex.nebulacxsdk.NebulaActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback SDK from the dashboard the program's start reaches, in a process of its own: the SDK keeps its
 * activity tracking, services and status per process, bound to the first Application it meets, and Robolectric
 * gives each test of a class a new Application in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSdkJobsTest {
    private final StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void newProcess() {
        GlobalConfig.locale = "";
    }

    @After
    public void userLeaves() {
        driver.close();
    }

    /** The feedback SDK: its config fetched with the app's token, the dashboard's icon, the form from Help & feedback, its events. */
    @Test
    public void theFeedbackSdkStartsWithTheDashboardOpensItsFormFromSettingsAndSendsItsEvents() throws Exception {
        FeedbackSdkStandIn sdk = SharedStandIns.sdk;
        sdk.configRequests.clear();
        sdk.eventBatches.clear();
        sdk.failEvents = true;
        DashboardActivity dashboard = (DashboardActivity) driver.start(a -> a instanceof DashboardActivity);
        assertTrue(driver.await(dashboard, a -> a.findViewById(R.id.imgHome) != null, 30_000));
        String config = sdk.configRequests.get(0);
        assertTrue(config, config.startsWith("/sdk/config?propertyId=12216 ")
                && config.contains("\"token\":\"" + dashboard.getString(R.string.nebula_token) + "\""));

        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        SettingsMainActivity settings = (SettingsMainActivity) driver.next();
        ListView list = settings.findViewById(R.id.settings_list);
        for (int i = 0; i < list.getCount(); i++)
            if (settings.getString(R.string.settings_list_option1).equals(list.getItemAtPosition(i))) shadowOf(list).performItemClick(i);
        StartDriver.idle(100);
        StartDriver.tap(settings.findViewById(R.id.feedback_button));
        Activity form = driver.next();
        assertTrue(form instanceof NebulaActivity);
        assertTrue(StartDriver.texts(form.getWindow().getDecorView(), new ArrayList<>()).contains("Feedback"));

        // the sends fail while the connection drops (two more, so the form's events were in one); they stay for the next send
        int dropped = sdk.droppedEventPosts;
        assertTrue(driver.await(form, a -> sdk.droppedEventPosts >= dropped + 2, 30_000));
        sdk.failEvents = false;
        Predicate<String> sent = event -> sdk.eventBatches.stream().anyMatch(b -> b.contains(event));
        assertTrue(driver.await(form, a -> sent.test("neb_mbSDK_android_loadForm") && sent.test("neb_mbSDK_android_showForm"), 30_000));
    }
}
