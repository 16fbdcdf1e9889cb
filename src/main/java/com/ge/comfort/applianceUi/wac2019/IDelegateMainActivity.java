/*
 * Declares what the screens in this package can ask of their host activity. This covers reading
 * and storing geolocation schedule data and mode data for each id, fetching the schedule list, and
 * switching pages, tabs and fragments. It also covers progress, waiting popup, loading and enabled
 * state.
 */
package com.ge.comfort.applianceUi.wac2019;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ge.comfort.applianceUi.wac2019.schedule.ScheduleMode;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

public interface IDelegateMainActivity {

    AllGeolocationScheduleData getGeolocationSchedules();
    ScheduleMode toScheduleMode(AllGeolocationScheduleData scheduleData);
    void refreshSchedules();

    void hideProgress();
    void showPage(int index, Bundle bundle);
    void showWaitingPopup();

    int getSelectedTab();
    void showFragment(Fragment fragment);
    void selectTab(int index);

    void setEnabled(boolean enabled);
    void setLoading(boolean isLoading);

    ScheduleListData getScheduleList();
    void setGeolocationSchedules(AllGeolocationScheduleData scheduleData);

    /**
     * Mode data is addressed by a string id, with a matching setter below.
     */
    GeolocationScheduleModeData getGeolocationScheduleMode(String id);
    void setGeolocationScheduleMode(String id, GeolocationScheduleModeData modeData);

}
