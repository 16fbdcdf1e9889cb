/*
 * Lists the user's phones that report location status and lets each one be switched on or off.
 * onCreateView binds the views, takes the host as IGeoLocationActivity, sets up the recycler view
 * with touch support and loads the list. Toggling a switch shows the host's waiting popup and
 * posts ENABLED or DISABLED for that phone. After the post completes the list is reloaded, and
 * clearMap dismisses the popup once the load finishes, fails, or the post fails. Every
 * subscription goes into one composite that onDestroyView drops.
 */
package com.ge.comfort.settings.geolocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.MobiileLocationInfo;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.https.jsonstructure.geolocation.UserLocationInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class SettingsGeolocationDeviceManageFragment extends AnalyticsFragmentV4 implements DeviceManageRecyclerAdapter.ClickSwitchItem {


    private Unbinder unbinder;
    /**
     * The host activity, cast in onCreateView; the host must implement IGeoLocationActivity.
     */
    IGeoLocationActivity activity;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private DeviceManageRecyclerAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public ItemTouchHelper.Callback touchCallback;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Holds the latest response; it is only assigned here.
     */
    UserLocationInfo locationInfo;

    /**
     * Fetches the user's locations and rebuilds the whole adapter list from them, one DeviceInfo
     * per item.
     */
    private void loadDevices() {

        subscriptions.add(GeoLocationApiRapper.getUserLocation2().subscribe(new Observer<UserLocationInfo>() {
            @Override
            public void onCompleted() {
                activity.clearMap();
            }

            @Override
            public void onError(Throwable e) {
                activity.clearMap();
            }

            @Override
            public void onNext(UserLocationInfo userLocationInfo) {

                locationInfo = userLocationInfo;

                List<DeviceInfo> deviceList =  new ArrayList<>();
                for (MobiileLocationInfo mInfo : userLocationInfo.items) {

                    String deviceStatus = mInfo.location;

                    // Only the exact string DISABLED disables a device: DISABLED gives false,
                    // while HOME or null give true.
                    boolean isEnabled = (deviceStatus == null || !deviceStatus.equals("DISABLED"));

                    // device name is the last segment of the user agent, else the mobile id
                    String deviceName;
                    // Example: a userAgent of Agent/Phone X gives Phone X. With no slash (-1) or a
                    // slash at index 0, the mobile id is used. A trailing slash gives an empty
                    // name.
                    int start = mInfo.userAgent.lastIndexOf("/");
                    if (start > 0 && start < mInfo.userAgent.length()) {
                        deviceName = mInfo.userAgent.substring(start+1);
                    } else {
                        deviceName = mInfo.mobileId;
                    }

                    deviceName = deviceName.trim();


                    DeviceInfo deviceInfo = new DeviceInfo(mInfo.mobileId, deviceName, isEnabled);
                    deviceList.add(deviceInfo);
                }


                // Replaces the adapter's devices and redraws all rows.
                adapter.updateDevices(deviceList);
                adapter.notifyDataSetChanged();
            }
        }));

    }

    /**
     * Attaches an ItemTouchHelper built from ItemTouchHelperCallback, gives the adapter that
     * helper, and registers this fragment for switch changes.
     */
    private void setupRecyclerView() {

        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);

        adapter = new DeviceManageRecyclerAdapter(getContext());
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        touchCallback = new ItemTouchHelperCallback();
        itemTouchHelper = new ItemTouchHelper((ItemTouchHelperCallback) touchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);
        adapter.setClickSwitchItem(this);
    }



    private void updateDeviceLocation(String mobileId, String locationStatus) {

        PostLocationStatus  locationStatusInfo = new PostLocationStatus();
        locationStatusInfo.userId = activity.getUserId_2();
        locationStatusInfo.mobileId = mobileId;
        locationStatusInfo.location = locationStatus;
        // The body carries the toggled phone's mobileId, while the first argument is this phone's
        // id from getCurrentLocationName.
        subscriptions.add(GeoLocationApiRapper.postLocationStatus2(activity.getCurrentLocationName(), locationStatusInfo).subscribe(new Observer<SimpleResponse>() {
            @Override
            public void onCompleted() {

                // Reloading after the post refreshes the switches, and the reload's callbacks
                // dismiss the popup.
                loadDevices();
            }

            @Override
            public void onError(Throwable e) {
                activity.clearMap();
            }

            @Override
            public void onNext(SimpleResponse simpleResponse) {

            }
        }));
    }
    @Override
    public void onDeviceCheckedChanged(String mobileId, boolean isChecked) {
        // Shows the waiting popup before posting; it stays up until loadDevices or the post's
        // error handler calls clearMap.
        activity.refreshView();
        adapter.notifyDataSetChanged();

        updateDeviceLocation(mobileId, isChecked? "ENABLED": "DISABLED");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_geo_location, container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = (IGeoLocationActivity) getActivity();
        setupRecyclerView();
        loadDevices();
        return view;
    }

    @Override
    public void onDestroyView() {
        subscriptions.unsubscribe();
        // An unsubscribed CompositeSubscription in RxJava 1 unsubscribes anything added later, so
        // a fresh one is needed if the view is created again.
        subscriptions = new CompositeSubscription();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }
}
