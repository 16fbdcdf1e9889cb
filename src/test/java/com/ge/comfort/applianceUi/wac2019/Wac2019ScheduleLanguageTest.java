/*
 * Saves a Fan only routine with the app run in Spanish and checks that reopening it still selects
 * that mode. The driver starts the app from its start screen in es-US and opens the 0a card. The
 * routine is created, saved and reopened with the same taps the English schedule test uses. The
 * mode is chosen by its position and checked by its Spanish label.
 */
package com.ge.comfort.applianceUi.wac2019;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.stubs.cloud.CloudStandIn;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The window AC's routines in another language, from the app's start (a class of its own: the routine stays in the cloud). */
@RunWith(RobolectricTestRunner.class)
public class Wac2019ScheduleLanguageTest {
    /**
     * The driver's printout goes to a null stream and is discarded.
     */
    private final StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));

    @After
    public void userLeaves() {
        driver.close();
    }

    @Test
    public void aFanOnlyRoutineSavedInSpanishReopensAsFanOnly() throws Exception {
        CloudStandIn cloud = StartDriver.cloud();
        cloud.setErd(cloud.mac("0a"), "0x7a0f", "01");
        Activity ac = driver.openInLanguage("es-US", "0a");

        tap(ac, R.id.bottom_button_schedule);
        // The switch is looked up inside the schedule row because other rows hold a custom_switch
        // with the same id.
        StartDriver.tap(ac.findViewById(R.id.main_settings_schedule).findViewById(R.id.custom_switch));
        await(() -> ac.findViewById(R.id.create_edit_schedule_area).getVisibility() == View.VISIBLE);
        tap(ac, R.id.create_edit_schedule_area);
        tap(ac, R.id.monday);
        tap(ac, R.id.trunOnCheckBtn);
        FancyCoverFlow modes = ac.findViewById(R.id.modePicker);
        // Position 1 is chosen and then checked by label, so the test fails if the second entry is
        // not the Spanish Fan only.
        modes.setSelection(1);
        assertEquals("Solo ventilador", modes.getSelectedItem().toString());
        tap(ac, R.id.buttonSave);
        await(() -> ac.findViewById(R.id.scheduleCard) != null);   // 3 s after the save, the list of routines

        tap(ac, R.id.scheduleCard);
        await(() -> ac.findViewById(R.id.modePicker) != null);
        // Reopening the saved card must show the same label selected, which means the routine kept
        // its mode through a save made in Spanish.
        assertEquals("Solo ventilador", ((FancyCoverFlow) ac.findViewById(R.id.modePicker)).getSelectedItem().toString());
    }
}
