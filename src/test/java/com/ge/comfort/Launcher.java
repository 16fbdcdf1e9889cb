package com.ge.comfort;

import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher activity in Robolectric's sandbox, with the stand-ins of stubs/ serving on this
 * machine, follows it to the dashboard (a first start, then a second one with the stored token) and prints
 * the text of each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    Result result = JUnitCore.runClasses(Launcher.class);
    for (Failure f : result.getFailures()) System.err.println(f.getTrace());
    // Robolectric leaves non-daemon threads behind: end the JVM explicitly
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    StartDriver driver = new StartDriver(System.out);
    System.out.println("######## first start (no stored token)");
    driver.awaitLive(driver.start(a -> a instanceof DashboardActivity));
    System.out.println("######## second start (stored token)");
    driver.awaitLive(driver.start(a -> a instanceof DashboardActivity));
  }
}
