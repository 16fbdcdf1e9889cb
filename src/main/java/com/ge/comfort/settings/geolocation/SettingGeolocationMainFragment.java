/*
 * Drives the geolocation settings screen through the host IGeoLocationActivity, which supplies the
 * map, dialogs and device ids. On each resume it loads the user's home location, moves the camera
 * there, then loads this device's sharing status and sets the switch without going through the
 * user handler. Turning the switch on asks for permission and posts ENABLED, and turning it off
 * posts DISABLED. After enabling, or on load when the map is ready, it offers a supported
 * appliance and checks its schedules before opening it. Every request joins one
 * CompositeSubscription, which is cleared with the views and unsubscribed on destroy.
 */
package com.ge.comfort.settings.geolocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.wac2019.Wac2019MainActivity;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.toolbox.ModelNumberValidateTool;
import com.ge.comfort.viewUtility.CustomSwitch;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.applianceManager.Appliance;
import com.ge.commonframework.applianceManager.ApplianceMangerKt;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.ge.commonframework.https.jsonstructure.geolocation.LocationVal;
import com.ge.commonframework.https.jsonstructure.geolocation.MobiileLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingGeolocationMainFragment extends AnalyticsFragmentV4 {

    private Unbinder unbinder;
    @BindView(R.id.switch_geolocation_onoff)
    CustomSwitch switchGeolocationOnOff;

    private Context context;
    /**
     * clear() in onDestroyView keeps it usable for the next onResume; unsubscribe() in onDestroy
     * ends it for good.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Built on first use and reused; its callbacks read userLocalizedInfo when clicked, not when
     * built.
     */
    private PopupWithTwoButton popup = null;
    /**
     * Null until loadLocalizedInfo gets a response; the Allow button uses it to choose between the
     * guide page and posting ENABLED.
     */
    UserLocalizedInformation userLocalizedInfo;
    UserLocationInfo userLocationInfo;
    /**
     * This device's entry, matched by mobileId; set only in loadLocationSetting.
     */
    MobiileLocationInfo mobileLocationInfo;
    IGeoLocationActivity geoLocationActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_geolocation_main, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        this.context = getContext();
        // The host activity must implement IGeoLocationActivity or this cast throws
        // ClassCastException.
        this.geoLocationActivity = (IGeoLocationActivity) getActivity();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are dropped with the views; onResume starts loading again.
        subscriptions.clear();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unsubscribe, any later add is unsubscribed immediately.
        subscriptions.unsubscribe();
    }

    /**
     * Second step of the load chain, run only when a home location exists: it finds this device's
     * entry and turns the switch on unless that entry's location is "DISABLED".
     */
    private void loadLocationSetting() {
        this.subscriptions.add(GeoLocationApiRapper.getUserLocation2().subscribe(new Observer<UserLocationInfo>() {

            @Override
            public void onCompleted() {
                geoLocationActivity.clearMap();
            }

            @Override
            public void onError(Throwable e) {
                geoLocationActivity.clearMap();
            }

            @Override
            public void onNext(UserLocationInfo userLocationInfo) {
                SettingGeolocationMainFragment.this.userLocationInfo = userLocationInfo;

                String mobileId = geoLocationActivity.getCurrentLocationName();
                List<MobiileLocationInfo> locations = userLocationInfo.items;

                if (locations != null && locations.size() > 0) {
                    for (MobiileLocationInfo location : userLocationInfo.items) {
                        if (mobileId.equals(location.mobileId)) {
                            mobileLocationInfo = location;
                            setSwitchChecked(!"DISABLED".equals(location.location));

                            // The ready flag is reset first, so later reloads skip the marker and
                            // appliance prompt until the activity marks the map ready again.
                            if (geoLocationActivity.isMapReady()) {
                                geoLocationActivity.setMapReady(false);
                                geoLocationActivity.addMarker(geoLocationActivity.getCurrentLatLng());
                                SettingGeolocationMainFragment.this.chooseAppliance();
                            }

                            // Stops at the first match, so with duplicate mobileIds the earliest
                            // entry wins and the fallback below is skipped.
                            return;
                        }
                    }
                }

                // Reached when the list is null or empty or no entry matches this device, e.g. 3
                // entries with other mobileIds.
                setSwitchChecked(false);
            }
        }));
    }

    /**
     * First step of the load chain, started from onResume; the per-device status is loaded only if
     * a home location comes back.
     */
    private void loadLocalizedInfo() {

        this.subscriptions.add(GeoLocationApiRapper.getUserLocalizedInfo2().subscribe(new Observer<UserLocalizedInformation>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                geoLocationActivity.clearMap();
            }

            @Override
            public void onNext(UserLocalizedInformation userLocalizedInfo) {
                LocationVal locationVal = userLocalizedInfo.location;
                SettingGeolocationMainFragment.this.userLocalizedInfo = userLocalizedInfo;
                // No home location saved: sharing shows as off and loadLocationSetting is not
                // called.
                if (locationVal == null) {
                    geoLocationActivity.clearMap();
                    setSwitchChecked(false);

                } else {
                    geoLocationActivity.moveCameraTo(new LatLng(userLocalizedInfo.location.lat, userLocalizedInfo.location.lon));

                    loadLocationSetting();
                }
            }
        }));
    }

    // Maps jid to name for every appliance of type "0a"
    private HashMap getSupportedAppliances() {
        ArrayList<Appliance> appliancelist = (ArrayList<Appliance>) ApplianceMangerKt.Companion.getInstance().getApplianceList();
        HashMap<String, String> appliances = new HashMap();

        // Duplicate jids keep the last name; HashMap order is unspecified, so the chooser order
        // may differ from the list order.
        for (Appliance appliance : appliancelist) {
            if ("0a".equals(appliance.getApplianceType())) {
                appliances.put(appliance.getJid(), appliance.getNickName());
            }
        }

        return appliances;
    }

    /**
     * Package-visible so $8 can call it; it opens Wac2019MainActivity on a fixed target page with
     * the appliance's presence and model number.
     */
    final void openApplianceActivity(String applianceId) {
        Intent intent = new Intent();
        intent.putExtra("SelectedJid", applianceId);
        intent.putExtra("TargetPage", 10001);
        intent.putExtra("SelectedPresence", ApplianceMangerKt.Companion.getInstance().getPresence(applianceId));
        intent.putExtra("SelectedTheme", R.style.wacTheme);
        intent.putExtra("SelectedColor", R.color.appliance_air_conditioner);
        intent.putExtra("SelectedModelNumber", ApplianceMangerKt.Companion.getInstance().getModelNumber(applianceId));
        intent.putExtra("SourceActivity", "DashboardActivity");
        intent.putExtra("DestinationActivity", Wac2019MainActivity.class.getName());
        intent.setClass(getActivity(), Wac2019MainActivity.class);
        startActivity(intent);
    }

    /**
     * Posts status for this device's mobileId; success with ENABLED marks the map and offers an
     * appliance, and failure puts the switch back.
     */
    private void postLocationStatus(String status) {

        PostLocationStatus postLocationStatus = new PostLocationStatus();
        postLocationStatus.userId = geoLocationActivity.getUserId_2();
        String mobileId = postLocationStatus.mobileId = geoLocationActivity.getCurrentLocationName();
        postLocationStatus.location = status;

        this.subscriptions.add(GeoLocationApiRapper.postLocationStatus2(mobileId, postLocationStatus).subscribe(new Observer<SimpleResponse>() {

            @Override
            public void onCompleted() {
                geoLocationActivity.clearMap();
            }

            @Override
            public void onError(Throwable e) {
                geoLocationActivity.clearMap();
                // Reverts the switch: a failed ENABLED turns it off, a failed DISABLED turns it
                // back on.
                setSwitchChecked(!status.equals("ENABLED"));
                Toast.makeText(getActivity(), "Could not update Share Location.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(SimpleResponse simpleResponse) {
                geoLocationActivity.clearMap();
                if (status.equals("ENABLED")) {
                    geoLocationActivity.addMarker(geoLocationActivity.getCurrentLatLng());
                    SettingGeolocationMainFragment.this.chooseAppliance();
                } else {
                    geoLocationActivity.hideLoading();
                }
            }
        }));
    }

    /**
     * Turning on only shows the permission popup, and ENABLED waits for Allow; turning off
     * refreshes the view and posts DISABLED at once.
     */
    @OnCheckedChanged(R.id.switch_geolocation_onoff)
    public void onCheckedChagedGeolocationOnOff() {
        boolean isServiceEnabled = switchGeolocationOnOff.isChecked();
        if (isServiceEnabled) {
            showEnableLocationPopup();
        } else {
            geoLocationActivity.refreshView();
            postLocationStatus("DISABLED");
        }
    }

    /**
     * Used for loaded state, reverts and Not now, calling setCheckedSilent rather than setChecked.
     */
    private void setSwitchChecked(boolean checked) {
        switchGeolocationOnOff.setCheckedSilent(checked);
    }

    @OnClick(R.id.btn_deviceControl)
    public void onClickDeviceControl(View view) {
        geoLocationActivity.showFragment(new SettingsGeolocationDeviceManageFragment());
    }

    @OnClick(R.id.btn_homeaddress)
    public void onClickHomeAddress(View view) {
        // Home address setup can be opened only while sharing is switched on.
        if (this.switchGeolocationOnOff.isChecked()) {
            geoLocationActivity.showFragment(new SettingsGeolocationGuidFragment());
        } else {
            Toast.makeText(getActivity(), "Please check Share Location first.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the guide or device pages refreshes both the
        // home location and the switch.
        geoLocationActivity.refreshView();
        loadLocalizedInfo();
    }

    private void showEnableLocationPopup() {
        if (popup == null) {
            popup = new PopupWithTwoButton(getContext(), "",
                    getString(R.string.geo_enable_sharing_message),
                    getString(R.string.geo_allow),
                    getString(R.string.geo_not_now), new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog materialDialog) {
                    // Not now unchecks the switch the user had just turned on.
                    setSwitchChecked(false);
                    popup.dismiss();
                    super.onNegative(materialDialog);
                }

                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    popup.dismiss();
                    // With no saved home location, Allow opens the guide page instead of posting
                    // ENABLED, and the switch stays checked meanwhile.
                    if (userLocalizedInfo == null || userLocalizedInfo.location == null) {
                        geoLocationActivity.showFragment(new SettingsGeolocationGuidFragment());
                    } else {
                        geoLocationActivity.refreshView();
                        postLocationStatus("ENABLED");
                    }
                }
            });
        }

        popup.show();
    }

    /**
     * Zero supported appliances offers nothing, one gets a confirm dialog, and two or more get a
     * single-choice list.
     */
    private void chooseAppliance() {
        HashMap<String, String> appliances = getSupportedAppliances();

        if (appliances.size() == 0) {
            return;
        }

        if (appliances.size() == 1) {
            // With exactly one entry, element 0 of the key set is that appliance's jid.
            showOpenApplianceConfirm(String.valueOf(appliances.keySet().toArray()[0]));
        } else {
            showApplianceChooser(appliances);
        }
    }

    private void showApplianceChooser(HashMap appliances) {

        // values() and keySet() of the same unchanged HashMap iterate in matching order, so
        // applianceNames[i] belongs to applianceIds[i].
        final String applianceNames[] = (String[]) appliances.values().toArray(new String[appliances.size()]);
        final String applianceIds[] = (String[]) appliances.keySet().toArray(new String[appliances.size()]);

        // A one-element array lets the callback update the choice; with no selection, Positive
        // uses index 0.
        final int[] selectedItem = {0};

        MaterialDialog dl = geoLocationActivity.showSingleChoiceDialog(applianceNames, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                selectedItem[0] = which;
                // Returning true accepts the selection so the dialog keeps it marked.
                return true;
            }
        }, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                String applianceId = applianceIds[selectedItem[0]];
                openApplianceAfterScheduleCheck(applianceId);
            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {
                super.onNegative(materialDialog);
            }
        });

        // The activity may return null, and then no dialog is shown.
        if (dl != null) {
            dl.show();
        }
    }

    /**
     * The appliance's schedules are looked up first, by its MAC (SettingGeolocationMainFragment$10, with
     * one new token on a 401 in $9): with schedules, $8 asks before opening the appliance page.
     */
    private void openApplianceAfterScheduleCheck(String applianceId) {
        SettingGeolocationMainFragment$10 request = new SettingGeolocationMainFragment$10();
        // Schedule calls use the truncated id, while the page opens with the full jid kept in
        // result.
        request.applianceId = GeofenceConstants.truncateId(applianceId);
        SettingGeolocationMainFragment$9 retry = new SettingGeolocationMainFragment$9();
        retry.applianceId = request.applianceId;
        SettingGeolocationMainFragment$8 result = new SettingGeolocationMainFragment$8();
        result.applianceId = applianceId;
        result.fragment = this;
        // The first attempt uses getAuthToken; only a 401 leads $9 to requestAuthToken.
        Observable<String> token = ModelNumberValidateTool.getAuthToken();
        // Requests run on the io scheduler and $8 on the main thread, where it shows dialogs and
        // starts activities; adding to subscriptions cancels it when the view goes.
        subscriptions.add(token.flatMap(request).onErrorResumeNext(retry)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result));
    }

    private void showOpenApplianceConfirm(String applianceId) {

        MaterialDialog popup = geoLocationActivity.showConfirmDialog(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog materialDialog) {
                openApplianceAfterScheduleCheck(applianceId);
            }

            @Override
            public void onNegative(MaterialDialog materialDialog) {
                super.onNegative(materialDialog);
            }
        });

        if (popup != null) {
            popup.show();
        }
    }
}
