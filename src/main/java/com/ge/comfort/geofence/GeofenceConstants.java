/*
 * Static helpers shared by the geofence code: a distance check, lookups of the user, mobile and
 * XMPP ids, texts for transitions, and builders for power-off and power-on appliance commands. The
 * ids come from the application singleton or from the stored "xmppCredential" JSON. The operation
 * lists are passed as data to buildScheduleModeData and can be searched with findOperationValue.
 */
package com.ge.comfort.geofence;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.ge.commonframework.https.jsonstructure.geolocationSchedule.OperationData;
import com.ge.commonframework.systemUtility.DataManager;
import com.ge.commonframework.utilities.AccountUtil;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GeofenceConstants
{
    public static final HashMap cache = new HashMap();

    public @interface GeoLocationVal
    {

    }

    public @interface GeoLocationMode
    {

    }

    public @interface GeofenceTriggerType
    {

    }

    /**
     * Uses the spherical law of cosines. 0.017453292519943295 is π/180 (degrees to radians) and
     * 6371000 is the Earth's mean radius in metres, so range is the great-circle distance rounded
     * to whole metres. For example, two points 0.01 degrees of latitude apart on one meridian are
     * about 1112 m apart, which exceeds 850, so the result is true.
     */
    public static boolean isOutsideRadius(double srcLat, double srcLan, double destLat, double destLan)
    {
        double val = Math.sin(srcLat * 0.017453292519943295D) * Math.sin(destLat * 0.017453292519943295D) + Math.cos(srcLat * 0.017453292519943295D) * Math.cos(destLat * 0.017453292519943295D) * Math.cos((srcLan - destLan) * 0.017453292519943295D);
        double range = 0;
        // If rounding pushes val just above 1, acos returns NaN rather than throwing.
        // Math.round(NaN) is 0, so such nearly identical points count as inside.
        try
        {
            range = (double) Math.round(Math.acos(val) * 6371000D);
        }
        catch (Exception ignored) {}

        return 850 < range;
    }

    public static String getMobileId()
    {
        String xmppJid = ComfortApplication.getInstance().appJid;
        String mobileId = AccountUtil.getMobileId(xmppJid);
        return mobileId;
    }

    /**
     * Any failure while loading or parsing the stored credential, or a missing "jid" key, leaves
     * the empty string as the result.
     */
    public static String loadXmppJid(Context context)
    {
        String jid = "";

        try
        {
            String json = DataManager.LoadDataFromLocal(context, "xmppCredential");

            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            jid = jsonObject.getString("jid");

        }
        catch (Exception ignore)
        {

        }

        return jid;
    }

    /**
     * Needs at least 12 characters, otherwise substring throws. For example, a 16-character id
     * keeps its first 12, upper-cased.
     */
    public static String truncateId(String deviceId)
    {
        return deviceId.substring(0,12).toUpperCase();
    }

    /**
     * Transition codes other than enter and exit, including dwell, map to the unknown-transition
     * text.
     */
    public static String getTransitionMessage(Context context, int transitionType)
    {
        int messageId = 0;
        switch (transitionType)
        {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                messageId = R.string.geofence_transition_entered;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                messageId = R.string.geofence_transition_exited;
                break;
            default:
                messageId = R.string.unknown_geofence_transition;
        }

        return context.getString(messageId);
    }

    /**
     * For one triggering fence with request id MY_HOME, the result is the transition text followed
     * by ": MY_HOME". Several fences are joined with ", ".
     */
    public static String getGeofenceTransitionDetails(Context context, int transitionType, List<Geofence> triggeringGeofences)
    {
        Log.d("Jordan", "[getGeofenceTransitionDetails] >");

        String transitionMessage = getTransitionMessage(context, transitionType);

        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences)
        {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ",  triggeringGeofencesIdsList);

        Log.d("Jordan", "[getGeofenceTransitionDetails]-" + transitionMessage + "/" + triggeringGeofencesIdsString);
        return transitionMessage + ": " + triggeringGeofencesIdsString;
    }

    /**
     * The command carries a single operation that switches power off.
     */
    public static ArrayList createPowerOffOperations()
    {
        ArrayList<OperationData> opData = new ArrayList<OperationData>();

        OperationData powerState = new OperationData("power-state", "off");
        opData.add(powerState);

        return opData;
    }

    /**
     * Fixed settings in this list order: power on, cool mode, fan on auto, target 70, units
     * Fahrenheit.
     */
    public static ArrayList createPowerOnOperations()
    {
        ArrayList<OperationData> opData = new ArrayList<OperationData>();

        // turn on power
        OperationData powerState = new OperationData("power-state", "on");
        opData.add(powerState);

        // set operation mode
        OperationData operationMode = new OperationData("operation-mode", "cool");
        opData.add(operationMode);

        // set fan state to auto
        OperationData fanState = new OperationData("fan-state", "auto");
        opData.add(fanState);

        // Set target temperature
        OperationData targetTemperature = new OperationData("target-temperature", "70");
        opData.add(targetTemperature);

        // set temperature unit
        OperationData temperatureUnits = new OperationData("temperature-units", "fahrenheit");
        opData.add(temperatureUnits);

        return opData;
    }

    /**
     * The user id is the home id from the application singleton. The entry is always active and
     * always uses the air-conditioner set-state command. data is expected to be one of the
     * operation lists above.
     */
    public static GeolocationScheduleModeData buildScheduleModeData(String mode, String applianceId, ArrayList data, int index)
    {
        GeolocationScheduleModeData geolocationScheduleModeData = new GeolocationScheduleModeData();

        geolocationScheduleModeData.mUserId = GeofenceConstants.getUserId();
        geolocationScheduleModeData.mApplianceId = applianceId;
        geolocationScheduleModeData.mMode = mode;
        geolocationScheduleModeData.mIndex = index;
        geolocationScheduleModeData.mActive = Boolean.TRUE;
        geolocationScheduleModeData.mCommand = "airconditioner-set-state";
        geolocationScheduleModeData.mData = data;

        return geolocationScheduleModeData;
    }

    /**
     * Linear scan that returns the first matching value. A null list or no match gives an empty
     * string. Elements must be OperationData, and a null mName would throw.
     */
    public static String findOperationValue(List op, String searchKey)
    {
        if (op == null) return "";

        String retValue = "";
        int maxItems = op.size();

        for (int i = 0; i < maxItems; i++)
        {
            OperationData item = (OperationData)op.get(i);
            if (item.mName.equals(searchKey))
            {
                retValue = item.mValue;
                break;
            }
        }

        return retValue;
    }

    public static String getUserId()
    {
        String userId = ComfortApplication.getInstance().homeId;
        return userId;
    }
}
