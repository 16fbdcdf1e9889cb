/*
 * Follows a user from the app's start in fr-CA into the split AC for the 0e unit, creates a cool
 * schedule, then opens the schedules tutorial. The stored schedule is read back through
 * HttpManager with the auth token from ModelNumberValidateTool, so the check sees what the cloud
 * stored rather than the screen. After saving, the test idles past the toast, waits for the list's
 * single row, then clicks the guide's link, and driver.next returns the tutorial activity that
 * click started.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.fetch;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The split AC's schedules in French, from the app's start (a class of its own: the schedule stays in the cloud). */
@RunWith(RobolectricTestRunner.class)
public class SplitAirConditionerFrenchScheduleTest {
    /**
     * The driver's output goes to a null stream, so its log is dropped.
     */
    private final StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));

    @After
    public void userLeaves() {
        driver.close();
    }

    @Test
    public void aCoolScheduleSavedInFrenchSendsItsModeAndTheTutorialShowsItsPages() throws Exception {
        String mac = StartDriver.cloud().mac("0e");
        // The cast holds only if the 0e card, reached from the app's start, opens
        // SplitAirConditionerMainActivity.
        SplitAirConditionerMainActivity ac = (SplitAirConditionerMainActivity) driver.openInLanguage("fr-CA", "0e");
        await(ac::isEditing);                              // the unit's schedule list has loaded (empty)

        tap(ac, R.id.sac_schedule_panel);                  // the create page, its mode picker on Refroidir
        tap(ac, R.id.turn_on_check_box);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.ac_scheduled_check_turn_on_time)).setHour(7);
        StartDriver.tap(((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE));
        StartDriver.idle(0);
        // One day is enough for the save button to accept the schedule.
        tap(ac, R.id.monday);
        tap(ac, R.id.save_button);
        await(() -> !saved(mac).items.isEmpty());
        // get(1) relies on the order the ON item is written, power first and mode second, as the
        // other schedule test's {0x7a0f, 0x7a01, 0x7003} shows.
        ScheduleErdItemData mode = saved(mac).items.get(0).erds.get(1);
        assertEquals("0x7a01=00", mode.erd + "=" + mode.value);

        StartDriver.idle(2000);                            // after the toast the list of schedules opens
        RecyclerView list = ac.findViewById(R.id.list_schedule);
        await(() -> list.getAdapter().getItemCount() == 1);
        StartDriver.idle(100);                             // its row is drawn with the saved mode

        TextView guide = ac.findViewById(R.id.tutorial_guide);   // "See how to use them"
        ((Spanned) guide.getText()).getSpans(0, guide.length(), ClickableSpan.class)[0].onClick(guide);
        Activity tutorial = driver.next();
        assertEquals("Fonctionnement des horaires", ((TextView) tutorial.findViewById(R.id.toolbar_title)).getText().toString());
        // Each tap moves one page; the eighth is Done, which finishes the tutorial, as isFinishing
        // then confirms.
        for (int page = 0; page < 8; page++) tap(tutorial, R.id.button_tutorial_navigate);   // through its eight pages to Done
        assertTrue(tutorial.isFinishing());
    }

    /**
     * Fetches the unit's schedules with the current token; the result is cast to ScheduleListData.
     */
    private static ScheduleListData saved(String mac) {
        return (ScheduleListData) fetch(ModelNumberValidateTool.getAuthToken()
                .flatMap(token -> HttpManager.getInstance().getSchedules((String) token, mac)));
    }
}
