/*
 * Receives the schedule lookup result and opens the appliance page, asking first when the
 * appliance already has schedules and opening it directly on error.
 */
package com.ge.comfort.settings.geolocation;

import com.ge.comfort.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.https.jsonstructure.schedule.ScheduleListData;

import rx.Observer;

class SettingGeolocationMainFragment$8 implements Observer<ScheduleListData> {
    /**
     * The full jid, not the truncated one used for the request, because openApplianceActivity
     * looks up presence and model number with it.
     */
    String applianceId;
    SettingGeolocationMainFragment fragment;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // If the schedules cannot be fetched, the appliance page still opens.
        this.fragment.openApplianceActivity(this.applianceId);
    }

    @Override
    public void onNext(ScheduleListData scheduleListData) {
        // One or more schedules: show a popup; an empty list goes straight to the appliance page
        // below.
        if (scheduleListData.items.size() > 0) {
            new PopupWithTwoButton(this.fragment.getContext(), String.format("%s\n\n%s", this.fragment.getString(R.string.geo_schedule_exists), this.fragment.getString(R.string.geo_schedule_note)), this.fragment.getString(R.string.geo_stay_here), this.fragment.getString(R.string.geo_go_to_appliance), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                }

                @Override
                public void onNegative(MaterialDialog materialDialog) {
                    // The negative button carries the go-to-appliance label, so it opens the page;
                    // the positive stay-here button only closes the dialog.
                    SettingGeolocationMainFragment$8.this.fragment.openApplianceActivity(SettingGeolocationMainFragment$8.this.applianceId);
                }
            }).show();
            return;
        }
        this.fragment.openApplianceActivity(this.applianceId);
    }
}
