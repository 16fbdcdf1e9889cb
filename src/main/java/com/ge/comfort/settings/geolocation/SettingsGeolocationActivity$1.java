/*
 * Button callback whose positive button starts the dashboard screen from the held activity's
 * application context; the activity field must be set before the button is pressed, or onPositive
 * fails.
 */
package com.ge.comfort.settings.geolocation;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ge.comfort.applianceUi.dashboard.DashboardActivity;

class SettingsGeolocationActivity$1 extends MaterialDialog.ButtonCallback {
    SettingsGeolocationActivity activity;

    @Override
    public void onPositive(MaterialDialog dialog) {
        Intent intent = new Intent(activity.getApplicationContext(), DashboardActivity.class);
        activity.startActivity(intent);
    }
}
