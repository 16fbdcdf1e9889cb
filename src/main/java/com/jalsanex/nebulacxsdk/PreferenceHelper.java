/*
 * Thin typed wrappers over one private SharedPreferences file. Setters write a single key and
 * commit with apply, and getters read a key and fall back to the caller's default when it is
 * absent. Every method takes a Context and opens the file by the same name, so all values share
 * one namespace.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {


    static void setLong(Context mContext,String key, long value) {
        // apply queues the disk write asynchronously, but the new value is visible to later
        // getters on this file at once.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("com.jalsanex.nebulacxsdk.shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    static void setString(Context mContext,String key, String value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("com.jalsanex.nebulacxsdk.shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    static int getInt2(final Context context, String key, int def) {
        SharedPreferences preferences = context.getSharedPreferences("com.jalsanex.nebulacxsdk.shared_prefs", Context.MODE_PRIVATE);
        // Reading a key that was stored with a different type, such as a long, throws
        // ClassCastException rather than returning def.
        return preferences.getInt(key, def);
    }

    static long getLong2(final Context context, String key, long def) {
        SharedPreferences preferences = context.getSharedPreferences("com.jalsanex.nebulacxsdk.shared_prefs", Context.MODE_PRIVATE);
        return preferences.getLong(key, def);
    }

    static String getString2(final Context context, String key, String def) {
        SharedPreferences preferences = context.getSharedPreferences("com.jalsanex.nebulacxsdk.shared_prefs", Context.MODE_PRIVATE);
        return preferences.getString(key, def);
    }

    static void setInt(Context mContext,String key, int value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("com.jalsanex.nebulacxsdk.shared_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
