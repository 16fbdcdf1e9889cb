/*
 * Dialog button callback whose Yes action asks mainFragment to open the geolocation settings
 * screen for a result with request code 1000; mainFragment must be set before showing the dialog.
 */
package com.ge.comfort.applianceUi.wac2019.routines;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.settings.geolocation.SettingsGeolocationActivity;

class Wac2019RoutinesMainFragment$4 extends MaterialDialog.ButtonCallback  {

    Wac2019RoutinesMainFragment mainFragment;

    @Override
    public void onPositive(MaterialDialog dialog) {

        Intent intent = new Intent(mainFragment.getActivity(), SettingsGeolocationActivity.class);
        mainFragment.startActivityForResult(intent, 1000);
        super.onPositive(dialog);

    }

}
