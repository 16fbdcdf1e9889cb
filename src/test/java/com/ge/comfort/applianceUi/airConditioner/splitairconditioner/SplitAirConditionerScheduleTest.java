/*
 * Tests the split AC's weekly schedules end to end: the create page, the ERDs and days written to
 * the cloud, the list, editing, deleting and a save the cloud refuses. An ON/OFF pair is stored as
 * two cloud items whose names share a prefix and end in -ON or -OFF, and the list shows the pair
 * as one row. saved reads the cloud's items into a map sorted by name, erds renders an item's ERDs
 * in stored order, texts joins view texts with |, and item builds the seed items for the second
 * test. The second test first clears the unit's schedules, because either test may run first.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.fetch;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.idle;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.ge.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.ge.comfort.stubs.cloud.CloudStandIn;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The split AC's weekly schedules (the cloud keeps them in their own JVM, apart from the other split tests). */
@RunWith(RobolectricTestRunner.class)
public class SplitAirConditionerScheduleTest {

    /**
     * Runs AcDriver.close after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }

    @Test
    public void weeklyOnOffScheduleIsWrittenForTheSplitUnit() throws Exception {
        String mac = cloud.mac("0e");
        SplitAirConditionerMainActivity activity = open("0e");
        await(activity::isEditing);                       // the unit's schedule list has loaded (empty)

        tap(activity, R.id.sac_schedule_panel);           // no schedule yet: the create page opens
        assertFalse(activity.findViewById(R.id.save_button).isEnabled());   // no time, no day: nothing to save
        tap(activity, R.id.turn_on_check_box);            // no time yet: the time picker opens
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.ac_scheduled_check_turn_on_time)).setHour(7);
        // Ticking the turn-off box in the same dialog enables the second picker, set here to
        // 22:00.
        StartDriver.tap(picker.findViewById(R.id.ac_scheduled_turn_off_time_checkbox));
        ((TimePicker) picker.findViewById(R.id.ac_scheduled_check_turn_off_time)).setHour(22);
        StartDriver.tap(((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE));
        idle(0);
        tap(activity, R.id.monday);
        tap(activity, R.id.friday);
        ((StyledNumberPicker) activity.findViewById(R.id.temperature_setting_picker)).setValue(75);
        tap(activity, R.id.save_button);
        assertEquals("Schedule added", ShadowToast.getTextOfLatestToast());

        // The save is asynchronous, so the map is polled until both halves of the pair exist.
        await(() -> saved(mac).size() == 2);
        Map<String, ScheduleItemData> saved = saved(mac);
        ScheduleItemData on = saved.get("WAC2-Schedule-1-ON"), off = saved.get("WAC2-Schedule-1-OFF");
        assertEquals("07:00 {0x7a0f=01, 0x7a01=00, 0x7003=004b}", on.weeklyTime + " " + erds(on));
        assertEquals("22:00 {0x7a0f=00}", off.weeklyTime + " " + erds(off));
        // Both halves must carry the chosen days; Tuesday and Sunday are sampled as days that stay
        // false.
        for (ScheduleItemData item : saved.values())
            assertEquals("true true false false America/New_York", item.weeklyMonday + " " + item.weeklyFriday + " "
                    + item.weeklyTuesday + " " + item.weeklySunday + " " + item.timezone);

        idle(2000);                                       // after the toast the list of schedules opens
        RecyclerView list = activity.findViewById(R.id.list_schedule);
        // One row per pair, so two stored items give a count of one.
        await(() -> list.getAdapter().getItemCount() == 1);

        cloud.setUnavailable("/schedule");               // a save the cloud refuses is reported
        // The finally reopens /schedule even if the wait fails, as later tests use the same cloud.
        try {
            ShadowDialog.getLatestDialog().dismiss();    // the first schedule's "created" notice
            idle(100);
            // Tapping the row's card opens the pair for editing; saving it then tries the cloud
            // and meets the refusal.
            StartDriver.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view));
            idle(0);
            tap(activity, R.id.save_button);
            String failed = activity.getString(R.string.ac_apply_setting_failed);
            // The wait ends only when the latest dialog is showing and its content is the
            // failed-setting text.
            await(() -> ShadowDialog.getLatestDialog().isShowing() && failed.equals(
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        } finally {
            cloud.setUnavailable(null);
        }
    }

    @Test
    public void pairingOldNamesCelsiusListEditAndDeleteFollowTheScheduleRules() throws Exception {
        String mac = cloud.mac("0e");
        cloud.setErd(mac, "0x0007", "01");                // the split unit shows °C
        // The finally sets 0x0007 back to 00 so later tests see °F.
        try {
            // Runs before the token is read, as no activity has opened yet in this test.
            AcDriver.connect();
            String token = (String) ModelNumberValidateTool.getAuthToken().toBlocking().first();
            for (String name : saved(mac).keySet())          // starts from no schedules, whichever test ran first
                HttpManager.getInstance().deleteSchedule(token, mac, name).toBlocking().lastOrDefault(null);
            // Seeds a WAC2- pair numbered 3 (ON 13:30 Monday and Wednesday with power 01, mode 03
            // and 78 °F; OFF 00:15 Monday only) and one WAC- ON item.
            for (ScheduleItemData item : new ScheduleItemData[]{
                    item("WAC2-Schedule-3-ON", "13:30", true, true, "0x7a0f", "01", "0x7a01", "03", "0x7003", "004e"),
                    item("WAC2-Schedule-3-OFF", "00:15", true, false, "0x7a0f", "00"),   // Wednesday follows its ON side
                    item("WAC-Schedule-1-ON", "09:00", false, true, "0x7a0f", "01")})   // the old prefix is dropped
                HttpManager.getInstance().postSchedules(token, mac, new SchedulePostBodyData(CloudStandIn.USER_ID, mac, item))
                        .toBlocking().lastOrDefault(null);
            SplitAirConditionerMainActivity activity = open("0e");
            // Opening the activity lets the app tidy the seeds; the wait passes once two items
            // remain and the OFF half has weeklyWednesday true.
            await(() -> saved(mac).size() == 2 && saved(mac).get("WAC2-Schedule-3-OFF").weeklyWednesday);

            tap(activity, R.id.sac_schedule_panel);       // schedules exist: the list opens
            RecyclerView list = activity.findViewById(R.id.list_schedule);
            await(() -> list.getAdapter().getItemCount() == 1);
            idle(100);
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            // 0x004e is 78 °F, shown as 26 °C because 0x0007 is 01 (78 °F is about 25.6 °C); mode
            // 03 shows as Cool and dry.
            assertEquals("Monday,Wednesday|On time - 1:30PM|Off time - 12:15AM|26 °C|Cool and dry",
                    texts(row, R.id.fctr_keyword_day, R.id.on_time, R.id.off_time, R.id.temperature, R.id.mode));

            StartDriver.tap(row.findViewById(R.id.card_view));   // the pair opens for editing, decoded
            idle(0);
            StyledNumberPicker temperature = activity.findViewById(R.id.temperature_setting_picker);
            // texts reads only the two time views; the picker's value is appended after a |.
            assertEquals("1:30 PM|12:15 AM|26", texts(activity.findViewById(R.id.schedule_container),
                    R.id.selected_turn_on_time, R.id.selected_turn_off_time) + "|" + temperature.getValue());
            temperature.setValue(27);
            tap(activity, R.id.save_button);              // 27 °C is sent in °F; the mode and names stay
            assertEquals("Schedule updated", ShadowToast.getTextOfLatestToast());
            // 27 °C goes out as 0x51, 81 °F (27 × 9/5 + 32 = 80.6, rounded up), while power 01 and
            // mode 03 are kept.
            await(() -> "{0x7a0f=01, 0x7a01=03, 0x7003=0051}".equals(erds(saved(mac).get("WAC2-Schedule-3-ON"))));

            idle(2000);                                   // back on the list: deleting the pair removes both sides
            // The list is looked up again on return rather than reusing the earlier view.
            RecyclerView newList = activity.findViewById(R.id.list_schedule);
            await(() -> newList.getAdapter().getItemCount() == 1);
            idle(100);
            StartDriver.tap(newList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_schedule_button));
            // Both halves must be gone from the cloud and the row from the list.
            await(() -> saved(mac).isEmpty() && newList.getAdapter().getItemCount() == 0);
        } finally {
            cloud.setErd(mac, "0x0007", "00");
        }
    }

    /**
     * Builds an active item in America/New_York with only Monday and Wednesday settable; erds are
     * read as name/value pairs, so an odd count throws at erds[i + 1].
     */
    private static ScheduleItemData item(String name, String time, boolean monday, boolean wednesday, String... erds) {
        ScheduleItemData item = new ScheduleItemData();
        item.name = name;
        item.weeklyTime = time;
        item.weeklyMonday = monday;
        item.weeklyWednesday = wednesday;
        item.active = true;
        item.timezone = "America/New_York";
        for (int i = 0; i < erds.length; i += 2) item.erds.add(new ScheduleErdItemData(erds[i], erds[i + 1]));
        return item;
    }

    /**
     * Joins each id's text under root with | and no leading separator, so two views reading A and
     * B give "A|B"; an id that is missing or not a TextView throws.
     */
    private static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return out.toString();
    }

    /** The cloud's schedules of the unit, by name. */
    private static Map<String, ScheduleItemData> saved(String mac) {
        // A TreeMap keeps the names sorted; if two items share a name, the later one in the list
        // wins.
        Map<String, ScheduleItemData> saved = new TreeMap<>();
        ScheduleListData list = (ScheduleListData) fetch(ModelNumberValidateTool.getAuthToken()
                .flatMap(token -> HttpManager.getInstance().getSchedules((String) token, mac)));
        for (ScheduleItemData item : list.items) saved.put(item.name, item);
        return saved;
    }

    /**
     * Renders ERDs in stored order as {erd=value, ...}; the first entry gets no comma because the
     * builder then holds only "{", and an item with no ERDs gives {}.
     */
    private static String erds(ScheduleItemData item) {
        StringBuilder out = new StringBuilder("{");
        for (ScheduleErdItemData erd : item.erds) out.append(out.length() > 1 ? ", " : "").append(erd.erd).append('=').append(erd.value);
        return out.append('}').toString();
    }
}
