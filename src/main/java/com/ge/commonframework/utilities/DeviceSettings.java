package com.ge.commonframework.utilities;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/** Opens system settings screens. */
public class DeviceSettings {

    /** Opens the location settings; newTask starts them in a task of their own. */
    public static void openLocationSettings(Activity activity, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
