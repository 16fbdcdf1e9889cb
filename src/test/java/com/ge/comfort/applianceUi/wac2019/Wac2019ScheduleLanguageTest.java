package com.ge.comfort.applianceUi.wac2019;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;
import com.ge.comfort.applianceUi.dashboard.DashboardAdapter;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.urility.LocaleHelper;
import com.ge.comfort.utility.GeToken;
import com.ge.commonframework.GlobalConfig;
import com.ge.commonframework.https.HttpManager;
import com.ge.commonframework.https.jsonstructure.UserPreferredLanguageInfo;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The window AC's routines in another language, from the app's start (a class of its own: the routine stays in the cloud). */
@RunWith(RobolectricTestRunner.class)
public class Wac2019ScheduleLanguageTest {
    private final StartDriver driver = new StartDriver(new PrintStream(OutputStream.nullOutputStream()));

    @After
    public void userLeaves() {
        driver.close();
    }

    @Test
    public void aFanOnlyRoutineSavedInSpanishReopensAsFanOnly() throws Exception {
        GlobalConfig.locale = "";
        CloudStandIn cloud = StartDriver.cloud();
        cloud.setErd(cloud.mac("0a"), "0x7a0f", "01");
        driver.start(a -> a instanceof DashboardActivity);
        // the user chose Español, as the language page saves it, and starts the app again
        UserPreferredLanguageInfo es = new UserPreferredLanguageInfo();
        es.userId = CloudStandIn.USER_ID;
        es.language = "es-US";
        HttpManager.getInstance().PostUserPreferredLanguageInfo(GeToken.getAccessToken().toBlocking().first(), es).toBlocking().first();
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), es.language, true);
        DashboardActivity dashboard = (DashboardActivity) driver.start(a -> a instanceof DashboardActivity);
        assertTrue(driver.awaitLive(dashboard));
        RecyclerView cards = dashboard.findViewById(R.id.appliance_grid_view);
        DashboardAdapter adapter = (DashboardAdapter) cards.getAdapter();
        int card = 0;
        while (!adapter.getCardInfo(card).jid.equals(cloud.jid("0a"))) card++;
        cards.scrollToPosition(card);
        StartDriver.idle(100);
        cards.findViewHolderForAdapterPosition(card).itemView.performClick();
        Activity ac = driver.next();

        tap(ac, R.id.bottom_button_schedule);
        ac.findViewById(R.id.main_settings_schedule).findViewById(R.id.custom_switch).performClick();
        await(() -> ac.findViewById(R.id.create_edit_schedule_area).getVisibility() == View.VISIBLE);
        tap(ac, R.id.create_edit_schedule_area);
        tap(ac, R.id.monday);
        tap(ac, R.id.trunOnCheckBtn);
        FancyCoverFlow modes = ac.findViewById(R.id.modePicker);
        modes.setSelection(1);
        assertEquals("Solo ventilador", modes.getSelectedItem().toString());
        tap(ac, R.id.buttonSave);
        await(() -> ac.findViewById(R.id.scheduleCard) != null);   // 3 s after the save, the list of routines

        tap(ac, R.id.scheduleCard);
        await(() -> ac.findViewById(R.id.modePicker) != null);
        assertEquals("Solo ventilador", ((FancyCoverFlow) ac.findViewById(R.id.modePicker)).getSelectedItem().toString());
    }
}
