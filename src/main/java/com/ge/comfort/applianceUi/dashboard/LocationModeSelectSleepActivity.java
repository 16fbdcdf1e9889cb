/*
 * Lets the user pick a sleep start time and a wake-up time in quarter-hour steps, and stores them
 * through the geolocation API wrapper. onCreate binds the views, narrows each picker's minute
 * wheel to four slots, and applies default times. It then asks the server for the saved schedule,
 * and the reply overwrites those defaults. The minute value a picker reports is a slot index from
 * 0 to 3, not a minute, so loading divides minutes by minuteStep and saving multiplies by it. One
 * shared waiting popup is shown during each request.
 */
package com.ge.comfort.applianceUi.dashboard;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ge.comfort.R;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.SleepScheduleTime;

import java.text.DecimalFormat;

import rx.Observer;

/**
 * This Activity shows the Sleep Schedule Screen
 * Contains methods to save and load the sleep schedule
 */
public class LocationModeSelectSleepActivity extends AppCompatActivity {
    /**
     * Pads minute labels to two digits, so slot 0 reads "00".
     */
    private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Minutes per picker slot; 60 / 15 gives four slots, labelled 00, 15, 30 and 45.
     */
    final int minuteStep = 15;
    /**
     * Created on the first showWaiting call and reused for every later request.
     */
    PopupForWaiting waitingPopup;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.timePickerSleep)
    TimePicker timePickerSleep;
    @BindView(R.id.timePickerWakeUp)
    TimePicker timePickerWakeUp;

    private void dismissWaiting() {
        if (waitingPopup != null) {
            waitingPopup.dismiss();
        }
    }

    private void showWaiting() {
        if (waitingPopup == null) {
            waitingPopup = new PopupForWaiting(this, getString(R.string.waiting_for_responses), getString(R.string.please_wait));
        }
        waitingPopup.show();
    }

    private void loadSleepSchedule() {
        showWaiting();
        // The part before the colon is read as the hour and the part after it as minutes; a null
        // or empty field leaves that picker at its default.
        GeoLocationApiRapper.getSleepScheduleTime2().subscribe(new Observer<SleepScheduleTime>() {
            @Override
            public void onCompleted() {
                dismissWaiting();
            }

            // The popup is closed on both completion and error, so a failed load leaves the screen
            // usable with the default times.
            @Override
            public void onError(Throwable e) {
                dismissWaiting();
            }

            @Override
            public void onNext(SleepScheduleTime sleepScheduleTime) {
                if (sleepScheduleTime.mSleepStart != null && !sleepScheduleTime.mSleepStart.isEmpty()) {
                    String[] sleepStartTime = sleepScheduleTime.mSleepStart.split(":");
                    timePickerSleep.setCurrentHour(Integer.parseInt(sleepStartTime[0]));
                    // Minutes are rounded down to a slot: a stored 07:40 gives hour 7 and index 40
                    // / 15 = 2, so the picker shows 07:30.
                    timePickerSleep.setCurrentMinute(minutesToPickerIndex(Integer.parseInt(sleepStartTime[1])));
                }

                if (sleepScheduleTime.mSleepEnd != null && !sleepScheduleTime.mSleepEnd.isEmpty()) {
                    String[] sleepStartTime = sleepScheduleTime.mSleepEnd.split(":");
                    timePickerWakeUp.setCurrentHour(Integer.parseInt(sleepStartTime[0]));
                    timePickerWakeUp.setCurrentMinute(minutesToPickerIndex(Integer.parseInt(sleepStartTime[1])));
                }
            }
        });
    }

    /**
     * Integer division, so minutes that are not a multiple of 15 fall to the slot below.
     */
    private int minutesToPickerIndex(int minutes) {
        return minutes / minuteStep;
    }

    /**
     * Minute value 3 is the fourth slot, 45, so the defaults are 22:45 for sleep and 10:45 for
     * wake-up.
     */
    private void setDefaultTimes() {
        timePickerSleep.setCurrentHour(22);
        timePickerSleep.setCurrentMinute(3);
        timePickerWakeUp.setCurrentHour(10);
        timePickerWakeUp.setCurrentMinute(3);
    }

    private void initTimePickers() {

        setMinuteDisplay(timePickerSleep);
        setMinuteDisplay(timePickerWakeUp);
        // Runs after setMinuteDisplay so that slot index 3 falls inside the narrowed 0 to 3 range.
        setDefaultTimes();
    }

    /**
     * The click on the save button is wired to this method by the view-binding class.
     */
    @OnClick
    public void onClickSave() {
        saveSleepSchedule();
    }

    private void saveSleepSchedule() {
        showWaiting();

        SleepScheduleTime sleepScheduleTime = new SleepScheduleTime();
        sleepScheduleTime.mUserId = GeofenceConstants.getUserId();

        // Converts the slot index back to minutes: hour 22 with slot 3 becomes "22:45".
        sleepScheduleTime.mSleepStart = String.format("%02d:%02d", timePickerSleep.getCurrentHour(), timePickerSleep.getCurrentMinute() * minuteStep);
        sleepScheduleTime.mSleepEnd = String.format("%02d:%02d", timePickerWakeUp.getCurrentHour(), timePickerWakeUp.getCurrentMinute() * minuteStep);

        GeoLocationApiRapper.postSleepScheduleTime2(sleepScheduleTime).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
            }

            // On failure the user stays on the screen with the picked times intact and can save
            // again.
            @Override
            public void onError(Throwable e) {
                dismissWaiting();
                Toast.makeText(getBaseContext(), "Connection with the server failed.", Toast.LENGTH_LONG).show();
            }

            // On success the popup is not dismissed here; finishing the activity closes the screen
            // instead.
            @Override
            public void onNext(Void aVoid) {
                finish();
            }
        });
    }

    private void setupToolbar() {
        // The built-in title is blanked because the text is shown in the custom toolbar_title
        // view.
        toolbar.setTitle("");

        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.sleep_schedule_title));

        // Non-production builds show a beta logo on the toolbar.
        if (!GlobalConfig.isProdEnvironment()) {
            toolbar.setLogo(R.drawable.beta_icon);
        }

        // Must come before getSupportActionBar, which returns the action bar installed here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dark_blue)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_mode_select_sleep);

        // Binding has to happen before any picker or toolbar field is used below.
        ButterKnife.bind(this);

        initTimePickers();
        setupToolbar();

        timePickerSleep.setIs24HourView(false);
        timePickerWakeUp.setIs24HourView(false);

        // Called last so that a loaded schedule replaces the defaults set above.
        loadSleepSchedule();
    }

    /**
     * Finds the picker's internal minute wheel through the platform's "minute" view id. It gives
     * that wheel the four slot labels and limits its range to 0..3. If the view is missing or is
     * not a NumberPicker, the picker is left unchanged.
     */
    public void setMinuteDisplay(TimePicker picker) {
        String[] displayedValues = new String[60 / minuteStep];

        for (int i = 0; i < displayedValues.length; i++) {
            displayedValues[i] = twoDigitFormat.format(i * minuteStep);
        }

        Resources system = Resources.getSystem();
        int id = system.getIdentifier("minute", "id", "android");
        View v = picker.findViewById(id);

        if (v != null && v instanceof NumberPicker) {
            NumberPicker picker2 = (NumberPicker) v;
            picker2.setMinValue(0);
            picker2.setMaxValue(displayedValues.length - 1);
            picker2.setDisplayedValues(displayedValues);
        }
    }
}
