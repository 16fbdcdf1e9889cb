package com.ge.comfort.applianceUi.waterheater;

import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.await;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.cloud;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.waterfilter.WaterDriver;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The water heater (type 00) operated through its screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WaterHeaterJobsTest {

    /**
     * Runs after every test, closing the screens it started and settling type 00.
     */
    @After
    public void finish() throws Exception {
        WaterDriver.finish("00");
    }

    @Test
    public void setPointCapacityModeAndUnitReachTheAppliance() throws Exception {
        String jid = WaterDriver.connect("00"), mac = cloud.mac("00");
        // 120 °F in tenths, capacity mode offered with vacation, a tank with three capacities.
        String[] erds = {"0x4024", "04b0", "0x4020", "01", "0x4040", "12", "0x402b", "07", "0x402a", "00", "0x0007", "00"};
        // The array holds key, value pairs, so its length must be even.
        for (int i = 0; i < erds.length; i += 2) cloud.setErd(mac, erds[i], erds[i + 1]);
        WaterDriver.settle("00");
        WaterHeaterMainActivity activity = WaterDriver.<WaterHeaterMainActivity>start("00").get();

        TextView setPoint = activity.findViewById(R.id.largeTempText);
        // 0x04b0 is 1200 tenths, shown as 120 °F; the failure message carries the actual text.
        assertTrue(setPoint.getText().toString(), setPoint.getText().toString().startsWith("120 °F"));
        // Tapping the set point's span opens the popup holding the up button.
        tapSpan(setPoint);
        View up = activity.findViewById(R.id.updateButton);
        // A quick down then up gives one step, 1200 to 1210 tenths, which is 04ba; the popup title
        // tap leads to the write awaited below.
        up.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        StartDriver.tap(activity.findViewById(R.id.popupTitle));
        await(() -> "04ba".equals(cloud.erd(mac, "0x4024")));                  // 121 °F × 10

        View capacityRow = activity.findViewById(R.id.capacityRow);
        assertEquals(View.VISIBLE, capacityRow.getVisibility());
        StartDriver.tap(capacityRow);
        idle();
        TextView summary = ((View) activity.findViewById(R.id.capacity_picker).getParent()).findViewById(R.id.summary);
        // A fresh TextView carries the default typeface, so a different one shows the summary was
        // given another font.
        assertNotEquals(new TextView(activity).getTypeface(), summary.getTypeface());   // in the app's font
        ((NumberPicker) activity.findViewById(R.id.capacity_picker)).setValue(1);
        StartDriver.tap(activity.findViewById(R.id.save_button));
        // Any value but the starting 00 passes, so the check ties picker index 1 to no particular
        // code.
        await(() -> !"00".equals(cloud.erd(mac, "0x402a")));

        idle();
        // Index 1 of the mode list should store 04 in 0x4020 and 00a8 in 0x4028, which is 168
        // hours, seven days.
        StartDriver.tap(activity.findViewById(R.id.silverButton));
        idle();
        ((NumberPicker) activity.findViewById(R.id.numberPicker)).setValue(1);   // [capacity, vacation]
        StartDriver.tap(activity.findViewById(R.id.saveButton));
        await(() -> "04".equals(cloud.erd(mac, "0x4020")) && "00a8".equals(cloud.erd(mac, "0x4028")));

        idle();
        // Menu page 4 holds the unit row; dialog index 1 should write 01 to 0x0007 and change the
        // label to °C.
        activity.showMenuFragment(4);
        idle();
        StartDriver.tap(activity.findViewById(R.id.unitLayout));
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        units.setSelectedIndex(1);
        StartDriver.tap(units.getActionButton(DialogAction.POSITIVE));
        await(() -> "01".equals(cloud.erd(mac, "0x0007")));
        await(() -> " °C".equals(((TextView) activity.findViewById(R.id.temperatureUnitTextView)).getText().toString()));
        WaterDriver.settle("00");
    }

    /**
     * The toggle is found by its text, so the test waits until the list is on screen; turning it
     * off should store false in tempAlert.
     */
    @Test
    public void notificationPreferencesAndHistory() throws Exception {
        String jid = WaterDriver.connect("00");
        WaterHeaterMainActivity activity = WaterDriver.<WaterHeaterMainActivity>start("00").get();
        activity.showMenuFragment(2);
        await(() -> WaterDriver.shows(activity, "Leak alert"));
        StartDriver.tap(WaterDriver.toggle(activity, "Temperature alert"));
        await(() -> "false".equals(WaterDriver.preference("appliance." + jid + ".notification.tempAlert")));

        // Page 3 is expected to list this appliance's history entries.
        activity.showMenuFragment(3);
        await(() -> WaterDriver.shows(activity, "Garage Water Heater is connected"));
        WaterDriver.settle("00");
    }

    @Test
    public void vacationAndTimedModesDecodeTheirSetPointHoursAndWarnings() throws Exception {
        String jid = WaterDriver.connect("00"), mac = cloud.mac("00");
        // 0x4025 0320 is 800 tenths, the 80 °F vacation set point; 0x4028 0030 is 48 hours; 0x4020
        // 04 selects vacation.
        String[] erds = {"0x0007", "00", "0x4040", "1f", "0x4024", "04b0", "0x4025", "0320", "0x4028", "0030", "0x404b", "00000002", "0x4020", "04"};
        for (int i = 0; i < erds.length; i += 2) cloud.setErd(mac, erds[i], erds[i + 1]);
        WaterDriver.settle("00");
        WaterHeaterMainActivity activity = WaterDriver.<WaterHeaterMainActivity>start("00").get();

        // Vacation: the vacation set point (80 °F), its end date in 48 hours, no editing.
        TextView setPoint = activity.findViewById(R.id.largeTempText);
        assertTrue(setPoint.getText().toString(), setPoint.getText().toString().startsWith("80 °F"));
        assertTrue(WaterDriver.shows(activity, inHours(48)));
        assertNotNull(activity.findViewById(R.id.modeIconContainer).getBackground());   // the vacation icon
        // In vacation the span still opens the popup, but with the temperature row gone the set
        // point can't be edited.
        tapSpan(setPoint);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.tempSelectRow).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // Timed, on a model without the end-date feature: no date; 128 °F is hot and warned of.
        cloud.setErd(mac, "0x404b", "00000000");
        // With 0x404b cleared no end date is shown; 0500 is 1280 tenths, 128 °F, and 02 selects
        // timed mode.
        cloud.setErd(mac, "0x4024", "0500");
        cloud.setErd(mac, "0x4020", "02");
        await(() -> activity.findViewById(R.id.hotIcon).isShown());   // shown though timed mode has no icon
        assertEquals(View.GONE, activity.findViewById(R.id.hotText).getVisibility());
        assertTrue(setPoint.getText().toString().startsWith("128 °F"));

        // The timed mode's page shows the end date of the hours left, a week when none are reported.
        StartDriver.tap(activity.findViewById(R.id.silverButton));
        idle();
        assertEquals(inHours(48), ((TextView) activity.findViewById(R.id.dateText)).getText().toString());
        // Popping the page lets the next tap rebuild it from the new value; 0000 hours falls back
        // to 168, one week.
        activity.getSupportFragmentManager().popBackStack();
        cloud.setErd(mac, "0x4028", "0000");
        WaterDriver.settle("00");
        StartDriver.tap(activity.findViewById(R.id.silverButton));
        idle();
        assertEquals(inHours(168), ((TextView) activity.findViewById(R.id.dateText)).getText().toString());
        WaterDriver.settle("00");
    }

    /**
     * Formats now plus the hours as MM/dd/yyyy, the form the screen shows, so only the calendar
     * day is compared.
     */
    private static String inHours(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime());
    }

    /**
     * Clicks the first ClickableSpan; the text must be Spanned and hold one, or the cast or index
     * throws.
     */
    private static void tapSpan(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        idle();
    }
}
