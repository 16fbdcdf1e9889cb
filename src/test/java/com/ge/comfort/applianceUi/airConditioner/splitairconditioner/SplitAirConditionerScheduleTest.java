package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.fetch;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.idle;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.viewUtility.StyledNumberPicker;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleErdItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The split AC's weekly schedules (the cloud keeps them in their own JVM, apart from the other split tests). */
@RunWith(RobolectricTestRunner.class)
public class SplitAirConditionerScheduleTest {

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
        tap(activity, R.id.turn_on_check_box);            // no time yet: the time picker opens
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.ac_scheduled_check_turn_on_time)).setHour(7);
        picker.findViewById(R.id.ac_scheduled_turn_off_time_checkbox).performClick();
        ((TimePicker) picker.findViewById(R.id.ac_scheduled_check_turn_off_time)).setHour(22);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        tap(activity, R.id.monday);
        tap(activity, R.id.friday);
        ((StyledNumberPicker) activity.findViewById(R.id.temperature_setting_picker)).setValue(75);
        tap(activity, R.id.save_button);

        Map<String, ScheduleItemData> saved = saved(mac, 2);
        ScheduleItemData on = saved.get("WAC2-Schedule-1-ON"), off = saved.get("WAC2-Schedule-1-OFF");
        assertEquals("07:00 {0x7a0f=01, 0x7a01=00, 0x7003=004b}", on.weeklyTime + " " + erds(on));
        assertEquals("22:00 {0x7a0f=00}", off.weeklyTime + " " + erds(off));
        for (ScheduleItemData item : saved.values())
            assertEquals("true true false false America/New_York", item.weeklyMonday + " " + item.weeklyFriday + " "
                    + item.weeklyTuesday + " " + item.weeklySunday + " " + item.timezone);

        idle(2000);                                       // after the toast the list of schedules opens
        RecyclerView list = activity.findViewById(R.id.list_schedule);
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The cloud's schedules of the unit by name, once there are count of them. */
    private static Map<String, ScheduleItemData> saved(String mac, int count) throws InterruptedException {
        Map<String, ScheduleItemData> saved = new TreeMap<>();
        await(() -> {
            saved.clear();
            ScheduleListData list = (ScheduleListData) fetch(ModelNumberValidateTool.getAuthToken()
                    .flatMap(token -> HttpManager.getInstance().getSchedules((String) token, mac)));
            for (ScheduleItemData item : list.items) saved.put(item.name, item);
            return saved.size() == count;
        });
        return saved;
    }

    private static String erds(ScheduleItemData item) {
        StringBuilder out = new StringBuilder("{");
        for (ScheduleErdItemData erd : item.erds) out.append(out.length() > 1 ? ", " : "").append(erd.erd).append('=').append(erd.value);
        return out.append('}').toString();
    }
}
