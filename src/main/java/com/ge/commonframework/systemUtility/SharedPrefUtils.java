package com.ge.commonframework.systemUtility;

import android.content.Context;
import android.preference.PreferenceManager;

/** Plain string values in the app's default shared preferences. */
public class SharedPrefUtils {

    /** Null when the key was never stored. */
    public static String getString(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
