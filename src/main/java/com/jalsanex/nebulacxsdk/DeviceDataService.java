/*
 * Builds and caches a map of device and app facts: OS type and version, SDK version, app version
 * and package name, device model and a generated device id. On construction it restores the map
 * from a stored JSON string. It re-collects and re-saves everything when nothing is stored, the
 * stored text cannot be parsed, or its sdkVersion is not 1.4. The device id is therefore
 * regenerated only in those cases. Callers read the map as a JSON object or by single key.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DeviceDataService keeps device related data such as os version etc.
 */

class DeviceDataService {

    /**
     * Keys and values are Strings even though the map is raw, and getDataValue casts on read.
     */
    private Map deviceData = new HashMap();

    private void loadDeviceData(Context context) {
        // A restore that fails partway can leave some keys in the map, but collectDeviceData then
        // overwrites all seven keys it sets.
        if (!restoreData(context) || !"1.4".equals(deviceData.get("sdkVersion"))) {
            collectDeviceData(context);
            saveData(context);
        }
    }

    private String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        try {
            String ua = System.getProperty("http.agent");
            // Takes the text between "Android " and the next semicolon of the user agent, e.g.
            // "Dalvik/2.1.0 (Linux; U; Android 11; Pixel 5 Build/RQ3A)" gives "11". With no match,
            // or a null http.agent whose exception is caught, Build.VERSION.RELEASE is kept.
            Pattern pattern = Pattern.compile("Android (.*?)\\;");
            Matcher matcher = pattern.matcher(ua);

            if (matcher.find()) {
                NebulaLogger.log(("DeviceDataService | initOsVersion: " + matcher.group(1)), LogPriority.DEBUG);
                osVersion = matcher.group(1);
            }

        } catch (Exception ex) {
            NebulaLogger.log(("DeviceDataService | initOsVersion failed, exception: " + ex), LogPriority.DEBUG);
        }

        return osVersion;
    }

    /**
     * Capitalize the first character of every word in a sequence of characters if it's a letter
     *
     * @param seq - sequence of characters
     * @return - sequence of characters with capitalized words
     */
    private String capitalizeWords(String seq) {
        if (TextUtils.isEmpty(seq)) {
            return seq;
        }

        // Only the first letter after the start or after whitespace is upper-cased, and
        // non-letters in between do not clear the flag, so "2nd galaxy" becomes "2Nd Galaxy". All
        // other letters are left as they are.
        boolean capitalizeNext = true;
        char[] chars = seq.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                sb.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                sb.append(c);
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
            }
        }
        return sb.toString();
    }

    private void collectDeviceData(Context context) {
        deviceData.put("osType", "Android");
        deviceData.put("sdkVersion", "1.4");
        deviceData.put("osVersion", getOsVersion());
        deviceData.put("appVersion", getAppVersion(context));
        deviceData.put("appId", getAppId(context));
        deviceData.put("deviceModel", getDeviceModel());
        // The device id is generated only when data is collected, so while stored data is reused
        // it keeps its earlier value.
        IdGenerator idGenerator = (IdGenerator) ServiceRegistry.lookup("IdGeneratorService");
        deviceData.put("deviceId", idGenerator.getUuid());
    }

    private String getDeviceModel() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // This case-sensitive prefix test avoids repeating the maker: manufacturer "Google" with
        // model "Google Pixel" gives "Google Pixel". Manufacturer "samsung" with model "SM-G991B"
        // gives "Samsung SM-G991B", and the model itself is not capitalized in that branch.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    private String getAppVersion(Context context) {
        // Stays an empty string when the package cannot be found.
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            NebulaLogger.log(("DeviceDataService | getAppVersion | Get app version failed, exception: " + e), LogPriority.DEBUG);
        }
        return appVersion;
    }

    private String getAppId(Context context) {
        return context != null ? context.getPackageName() : null;
    }

    private void saveData(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("osType", deviceData.get("osType"));
            json.put("sdkVersion", deviceData.get("sdkVersion"));
            json.put("osVersion", deviceData.get("osVersion"));
            json.put("appVersion", deviceData.get("appVersion"));
            json.put("appId", deviceData.get("appId"));
            json.put("deviceId", deviceData.get("deviceId"));
            json.put("deviceModel", deviceData.get("deviceModel"));
            // Stored under the fixed key that restoreData reads back.
            PreferenceHelper.setString(context, "nebulacxsdk.key.deviceData", json.toString());
            NebulaLogger.log(("DeviceDataService | saveData | Device ata was saved"), LogPriority.DEBUG);

        } catch (JSONException e) {
            NebulaLogger.log(("DeviceDataService | saveData | Error on save data: " + e.getMessage()), LogPriority.DEBUG);
        }
    }

    private boolean restoreData(Context context) {

        try {
            String jsonStr = PreferenceHelper.getString2(context, "nebulacxsdk.key.deviceData", "");
            // An empty or missing stored entry counts as no data, so loadDeviceData collects
            // afresh.
            if (TextUtils.isEmpty(jsonStr)) {
                return false;
            }

            JSONObject json = new JSONObject(jsonStr);

            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (json.has(key)) {
                    deviceData.put(key, json.getString(key));
                }
            }
        } catch (Exception ex) {
            // Any parse failure returns false, which makes loadDeviceData re-collect and overwrite
            // the stored entry.
            NebulaLogger.log(("restoreData | getDeviceData | failed, exception: " + ex), LogPriority.DEBUG);
            return false;
        }

        return true;
    }

    /**
     * Return json with data about app settings and device
     *
     * @return json object
     */
    JSONObject getDataAsJsonObject() {
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> set = deviceData.entrySet();

        for (Map.Entry<String, String> entry : set) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                NebulaLogger.log(("DeviceDataService | getDataAsJsonObject | Issue on create json object: " + e.getMessage()), LogPriority.DEBUG);
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * get data value by key
     *
     * @param key
     * @return String value
     */
    String getDataValue(String key) {
        return (String) deviceData.get(key);
    }

    DeviceDataService(Context context) {
        // Loading is eager, so constructing the service reads and may write stored data and needs
        // IdGeneratorService in ServiceRegistry when collecting.
        loadDeviceData(context);
    }
}
