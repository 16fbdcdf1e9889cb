/*
 * Declares what an implementing screen must provide: a view refresh, fragment display, two
 * MaterialDialog builders, map marker, camera and clear operations, location reads and
 * LocationListener registration. No behavior is defined here.
 */
package com.ge.comfort.settings.geolocation;

import android.location.LocationListener;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;

public interface IGeoLocationActivity {

    void refreshView();

    void showFragment(Fragment fragment);

    MaterialDialog showConfirmDialog(MaterialDialog.ButtonCallback callback);

    MaterialDialog showSingleChoiceDialog(String[] items, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice, MaterialDialog.ButtonCallback callback);

    LatLng getCurrentLatLng();

    String getCurrentLocationName();

    void setMapReady(boolean ready);

    void addMarker(LatLng tempLatLng);

    void moveCameraTo(LatLng latLng);

    void clearMap();

    void hideLoading();

    boolean isMapReady();

    void registerLocationListener(LocationListener locationListener);

    String getUserId_2();
}
