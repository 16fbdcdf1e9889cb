package com.ge.comfort.applianceUi.wac2019;

import static com.ge.comfort.applianceUi.airConditioner.AcDriver.await;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.cloud;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.fetch;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.open;
import static com.ge.comfort.applianceUi.airConditioner.AcDriver.tap;
import static org.junit.Assert.assertEquals;


import androidx.recyclerview.widget.RecyclerView;

import com.ge.comfort.R;
import com.ge.comfort.StartDriver;
import com.ge.comfort.applianceUi.airConditioner.AcDriver;
import com.ge.comfort.fancycover.FancyCoverFlow;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import com.ge.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The window AC's location-assist schedule per mode, set on its edit page. */
@RunWith(RobolectricTestRunner.class)
public class Wac2019LocationAssistTest {

    @After
    public void tearDown() throws Exception {
        AcDriver.close();
    }

    /** The operations the cloud holds for one mode of the AC, by name (empty when none). */
    private static Map<String, String> saved(String mac, String mode) {
        Map<String, String> out = new HashMap<>();
        for (ScheduleData d : fetch(GeoLocationApiRapper.getAllScheduleData(mac)).items)
            if (mode.equals(d.mMode)) for (OperationData o : d.mData) out.put(o.mName, o.mValue);
        return out;
    }

    @Test
    public void modeScheduleSetOnTheEditPageIsPostedToTheCloud() throws Exception {
        String mac = cloud.mac("0a");
        cloud.setErd(mac, "0x0007", "00");
        // a phone of the user reports its place, as the app's geofence does; Location Assist needs one
        AcDriver.connect();
        PostLocationStatus phone = new PostLocationStatus();
        phone.mobileId = "phone-1";
        phone.location = "inside";
        fetch(GeoLocationApiRapper.postLocationStatus2(phone.mobileId, phone));

        Wac2019MainActivity activity = open("0a");
        tap(activity, R.id.bottom_button_schedule);
        StartDriver.tap(activity.findViewById(R.id.main_settings_geolocation).findViewById(R.id.custom_switch));
        // switched on: the HOME (on) and AWAY (off) defaults are written and the mode rows shown
        await(() -> "off".equals(saved(mac, "AWAY").get("power-state")));
        RecyclerView rows = activity.findViewById(R.id.geolocation_scheudle_recycler_view);
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        StartDriver.tap(rows.findViewHolderForAdapterPosition(0).itemView);    // HOME
        await(() -> activity.findViewById(R.id.buttonTurnOn) != null);

        tap(activity, R.id.buttonTurnOff);
        tap(activity, R.id.buttonTurnOn);
        FancyCoverFlow temps = activity.findViewById(R.id.target_temp_picker);
        for (int i = 0; i < temps.getCount(); i++) if ("74".equals(temps.getItemAtPosition(i).toString())) temps.setSelection(i);
        tap(activity, R.id.save_button);
        await(() -> activity.findViewById(R.id.buttonTurnOn) == null);           // saved: back on the routines page
        Map<String, String> home = saved(mac, "HOME");
        assertEquals("on", home.get("power-state"));
        assertEquals("74", home.get("target-temperature"));
        assertEquals("fahrenheit", home.get("temperature-units"));
    }
}
