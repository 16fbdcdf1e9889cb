/*
 * Lets the user pick a home location on a Google Map and saves it as the device's geofence
 * location. The map opens at the coordinates passed in the arguments, or at a fixed default. "Use
 * current location" asks for location permission, registers a one-shot listener on the network and
 * GPS providers, and moves the camera to the result; "home address" switches to the address
 * fragment. Continue posts an "ENABLED" location status, then posts the map centre as the user's
 * coordinates, and finally re-enables the delegate and selects a tab. The MapView receives the
 * fragment's lifecycle calls, and onDestroy releases all subscriptions and location updates.
 */
package com.ge.comfort.applianceUi.wac2019.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.applianceUi.wac2019.IDelegateMainActivity;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.comfort.settings.geolocation.GeoLocationApiRapper;
import com.ge.comfort.viewUtility.PopupWithOneButton;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationCoordinates;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.systemUtility.GeLog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class Wac2019WeatherLocationMapFragment extends AnalyticsFragmentV4 implements OnMapReadyCallback {
    //region view variable
    private Unbinder unbinder;
    // The delegate main activity
    private IDelegateMainActivity delegateActivity;
    @BindView(R.id.button_continue) Button btnContinue;
    // The map view
    private MapView mapView;
    // The google map
    private GoogleMap googleMap;
    //endregion

    //region location variable
    LocationManager locationManager;
    /**
     * Holds the single active location listener; createLocationListener removes its updates before
     * replacing it, and onDestroy removes them as well.
     */
    private LocationListener locationListener;
    // Initial map location.
    private LatLng initialLocation;
    //endregion

    //region misc variable
    private CompositeSubscription subscriptions = new CompositeSubscription();
    //endregion

    //region Override methods.
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        if (getArguments() != null) {
            // Bundle.getDouble returns 0.0 for a missing key, so arguments lacking either key give
            // 0 for that coordinate.
            initialLocation = new LatLng(getArguments().getDouble("LATITUDE"),
                    getArguments().getDouble("LONGITUDE"));
        } else {
            // Fixed fallback used when the fragment is created without arguments.
            initialLocation = new LatLng(38.16575, -85.655207);
        }
    }

    @Override
    public void onResume() {
        // MapView needs the host's lifecycle calls: onResume, onPause, onLowMemory and onDestroy
        // are forwarded here, and onCreate is forwarded in initMapView.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stopping provider updates keeps the listener from calling onLocationFound after the
        // fragment is gone; pending POSTs are cancelled next for the same reason.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        subscriptions.unsubscribe();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
        // The map view is destroyed last, after super.onDestroy.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle b) {
        // Inflate layout
        View v = inflater.inflate(R.layout.wac2019_location_set_map_page, container, false);
        // Bind view
        unbinder = ButterKnife.bind(this, v);
        // Setup view
        initResource();
        // Create Google Map
        initMapView(v, b);
        // startLocationUpdates replaces this manager with a fresh one taken from the activity.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return v;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The first camera move waits for this callback because googleMap is null until the map is
        // ready, and moveCameraTo does nothing while it is null.
        MapsInitializer.initialize(getActivity());
        moveCameraTo(initialLocation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2000 is the request code used by both permission requests in this class.
        switch (requestCode) {
            case 2000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean denied = false;
                    // Only the fine-location entry is checked. The loop stops at it, and a denial
                    // there shows a toast and blocks the request. An empty result array, as on
                    // cancellation, does nothing. Arrays with no fine-location entry leave denied
                    // false, and the request proceeds.
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                Toast.makeText(getContext(),"Failed to get current Location",Toast.LENGTH_SHORT).show();
                                denied = true;
                            }
                            break;
                        }
                    }
                    // Only a denied fine location permission stops the location request.
                    if (!denied) {
                        requestCurrentLocation();
                    }
                }
            }
        }
        // The superclass still receives every result, including request codes this switch ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    //endregion

    //region UI events handler.
    @OnClick
    public void onClickButtonContinue() {
        // With no map yet there is no centre to save, so an error popup is shown instead of
        // starting the POSTs.
        if (googleMap == null) {
            new PopupWithOneButton(getContext(), R.string.dialog_heading_mobileId_error, R.string.dialog_info_value_mobileId_error,
                    R.string.WAC_OK_key, null).show();
        } else {
            // The waiting popup is shown before the status POST starts. The POST callbacks
            // read the map centre afterwards.
            delegateActivity.showWaitingPopup();
            // Starts the chain: the status POST goes first, and its callbacks then post the map
            // centre.
            updateGeofenceStatus("ENABLED");
        }
    }

    @OnClick
    public void onClickTxtHomeAddress() {
        // The delegate performs the switch to the address-entry page.
        delegateActivity.showFragment(new Wac2019WeatherLocationAddressFragment());
    }

    @OnClick
    public void onClickUseCurrentLocation() {
        checkLocationPermission();
    }
    //endregion

    //region private methods.

    /**
     * Check location permission.
     * If the location permission is granted, call requestCurrentLocation.
     * If the location permission is not granted, request the location permission.
     */
    private void checkLocationPermission() {
        // If permission is already granted, the request starts at once; otherwise it resumes in
        // onRequestPermissionsResult after the user answers.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestCurrentLocation();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    2000);
        }
    }
    /**
     * First, call the delegate activity.
     * Then, start location updates to try to retrieve current location.
     */
    private void requestCurrentLocation() {
        // The waiting popup is shown before location updates are requested.
        delegateActivity.showWaitingPopup();
        startLocationUpdates();
    }

    /**
     * Start the location updates.
     */
    private void startLocationUpdates() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        // Either enabled provider is enough to continue, and both are asked for updates later.
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean speed_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // No location provider is enabled. stop here and show location settings dialog.
        if(!gps_enabled && !speed_enabled){
            // The delegate is re-enabled before the dialog appears, so the screen stays usable
            // after this early return.
            delegateActivity.setEnabled(true);
            showLocationSettingsDialog();
            return;
        }

        // A new listener is made for every attempt and replaces any earlier one.
        LocationListener listener = createLocationListener();

        LatLng lastKnown = fetchLastKnownLocation(locationManager, listener);
        if (lastKnown != null) {
            // A cached GPS location moves the camera at once; the registered listener may still
            // deliver a newer location later and move the camera again.
            onLocationFound(lastKnown.latitude, lastKnown.longitude);
        }
    }

    private LocationListener createLocationListener() {
        // Removing the old listener's updates means at most one listener stays registered when the
        // button is tapped several times.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Updates stop at the first location from either provider, so the listener acts
                // only once.
                locationManager.removeUpdates(locationListener);
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                onLocationFound(latitude, longitude);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        return locationListener;
    }

    /**
     * Get location from center of google map.
     * @return The latlng of google map center.
     */
    private LatLng getCenterMapLocation() {
        LatLng ret = null;
        if(googleMap != null) {
            try {
                // Any exception from the projection leaves ret null, which both callers treat as
                // no usable centre.
                ret = googleMap.getProjection().getVisibleRegion().latLngBounds.getCenter();
            } catch (Exception ee) {

            }
        }

        if(ret != null) {
            GeLog.debug("Wac2019WeatherLocationMapFragment", "[getCenterMapLocation] - " + ret.latitude + "/" + ret.longitude);
        }
        return ret;
    }

    /**
     * Initialize mapview with arguments.
     */
    private void initMapView(View rootView, Bundle args) {
        mapView = (MapView) rootView.findViewById(R.id.mapview);
        // The saved-state bundle goes to MapView.onCreate; the map itself arrives later through
        // onMapReady.
        mapView.onCreate(args);
        mapView.getMapAsync(this);
    }

    /**
     * Show dialog to tell user to turn on the location setting in device settings.
     */
    private void showLocationSettingsDialog() {
        PopupWithTwoButton popupWithTwoButton = new PopupWithTwoButton(getContext(), getString(R.string.location_disabled), getString(R.string.enable_intel_in_location_settings),
                getString(R.string.label_cancel),
                getString(R.string.label_settings), new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }

            // Bring up the Android location settings
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Opens the system location-source settings. Nothing restarts the request
                // afterwards, so the user has to tap again after returning.
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        });
        popupWithTwoButton.show();
    }

    /**
     * Try to get GPS location.
     * @return The latlng of current location.
     */
    private LatLng fetchLastKnownLocation(LocationManager locationManager,LocationListener locationListener) {
        // The method proceeds when either fine or coarse permission is held. With neither, it asks
        // for fine permission again with code 2000 and returns null.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    2000);
        } else {
            //向LocationManager请求位置更新，并且注册一个LocationListener
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            // minTime and minDistance of 0 ask each provider for updates as often as it can supply
            // them.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            // Get the last know location from GPS Provider.
            Location lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Only the GPS provider's cached location is read; with none, the method returns null
            // and the caller waits for the listener.
            if (lastKnowLocation != null) {
                double longitude = lastKnowLocation.getLongitude();    //经度
                double latitude = lastKnowLocation.getLatitude();        //纬度
                LatLng latLng = new LatLng(latitude, longitude);
                return latLng;
            }
        }
        return null;
    }

    /**
     * Move the google map to the target location.
     */
    private void moveCameraTo(LatLng target) {
        // Does nothing until onMapReady has set googleMap, and any exception from the camera call
        // is swallowed.
        if(googleMap != null) {
            try {
                // Move the camera to the target and zoom in
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(target, 19);
                googleMap.moveCamera(center);
            } catch (Exception ee) {

            }
        }
    }

    /**
     * This POST call is a geo-fence position info from a mobile device.
     */
    private void postUserLocation(LatLng coord) {
        PostLocationCoordinates postData = new PostLocationCoordinates();
        postData.userId = GeofenceConstants.getUserId();
        postData.lon = coord.longitude;
        postData.lat = coord.latitude;
        // The POST runs on an io thread and its callbacks run on the main thread, where they touch
        // the delegate and show toasts.
        subscriptions.add(GeoLocationApiRapper.postUserLocationCoordinates2(postData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResponse>() {
                    @Override
                    public void onCompleted() {
                        delegateActivity.setEnabled(true);
                        // Success and failure end the flow the same way, re-enabling the delegate
                        // and selecting tab 10003; only failure adds a toast.
                        delegateActivity.selectTab(10003);
                    }

                    @Override
                    public void onError(Throwable e) {
                        delegateActivity.setEnabled(true);
                        delegateActivity.selectTab(10003);
                        Toast.makeText(getContext(), "Failed to set Location", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SimpleResponse simpleResponse) {
                    }
                }));
    }

    /**
     * Update the current geo-fence status of device.
     * @param status The geo-fence status of device.
     */
    private void updateGeofenceStatus(final String status) {
        PostLocationStatus postData = new PostLocationStatus();
        postData.userId = GeofenceConstants.getUserId();
        postData.mobileId = GeofenceConstants.getMobileId();
        postData.location = status;

        // Success and failure of the status POST both go on to post the map centre, and failure
        // only adds a toast first, so the coordinates are still sent when enabling the geofence
        // fails.
        subscriptions.add(GeoLocationApiRapper.postLocationStatus2(postData.mobileId, postData)
                .subscribe(new Observer<SimpleResponse>() {
                    @Override
                    public void onCompleted() {
                        // With no readable centre the chain stops here: the delegate is re-enabled
                        // and no coordinates are posted.
                        final LatLng coord = getCenterMapLocation();
                        if(coord != null) {
                            postUserLocation(coord);
                        } else {
                            delegateActivity.setEnabled(true);
                            Toast.makeText(getContext(), "Failed to get location from Google map.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        final LatLng coord = getCenterMapLocation();
                        if(coord != null) {
                            Toast.makeText(getContext(), "Failed to set GeoFence enable.", Toast.LENGTH_SHORT).show();
                            postUserLocation(coord);
                        } else {
                            delegateActivity.setEnabled(true);
                            Toast.makeText(getContext(), "Failed to get location from Google map.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(SimpleResponse simpleResponse) {
                    }
                }));
    }

    /**
     * Init page.
     */
    private void initResource() {
        if (getActivity() instanceof IDelegateMainActivity) {
            delegateActivity = (IDelegateMainActivity) getActivity();
        }
    }

    /**
     * This method is called when cell location found and then move the google map and update the current location lat,lon.
     */
    private void onLocationFound(final double latitude, final double longitude) {
        // Posted to the UI thread because it changes the map camera and shows toasts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delegateActivity.setEnabled(true);
                // A value of -1 in either coordinate counts as no location; for example, (-1, 30)
                // shows the failure toast instead of moving the camera.
                if (latitude != -1 && longitude != -1) {
                    moveCameraTo(new LatLng(latitude, longitude));
                } else {
                    Toast.makeText(getContext(), "Failed to get current Location", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //endregion
}
