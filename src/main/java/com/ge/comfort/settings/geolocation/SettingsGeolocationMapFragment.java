/*
 * The host activity must implement IGeoLocationActivity, which does the dialog, the geofence and
 * the page switch, while this fragment keeps only the chosen point in the field selected. That
 * point starts from the host, is replaced by each tap on the map and is read again when Confirm is
 * accepted. The MapView gets its lifecycle by hand: onCreate in onCreateView, then onResume,
 * onPause and onDestroy from the matching fragment callbacks.
 */
package com.ge.comfort.settings.geolocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.R;
import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;
import com.ge.commonframework.https.jsonstructure.SimpleResponse;
import com.ge.commonframework.https.jsonstructure.geolocation.PostLocationCoordinates;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import rx.Observer;

/**
 * Map page of the home location. It opens at the point the address page found (getCurrentLatLng);
 * a tap on the map moves that point, and Confirm saves it as the home location: the coordinates
 * are posted, then addMarker sets the geofence and posts this phone's status.
 */
public class SettingsGeolocationMapFragment extends AnalyticsFragmentV4 implements OnMapReadyCallback {

    /**
     * Set by casting getActivity() in onCreateView, so a host of another type fails there with a
     * ClassCastException.
     */
    IGeoLocationActivity activity;
    private MapView mapView;
    /**
     * Null until the host gives a point or the map is tapped; while it is null, no marker is drawn
     * and Confirm does nothing.
     */
    private LatLng selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_geo_location_map, container, false);
        activity = (IGeoLocationActivity) getActivity();
        selected = activity.getCurrentLatLng();
        mapView = view.findViewById(R.id.mapview);
        // The saved state goes to the MapView first, and getMapAsync later calls onMapReady, which
        // reads selected, so selected is set before both.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        view.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmHome();
            }
        });
        return view;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        activity.setMapReady(true);
        if (selected != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(selected, 17));
            map.addMarker(new MarkerOptions().position(selected));
        }
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selected = latLng;
                // clear removes every marker on the map, the one added on load included, so only
                // the latest tap stays marked.
                map.clear();
                map.addMarker(new MarkerOptions().position(latLng));
            }
        });
    }

    private void confirmHome() {
        if (selected == null) {
            return;
        }
        activity.showConfirmDialog(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Reads selected when Positive is pressed, not when the dialog was built, so the
                // value at that moment is what gets saved.
                saveHome(selected);
            }
        }).show();
    }

    private void saveHome(final LatLng home) {
        PostLocationCoordinates coordinates = new PostLocationCoordinates();
        coordinates.userId = activity.getUserId_2();
        coordinates.lat = home.latitude;
        coordinates.lon = home.longitude;
        // Runs before the request is sent and does not wait for its answer.
        activity.refreshView();
        GeoLocationApiRapper.postUserLocationCoordinates2(coordinates).subscribe(new Observer<SimpleResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the map is cleared and the page stays open, so no geofence is set.
                activity.clearMap();
            }

            @Override
            public void onNext(SimpleResponse simpleResponse) {
                activity.clearMap();
                activity.addMarker(home);
                // popBackStack(null, 0) pops only the top entry before the main location page is
                // shown.
                getParentFragmentManager().popBackStack(null, 0);
                activity.showFragment(new SettingGeolocationMainFragment());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own onPause.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }
}
