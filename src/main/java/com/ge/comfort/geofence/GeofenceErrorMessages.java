/*
 * Maps geofencing failure codes, given raw or inside an ApiException, to localized error texts.
 * Anything else gets an unknown-error text.
 */
package com.ge.comfort.geofence;

import android.content.Context;
import android.content.res.Resources;

import com.ge.comfort.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.GeofenceStatusCodes;

public class GeofenceErrorMessages
{
    /**
     * Returns the error string for a geofencing error code.
     */
    public static String getErrorMessage(Context context, int errorCode)
    {
        Resources mResources = context.getResources();
        // Three known status codes get their own texts. Every other code, success included, falls
        // to the default.
        switch (errorCode)
        {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return mResources.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return mResources.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return mResources.getString(R.string.geofence_too_many_pending_intents);
            default:
                return mResources.getString(R.string.unknown_geofence_error);
        }
    }

    /**
     * Only ApiException carries a status code. Any other exception, or null, gets the
     * unknown-error text.
     */
    public static String getMessageForException(Context context, Exception ex)
    {
        if (ex instanceof ApiException)
        {
            return getErrorMessage(context, ((ApiException) ex).getStatusCode());
        }
        else
        {
            return context.getResources().getString(R.string.unknown_geofence_error);
        }
    }
}
