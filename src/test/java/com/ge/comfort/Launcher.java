package com.ge.comfort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.stubs.sdk.FeedbackSdkStandIn;

/**
 * Starts the app's launcher activity in Robolectric's sandbox, with the stand-ins of stubs/ serving on this
 * machine, and prints the text on its screen.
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
    try (StubServer stubs = new StubServer(new CloudStandIn(), new FeedbackSdkStandIn())) {
      show();
    }
  }

  private void show() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> cls =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
    System.out.println("== " + cls.getName() + " ==");
    print(activity.getWindow().getDecorView());
  }

  private static void print(View v) {
    if (!v.isShown()) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) System.out.println(t);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
    }
  }
}
