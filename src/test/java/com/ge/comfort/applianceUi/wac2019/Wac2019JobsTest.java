package com.ge.comfort.applianceUi.wac2019;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.fetch;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.idle;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;
import com.ge.comfort.applianceUi.airConditioner.AirConditionerEnergyUsageChartActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.ge.comfort.erdStrip.airConditioner.ErdFanSetting;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The window AC's jobs, from the activity the dashboard opens for the 0a card. */
@RunWith(RobolectricTestRunner.class)
public class Wac2019JobsTest {

    /**
     * Closes AcDriver after every test, including one whose assertion failed, so the next test
     * opens its own screen.
     */
    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }


    /**
     * Casts the view found by id to TextView; an id missing from the current page gives a
     * NullPointerException, so a caller that may race a page load checks the view first, as the
     * weather test does.
     */
    private static String text(Wac2019MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The usage of the energy page's today panel (its day rows hold views of the same id). */
    private static String todaysUsage(Wac2019MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.today_panel).findViewById(R.id.txt_usage)).getText().toString();
    }

    private static void pick(Wac2019MainActivity activity, int picker, String item) {
        FancyCoverFlow flow = activity.findViewById(picker);
        // Walks every item and selects each one whose string matches, so with duplicate labels the
        // last one wins; with no match the selection stays where it was, and the next line fails
        // showing the label actually selected.
        for (int i = 0; i < flow.getCount(); i++) if (item.equals(flow.getItemAtPosition(i).toString())) flow.setSelection(i);
        assertEquals(item, flow.getSelectedItem().toString());
    }

    @Test
    public void operateWindowAcPowerModeFanTargetAndDemandResponseOverride() throws Exception {
        // cloud.mac("0a") gives the appliance behind the 0a card; every setErd below targets it
        // before open, so the screen starts from these values.
        String mac = cloud.mac("0a");
        cloud.setErd(mac, "0x7a0f", "01");
        cloud.setErd(mac, "0x7003", "0048");
        cloud.setErd(mac, "0x0007", "00");
        cloud.setErd(mac, "0xd006", "00");
        Wac2019MainActivity activity = open("0a");
        // The target reads 72 because 0x7003 holds hex 0048, which is 72, while 0x0007 is "00";
        // the Celsius test sets 0x0007 to "01" and sees 22 instead.
        await(() -> "72".equals(text(activity, R.id.text_target_temp)));

        // Power off is checked in two places: 0x7a0f in the cloud becomes "00" and the off variant
        // of the centre circle is shown; the second tap brings the normal circle back.
        tap(activity, R.id.bottom_button_onoff);
        await(() -> "00".equals(cloud.erd(mac, "0x7a0f")));
        await(() -> activity.findViewById(R.id.center_circle_area_off).getVisibility() == View.VISIBLE);
        tap(activity, R.id.bottom_button_onoff);
        await(() -> activity.findViewById(R.id.center_circle_area).getVisibility() == View.VISIBLE);

        // Tapping the circle opens the pickers; mode, fan and target are all chosen before Set, so
        // one save carries all three.
        tap(activity, R.id.circle_view_area);
        pick(activity, R.id.mode_picker, activity.getString(R.string.operation_mode_three));
        idle(0);
        pick(activity, R.id.fan_speed_picker, ErdFanSetting.labelHigh);
        pick(activity, R.id.target_temp_picker, "75");
        tap(activity, R.id.set_button);
        idle(1200);
        // Set writes the target as four hex digits, so 75 becomes "004b"; 0x7a01 and 0x7a00 are
        // read only once the target has arrived.
        await(() -> "004b".equals(cloud.erd(mac, "0x7003")));
        assertEquals("02", cloud.erd(mac, "0x7a01"));
        assertEquals("08", cloud.erd(mac, "0x7a00"));
        await(() -> "75".equals(text(activity, R.id.text_target_temp)));

        // Setting 0xd006 to "01" in the cloud is what makes the override area appear; the button
        // puts it back to "00", and the area is then GONE, not just INVISIBLE.
        cloud.setErd(mac, "0xd006", "01");
        await(() -> activity.findViewById(R.id.demand_response_override_area).getVisibility() == View.VISIBLE);
        tap(activity, R.id.demand_response_override_button);
        await(() -> "00".equals(cloud.erd(mac, "0xd006")));
        await(() -> activity.findViewById(R.id.demand_response_override_area).getVisibility() == View.GONE);
    }

    @Test
    public void weeklyScheduleIsSavedAndItsListOpensAboveTheRoutines() throws Exception {
        String mac = cloud.mac("0a");
        cloud.setErd(mac, "0x7a0f", "01");
        Wac2019MainActivity activity = open("0a");
        tap(activity, R.id.bottom_button_schedule);
        View schedule = activity.findViewById(R.id.main_settings_schedule);
        // The switch is looked up inside the schedule row because the location-assist row holds a
        // custom_switch with the same id.
        StartDriver.tap(schedule.findViewById(R.id.custom_switch));
        await(() -> activity.findViewById(R.id.create_edit_schedule_area).getVisibility() == View.VISIBLE);

        tap(activity, R.id.create_edit_schedule_area);
        tap(activity, R.id.monday);
        tap(activity, R.id.trunOnCheckBtn);
        tap(activity, R.id.trunOffCheckBtn);                                   // off at 8 AM, on at 8 PM: warned, not saved
        TimePicker on = activity.findViewById(R.id.time_picker_turn_on);
        // setHour and the older setCurrentHour both set a picker's hour; turning on at 20 and off
        // at 8 makes the reversed range that the warning rejects.
        on.setHour(20);
        ((TimePicker) activity.findViewById(R.id.time_picker_turn_off)).setCurrentHour(8);
        tap(activity, R.id.buttonSave);
        // Save shows a MaterialDialog instead of saving; its content must be the time-range
        // warning, and it is dismissed before turn-off is unchecked.
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.warn_sch_time_range), warning.getContentView().getText().toString());
        warning.dismiss();
        // Unchecking turn-off leaves a schedule with only a turn-on time, and that one saves.
        tap(activity, R.id.trunOffCheckBtn);
        NumberPicker minutes = on.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));   // 8:30 PM on its 15-minute spinner
        // The spinner's value is an index into its displayed labels, not a minute, so the position
        // of "30" is looked up; with labels 00, 15, 30 and 45 that position is 2.
        minutes.setValue(Arrays.asList(minutes.getDisplayedValues()).indexOf("30"));
        tap(activity, R.id.buttonSave);
        // Each saved schedule reads as mode then weekly time, so a turn-on at 8:30 PM appears as
        // "DEFAULT 20:30".
        await(() -> saved(mac).contains("DEFAULT 20:30"));

        // 3 s after the save the list of saved schedules opens, above the routines
        await(() -> activity.findViewById(R.id.button_add_schedule) != null);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());   // routines, list: the create page left
    }

    /**
     * Fetches every schedule the cloud holds for the AC and turns each into "mMode mWeeklyTime";
     * with none saved the list is empty and the await in the schedule test keeps polling.
     */
    private static List<String> saved(String mac) {
        List<String> out = new ArrayList<>();
        for (ScheduleData d : fetch(GeoLocationApiRapper.getAllScheduleData(mac)).items) out.add(d.mMode + " " + d.mWeeklyTime);
        return out;
    }

    @Test
    public void weatherForecastShowsTheCityAndDaysAndLeadsToTheLocationAddressPage() throws Exception {
        Wac2019MainActivity activity = open("0a");
        await(() -> activity.findViewById(R.id.weather_area).isShown());    // the weather comes from the cloud after the page opens
        tap(activity, R.id.weather_area);
        // The view's presence is checked first because text() would throw while the weather page
        // is still loading.
        await(() -> activity.findViewById(R.id.weather_location_textview) != null
                && text(activity, R.id.weather_location_textview).equals("Springfield"));
        RecyclerView days = activity.findViewById(R.id.weather_forecast_recycler_view);
        await(() -> days.getAdapter().getItemCount() == 4);    // five days from the cloud, today on top

        // The address page's addressControl must exist right after the tap, with no await.
        tap(activity, R.id.change_location_text);
        assertNotNull(activity.findViewById(R.id.addressControl));
    }

    @Test
    public void energyPageShowsTodaysUsageAndOpensTheChart() throws Exception {
        Wac2019MainActivity activity = open("0a");
        tap(activity, R.id.bottom_button_energy);
        // a week of daily readings: today's panel (usage = the day's first reading minus its last) and a row per day
        await(() -> activity.findViewById(R.id.no_recorded_data).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.today_panel).getVisibility());
        // With the seeded readings today's usage shows "0.0", and the daily list holds at least 8
        // rows.
        assertEquals("0.0", todaysUsage(activity));
        assertTrue(((RecyclerView) activity.findViewById(R.id.recyclerViewFailyConsumption)).getAdapter().getItemCount() >= 8);

        tap(activity, R.id.test);
        // The tap only records an intent; the chart is then built from that same intent, so it
        // gets whatever extras the energy page put in it.
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirConditionerEnergyUsageChartActivity.class.getName(), chart.getComponent().getClassName());
        AirConditionerEnergyUsageChartActivity page = Robolectric.buildActivity(AirConditionerEnergyUsageChartActivity.class, chart).setup().get();
        // seven daily readings make six bars, each labelled with its day ("m/d\nh:mm")
        BarChart bars = page.findViewById(R.id.energy_usage_chart);
        // Index 5 is the sixth and last bar; a "/" in its label shows that the date part was
        // formatted, and await covers the chart filling in after setup.
        await(() -> bars.getXAxis().getFormattedLabel(5).contains("/"));
    }

    @Test
    public void celsiusUnitShowsTheTargetInCelsiusAndSendsItInFahrenheit() throws Exception {
        String mac = cloud.mac("0a");
        cloud.setErd(mac, "0x7a0f", "01");
        cloud.setErd(mac, "0x7a01", "00");
        cloud.setErd(mac, "0x7003", "0048");              // 72 °F
        cloud.setErd(mac, "0x0007", "01");
        try {
            Wac2019MainActivity activity = open("0a");
            // With 0x0007 at "01", 72 °F shows as 22: 72 °F is 22.2 °C, shown as a whole degree.
            await(() -> "22".equals(text(activity, R.id.text_target_temp)));
            tap(activity, R.id.circle_view_area);
            pick(activity, R.id.target_temp_picker, "24");
            tap(activity, R.id.set_button);
            await(() -> "004b".equals(cloud.erd(mac, "0x7003")));   // 24 °C = 75.2 °F, rounded
        } finally {
            cloud.setErd(mac, "0x0007", "00");
        }
    }
}
