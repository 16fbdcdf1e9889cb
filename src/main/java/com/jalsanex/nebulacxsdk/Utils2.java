/*
 * Static helpers for the SDK: an MD5 hex digest, a connectivity check, saving and reading the
 * property id, token parts and inactivity time through PreferenceHelper, and a random percentage.
 * Saving a token stores the raw string first, then decodes it and splits it into a subdomain and a
 * unique id.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * For internal use only, no public methods
 */
class Utils2 {
    /**
     * Returns src unchanged if the MD5 algorithm is unavailable; a null src throws at getBytes.
     */
    static String md5(String src) {
        String md5 = src;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());

            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the first, giving
                // two zero-padded digits per byte: 0x0a gives 266, "10a", then "0a"; -1 masks to
                // 255, giving 511, "1ff", then "ff".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    static boolean isNetworkAvailable(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager)
                aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // No active network yields false.
        return netInfo != null && netInfo.isConnected();
    }

    static boolean validateAndSavePropertyId(Context context, int propertyId) {
        NebulaLogger.log("Utils | validateAndSaveToken | propertyId: " + propertyId, LogPriority.DEBUG);

        // Only a non-null context and a positive id are saved; 0 or a negative id returns false
        // and leaves the stored value as it was.
        if (context != null && propertyId > 0) {
            PreferenceHelper.setInt(context, "nebulacxsdk.key.propertyID", propertyId);
        } else {
            NebulaLogger.log("Utils | validateAndSavePropertyId failed, propertyId: " + propertyId, LogPriority.DEBUG);
            return false;
        }

        return true;
    }

    static boolean validateAndSaveToken(Context context, String token) {
        NebulaLogger.log("Utils | validateAndSaveToken | token: " + token, LogPriority.DEBUG);

        if (context != null && !TextUtils.isEmpty(token)) {
            try {
                // Saving raw token string from application developer
                PreferenceHelper.setString(context, "nebulacxsdk.key.token.rawString", token);

                // Decoded token holds the subdomain and a unique id separated by "::"
                token = StringDecoder.decode(token);
                // Limit 2 splits at the first "::" only, so "abc::x::y" gives "abc" and "x::y".
                // With no "::", reading tokenSplit[1] throws, the catch returns false, and only
                // the raw string has been saved.
                String[] tokenSplit = token.split("::", 2);

                String tokenDomain = tokenSplit[0];
                String tokenUniqueId = tokenSplit[1];

                PreferenceHelper.setString(context, "nebulacxsdk.key.token.subdomain", tokenDomain);
                PreferenceHelper.setString(context, "nebulacxsdk.key.token.uniqueId", tokenUniqueId);

                NebulaLogger.log("Utils | validateAndSaveToken | domain: " + tokenDomain, LogPriority.DEBUG);
                NebulaLogger.log("Utils | validateAndSaveToken | uniqueId: " + tokenUniqueId, LogPriority.DEBUG);
                return true;
            } catch (Exception ex) {
                NebulaLogger.log("Utils | validateAndSaveToken failed with exception: " + ex, LogPriority.DEBUG);
                return false;
            }
        } else {
            NebulaLogger.log("Utils | validateAndSaveToken failed, token: " + token, LogPriority.DEBUG);
            return false;
        }
    }

	static int getPropertyId(Context context) {
        // Returns -1 when no id has been saved.
        return PreferenceHelper.getInt2(context, "nebulacxsdk.key.propertyID", -1);
    }

    static void saveInactivityTime(Context aContext, int iInactivtyTime) {
        PreferenceHelper.setInt(aContext, "nebulacxsdk.key.inactivityTime", iInactivtyTime);
    }

    static String getTokenRawString(Context context) {
        // An empty string means no token was saved.
        return PreferenceHelper.getString2(context, "nebulacxsdk.key.token.rawString", "");
    }

    static String getTokenSubdomain(Context context) {
        return PreferenceHelper.getString2(context, "nebulacxsdk.key.token.subdomain", "");
    }

    static int randomPercentage() {
        // Uniform value from 0 to 99 inclusive.
        return new Random().nextInt(100);
    }
}
