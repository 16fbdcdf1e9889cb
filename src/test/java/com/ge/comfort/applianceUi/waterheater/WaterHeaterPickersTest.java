package com.ge.comfort.applianceUi.waterheater;

import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.await;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.cloud;
import static com.ge.comfort.applianceUi.waterfilter.WaterDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.waterfilter.WaterDriver;
import com.ge.comfort.viewUtility.DatePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The date picker of the timed mode and the held set-point button, on the water heater's screens. */
@RunWith(RobolectricTestRunner.class)
public class WaterHeaterPickersTest {

    /**
     * Closes the screens each test started and settles type 00 before the next.
     */
    @After
    public void finish() throws Exception {
        WaterDriver.finish("00");
    }

    /**
     * The pairs are written before settle and start, so the screen opens on them; an odd count
     * fails at erds[i + 1].
     */
    private static WaterHeaterMainActivity open(String... erds) throws Exception {
        WaterDriver.connect("00");
        for (int i = 0; i < erds.length; i += 2) cloud.setErd(cloud.mac("00"), erds[i], erds[i + 1]);
        WaterDriver.settle("00");
        return WaterDriver.<WaterHeaterMainActivity>start("00").get();
    }

    /** Picks a day this many days ahead in the timed mode's date picker and confirms it. */
    private static void pick(WaterHeaterMainActivity activity, int days) {
        // The date text opens a DatePickerDialogFragment under the tag looked up below; idle lets
        // it show first.
        StartDriver.tap(activity.findViewById(R.id.dateText));
        idle();
        DatePickerDialogFragment picker = (DatePickerDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_date_picker_dialog");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        StartDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
    }

    private static String inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("MM/dd/yyyy").format(calendar.getTime());
    }

    @Test
    public void timedModeTakesOnlyADateFromTomorrowToItsMaximumHours() throws Exception {
        // Timed mode, 48 hours left, at most 96 hours (the picker's window: tomorrow .. 4 days ahead).
        WaterHeaterMainActivity activity = open("0x0007", "00", "0x4040", "1f", "0x4020", "02", "0x4028", "0030", "0x4049", "0060");
        String mac = cloud.mac("00");
        StartDriver.tap(activity.findViewById(R.id.silverButton));
        idle();
        TextView date = activity.findViewById(R.id.dateText);
        // 0030 is 48 hours, so the page starts two days ahead.
        assertEquals(inDays(2), date.getText().toString());

        // Six days lies past the window of tomorrow to four days ahead (0060, 96 hours), so a
        // toast names the window and the date stays.
        pick(activity, 6);
        assertEquals("Please choose a date between " + inDays(1) + " and " + inDays(4), ShadowToast.getTextOfLatestToast());
        assertEquals(inDays(2), date.getText().toString());

        // Three days is inside the window; saving writes 72 hours, 0048.
        pick(activity, 3);
        assertEquals(inDays(3), date.getText().toString());
        StartDriver.tap(activity.findViewById(R.id.saveButton));
        await(() -> "0048".equals(cloud.erd(mac, "0x4028")));                    // 72 hours
        WaterDriver.settle("00");
    }

    @Test
    public void heldSetPointButtonRepeatsFasterUntilReleased() throws Exception {
        // The set point starts at 04b0, 1200 tenths or 120 °F.
        WaterHeaterMainActivity activity = open("0x0007", "00", "0x4040", "1f", "0x4020", "01", "0x4024", "04b0");
        String mac = cloud.mac("00");
        TextView setPoint = activity.findViewById(R.id.largeTempText);
        Spanned text = (Spanned) setPoint.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(setPoint);
        idle();

        View up = activity.findViewById(R.id.updateButton);
        // Advancing the looper in 10 ms slices runs each repeat the held button posts at its time:
        // steps at 0, 500, 620, 735, 845 and 950 ms, the next due at 1050, after the release.
        up.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // one step on the press, then after 500 ms and every 120, 115, 110, 105 ms: six steps in one second
        for (int ms = 0; ms < 1000; ms += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        up.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // This idle after release shows no step is still queued; six steps take 120 °F to 126 °F,
        // 1260 tenths, which is 04ec.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        StartDriver.tap(activity.findViewById(R.id.popupTitle));
        await(() -> "04ec".equals(cloud.erd(mac, "0x4024")));                  // 126 °F × 10
        WaterDriver.settle("00");
    }
}
