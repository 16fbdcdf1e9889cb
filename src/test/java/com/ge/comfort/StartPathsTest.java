package com.ge.comfort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.systemUtility.DataManager;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's two starts, as its users make them, against the stand-ins: a new user's and a signed-in one's. */
@RunWith(RobolectricTestRunner.class)
public class StartPathsTest {
    private final StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));

    @Before
    public void newProcess() {
        // nothing stored (Robolectric clears the preferences per test); the token read from them at start is the empty one
        GlobalConfig.locale = "";
    }

    @After
    public void userLeaves() throws Exception {
        // Pauses, stops and destroys every activity this test left open.
        driver.close();
    }

    @Test
    public void aNewUserSignsInAndTheDashboardShowsACardForEachAppliance() throws Exception {
        Activity dashboard = driver.start(a -> a instanceof DashboardActivity);

        // Only the first three steps are fixed; what follows sign-in up to the dashboard may vary.
        assertEquals(Arrays.asList("SplashActivity", "WelcomeActivity", "ExternalSignInActivity"), driver.route.subList(0, 3));
        // The value stored under "mdt" must equal the locale the run leaves in GlobalConfig, which
        // starts empty.
        assertEquals(GlobalConfig.locale, DataManager.LoadDataFromLocal(RuntimeEnvironment.getApplication(), "mdt"));
        assertEquals(CloudStandIn.USER_ID, DataManager.LoadDataFromLocal(RuntimeEnvironment.getApplication(), "userId"));
        assertEquals(6, cards(dashboard).getAdapter().getItemCount());
    }

    @Test
    public void aSignedInUserStartsStraightIntoLiveCards() throws Exception {
        // This first start signs in and stores the token, so the next one skips welcome and
        // sign-in.
        driver.start(a -> a instanceof DashboardActivity);

        Activity dashboard = driver.start(a -> a instanceof DashboardActivity);

        // start clears the route, so this is the second start's whole route.
        assertEquals(Arrays.asList("SplashActivity", "DashboardActivity"), driver.route);
        assertTrue(driver.awaitLive(dashboard));
        assertTrue(texts(dashboard).containsAll(Arrays.asList("Bedroom AC", "Set point :  120 °F", "Filter life : 80%")));
        // The hex value 4d is 77, so the "0a" appliance's card must come to show 77 °F.
        StartDriver.cloud().setErd(StartDriver.cloud().mac("0a"), "0x7a02", "4d");
        assertTrue(driver.await(dashboard, a -> texts(a).contains("Temperature :  77 °F"), 30_000));
        StartDriver.cloud().setErd(StartDriver.cloud().mac("0a"), "0x7a02", "4c");
    }

    private static RecyclerView cards(Activity dashboard) {
        return dashboard.findViewById(R.id.appliance_grid_view);
    }

    private static List<String> texts(Activity dashboard) {
        return StartDriver.texts(cards(dashboard), new ArrayList<>());
    }
}
