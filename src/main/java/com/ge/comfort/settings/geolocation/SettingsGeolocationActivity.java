/*
 * Hosts the geolocation settings screens and acts as the IGeoLocationActivity that the fragments
 * call back into. It shows each fragment in one content container with a back stack, and Back
 * closes the activity at the first fragment or at the main fragment. On create it builds the
 * geofencing objects, shows the main fragment, sets up the toolbar and makes a one-shot location
 * request, and on start it asks for location permissions when they are missing. A chosen point is
 * stored by moveCameraTo, and addMarker adds a geofence at a point and posts HOME or AWAY for this
 * phone, comparing that point with a current fix. refreshView shows a waiting popup and clearMap
 * dismisses it; geofence task results arrive in onComplete, which uses pendingTask.
 */
package com.ge.comfort.settings.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.geofence.GeofenceConstants;
import com.ge.comfort.geofence.GeofenceControl;
import com.ge.comfort.geofence.GeofenceErrorMessages;
import com.ge.comfort.geofence.GeofenceManager;
import com.ge.comfort.viewUtility.PopupForWaiting;
import com.ge.comfort.viewUtility.PopupWithSingleChoice;
import com.ge.comfort.viewUtility.PopupWithTwoButton;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.ge.commonframework.utilities.AccountUtil;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import rx.Observer;

public class SettingsGeolocationActivity extends AppCompatActivity implements IGeoLocationActivity, OnCompleteListener<Void> {

    private final String tag = "SettingGeoLocationActivity";
    private final String noneStatus = "NONE";

    private final String locationSettingPage = "LOCATION_SETTING_PAGE";
    private final String locationConfirmPage = "LOCATION_CONFIRM_PAGE";

    /**
     * Created in initGeofence; addMarker and hideLoading dereference it.
     */
    GeofenceManager geofenceManager;
    /**
     * Set only through setMapReady and read by isMapReady; false until a caller sets it.
     */
    boolean locationReady = false;

    /**
     * Last point passed to moveCameraTo and returned by getCurrentLatLng; null until moveCameraTo
     * is called.
     */
    LatLng currentLatLng;
    /**
     * Fallback fix for updateLocationStatus. registerLocationListener overwrites it with
     * requestLocation's result, which may be null, and the listener fills it only while it is
     * still null.
     */
    private LatLng lastKnownLatLng;


    /**
     * One listener shared by the network and GPS requests; kept so a permission grant can
     * re-register it and onDestroy can remove it.
     */
    private LocationListener locationListener;
    /**
     * Assigned in registerLocationListener; null before that, hence the check in onDestroy.
     */
    private LocationManager locationManager;

    /**
     * Created on the first refreshView and then reused.
     */
    private PopupForWaiting waitingPopup = null;



    /**
     * Which geofence operation is waiting for its task result; onComplete reads it and then resets
     * it to NONE.
     */
    private enum PendingGeofenceTask {
        ADD, REMOVE, NONE
    }

    private PendingGeofenceTask pendingTask = PendingGeofenceTask.NONE;
    private GeofencingClient geofencingClient;


    /**
     * Supplies the userId for every status posted here and by the device list fragment.
     */
    @Override
    public String getUserId_2() {
        return GeofenceConstants.getUserId();
    }

    /**
     * Every fragment is added to the back stack, so the first one shown is entry 1; popping it
     * would leave the container empty, so the activity finishes instead. The main fragment also
     * finishes the activity, whatever the stack depth.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            return;
        }
        Fragment currentFrag =  getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (currentFrag instanceof SettingGeolocationMainFragment) {
            finish();
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_geolocation_settings);
        ButterKnife.bind(this);
        // Runs before any fragment is shown, so geofenceManager exists by the time a fragment
        // calls addMarker or hideLoading.
        initGeofence();

        showFragment(new SettingGeolocationMainFragment());
        initToolbar();
        // createLocationListener also stores the listener in the field. This call may show the
        // location settings dialog instead of requesting a position.
        registerLocationListener(createLocationListener());

    }





    /**
     * Decides HOME or AWAY for latLng by comparing it with the GPS last known location, or with
     * lastKnownLatLng when GPS has none. It returns without posting anything when neither position
     * exists. Example: with a GPS fix present, lastKnownLatLng is not consulted.
     */
    private void updateLocationStatus(LatLng latLng) {
        boolean isLatestOutsideRadius = false;

        // A local manager, separate from the field that registerLocationListener sets.
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

        // Returns only on API 23 or later when both fine and coarse permission are missing; with
        // either one granted it goes on.
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only the GPS provider is asked here; network fixes reach this method only through
        // lastKnownLatLng.
        Location location = locationManager.getLastKnownLocation(
                LocationManager.GPS_PROVIDER);


        if (location == null ) {
            // fall back to the position reported by the location listener
            if (lastKnownLatLng == null) {
                return;
            } else {
                isLatestOutsideRadius = GeofenceConstants.isOutsideRadius(latLng.latitude, latLng.longitude,
                                        lastKnownLatLng.latitude, lastKnownLatLng.longitude);
            }
        } else {
            isLatestOutsideRadius = GeofenceConstants.isOutsideRadius(latLng.latitude, latLng.longitude,
                    location.getLatitude(), location.getLongitude());
        }


        // Outside the radius set by GeofenceConstants maps to AWAY, inside to HOME.
        String locationStatus = isLatestOutsideRadius ? "AWAY" : "HOME";
        postLocationStatus(locationStatus);
    }


    /**
     * The title is set in the toolbar's own text view, so the action bar title is blanked and up
     * is disabled. The navigation icon sends clicks to onBackPressed, which applies the same back
     * rules.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarMain);
        TextView txtTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtTitle.setText(R.string.settings_geo_location);

        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        toolbar.setTitleTextColor(Color.BLACK);
    }

    /**
     * Request code shared by the onStart request and the fine-only request in requestLocation.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 2000;
    /**
     * True only when both coarse and fine permission are granted.
     */
    private boolean hasLocationPermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, skips all handling.
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION && grantResults.length > 0) {
            boolean result = true;
            // Each coarse or fine entry overwrites result, so the last one decides. Example:
            // [COARSE, FINE] with [GRANTED, DENIED] gives false and the activity finishes;
            // [DENIED, GRANTED] gives true.
            for (int i = 0; i < permissions.length; i++ ) {
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    result =  grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (!result) {
                Toast.makeText(this, "This feature requires location information.",Toast.LENGTH_LONG).show();
                finish();
                
            } else if (locationListener != null) {
                // Retries the location request that could not run before permission was granted.
                registerLocationListener(locationListener);
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Asks again on every start while either permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!hasLocationPermissions()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        }

    }

    /**
     * Builds a one-shot listener. The first fix unregisters it from every provider, because
     * removeUpdates drops the listener from all its registrations. The fix is stored only if
     * lastKnownLatLng is still null, so a GPS last known location returned by requestLocation
     * takes precedence.
     */
    private LocationListener createLocationListener() {

         locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // Uses the field that registerLocationListener sets before any updates are
                // requested.
                locationManager.removeUpdates(locationListener);
                double lng = location.getLongitude();
                double lat = location.getLatitude();

                if (lastKnownLatLng == null) {
                    lastKnownLatLng = new LatLng(lat, lng);
                }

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
     * With neither permission, asks for fine permission and returns null;
     * onRequestPermissionsResult then re-registers the listener. Otherwise it starts updates and
     * returns the GPS last known location when fine permission allows one.
     */
    private LatLng requestLocation(LocationManager locationManager, LocationListener locationListener) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        } else {
            // minTime 0 and minDistance 0 ask for the earliest fix. Both providers share one
            // listener, and the first fix from either removes it from both. GPS needs FINE.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastLocation != null) {
                    double lng = lastLocation.getLongitude();
                    double lat = lastLocation.getLatitude();
                    return new LatLng(lat, lng);
                }
            }
        }
        // Null means no position yet; the listener's first fix fills lastKnownLatLng later.
        return null;
    }

    @Override
    protected void onDestroy() {
        // Removes the listener in case no fix ever arrived to remove it.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Must run before addMarker or hideLoading, which use geofenceManager.
     */
    private void initGeofence() {
        geofencingClient = LocationServices.getGeofencingClient(this);
        geofenceManager =  new GeofenceManager(this, this, null);
    }

    /**
     * Cancel (the negative button) closes the activity. OK (the positive one) opens the system
     * location settings screen and leaves this activity open.
     */
    private void showLocationSettingsDialog() {
        PopupWithTwoButton popup = new PopupWithTwoButton(this,
                getString(R.string.geo_guid_location_title),
                getString(R.string.popup_enable_location_service),
                getString(R.string.popup_ok),
                getString(R.string.popup_cance),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        finish();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    }
                });
        popup.show();
    }



    @Override
    public void setMapReady(boolean ready) {
        locationReady = ready;
    }

    /**
     * Removes the geofence through GeofenceManager; it does not set pendingTask, so onComplete
     * still sees NONE.
     */
    @Override
    public void hideLoading() {
        geofenceManager.removeGeofence();
    }

    /**
     * Posts a status for this phone, using the mobile id from getCurrentLocationName. The observer
     * ignores every outcome, and the subscription is not kept.
     */
    private void postLocationStatus(String locationStatus) {

        PostLocationStatus  locationStatusInfo = new PostLocationStatus();
        locationStatusInfo.userId = getUserId_2();
        locationStatusInfo.mobileId = getCurrentLocationName();
        locationStatusInfo.location = locationStatus;



        // The same mobile id goes both as the call's first argument and inside the body.
        GeoLocationApiRapper.postLocationStatus2(locationStatusInfo.mobileId, locationStatusInfo).subscribe(new Observer<SimpleResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SimpleResponse simpleResponse) {

            }
        });
    }
    @Override
    public String getCurrentLocationName() {

        // This phone's mobile id, derived as the geofence posts and looks it up (GeofenceControl,
        // GeofenceManager).
        return AccountUtil.getMobileId(ComfortApplication.getInstance().appJid);

    }

    /**
     * Builds the popup with item 0 preselected and returns it to the caller; unlike
     * showLocationSettingsDialog, it does not call show.
     */
    @Override
    public MaterialDialog showSingleChoiceDialog(String[] items, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice, MaterialDialog.ButtonCallback buttonCallback) {
        PopupWithSingleChoice popupWithSingleChoice = new PopupWithSingleChoice(this,
                getString(R.string.popup_where_are_you),
                String.format("%s\n\n%s", getString(R.string.popup_tap_location), getString(R.string.popup_below_to_choose)),
                items,
                0,
                getString(R.string.tip_iap_ok),
                getString(R.string.popup_confirm),
                listCallbackSingleChoice,
                buttonCallback);

        return popupWithSingleChoice;
    }

    /**
     * A null fragment is ignored. Each fragment replaces the container content under its simple
     * class name and is added to the back stack, and the stack depth is what onBackPressed checks.
     */
    @Override
    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_content, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Dismisses the waiting popup if it is showing; waitingPopup must already exist, which a
     * previous refreshView ensures. Any exception from dismiss is swallowed.
     */
    @Override
    public void clearMap() {
        if (waitingPopup.isShowing()) {
            try {
                waitingPopup.dismiss();
            } catch (Exception e) {

            }

        }
    }

    @Override
    public boolean isMapReady() {
        return locationReady;
    }

    /**
     * Only stores the point; no camera is moved here.
     */
    @Override
    public void moveCameraTo(LatLng latLng) {
        currentLatLng = latLng;
    }

    /**
     * Shows the waiting popup and creates it on first use; clearMap is the matching dismiss.
     */
    @Override
    public void refreshView() {

        if (waitingPopup == null) {
            waitingPopup = new PopupForWaiting(this,
                    getString(R.string.geo_to_properly_detect), getString(R.string.geo_please_be));
        }

        waitingPopup.show();
    }

    @Override
    public void registerLocationListener(LocationListener locationListener) {

            // If both providers are disabled, the settings dialog is shown instead of a request.
            // Otherwise lastKnownLatLng is replaced by requestLocation's result, even when that
            // result is null.
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!(gps || network)) {
                showLocationSettingsDialog();
            } else {
                lastKnownLatLng = requestLocation(locationManager, locationListener);
            }

    }

    @Override
    public void addMarker(LatLng latLng) {
        // Set before addGeofence, so a successful result records the geofence as added. The status
        // is posted at once and does not wait for that result.
        pendingTask = PendingGeofenceTask.ADD;
        geofenceManager.addGeofence(latLng);
        updateLocationStatus(latLng);
    }

    /**
     * Returns the popup without showing it; the caller's callback handles both buttons.
     */
    @Override
    public MaterialDialog showConfirmDialog(MaterialDialog.ButtonCallback buttonCallback) {

        PopupWithTwoButton popup = new PopupWithTwoButton(this,
                getString(R.string.popup_where_are_you),
                String.format("%s\n\n%s", getString(R.string.popup_tap_location), getString(R.string.popup_press_confirm)),
                getString(R.string.popup_confirm),
                getString(R.string.cont_cancel),
                buttonCallback
                );
        return popup;
    }

    @Override
    public LatLng getCurrentLatLng() {
        return  currentLatLng;
    }


    @Override
    public void onComplete(@NonNull Task<Void> task) {

        if (task.isSuccessful()) {
            // Saves true only when the pending task was ADD, and false after REMOVE or NONE; for
            // example, a removal through hideLoading saves false.
            GeofenceControl.saveGeofencesAdded(this, (pendingTask.equals(PendingGeofenceTask.ADD)));
        } else {
            // The exception goes to GeofenceErrorMessages, and the returned message is not used
            // here.
            GeofenceErrorMessages.getMessageForException(this, task.getException());
        }
        pendingTask = PendingGeofenceTask.NONE;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home item follows the same rules as the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
