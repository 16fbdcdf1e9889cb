/*
 * Holds a device identifier persisted in preferences, plus the current and previous session ids.
 * The constructor loads the stored identifier or, when none is stored, generates a random one with
 * a fixed prefix and saves it for later instances to reuse. Both session ids stay null until
 * renewSession is called.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

class IdGenerator {
    private String uuid;
    private String sessionId;
    private String previousSessionId;

    String getUuid() {
        return uuid;
    }

    String getSessionId() {
        return sessionId;
    }

    String getPreviousSessionId() {
        return previousSessionId;
    }

    IdGenerator(Context context) {
        initUuid(context);
    }

    private void initUuid(Context mContext) {
        final String uuidKey = "nebulacxsdk.key.uuid";
        uuid = PreferenceHelper.getString2(mContext, uuidKey, "");
        // A missing and an empty stored value both lead to generating a new identifier.
        if (TextUtils.isEmpty(uuid)) {
            String randStr = "Nebula_" + UUID.randomUUID().toString();
            uuid = randStr;
            PreferenceHelper.setString(mContext, uuidKey, randStr);
            NebulaLogger.log("IdGeneratorService | init | New UUID generated: " + uuid, LogPriority.DEBUG);
        } else {
            NebulaLogger.log("IdGeneratorService | init | Existing UUID loaded: " + uuid, LogPriority.DEBUG);
        }
    }

    void renewSession() {
        // The current id moves to previous before a new one is made, so after the first call
        // previous is still null.
        previousSessionId = sessionId;
        // Derived from the identifier and the current time in milliseconds.
        sessionId = Utils2.md5("Nebula_session_id_" + getUuid() + "_" + System.currentTimeMillis());
    }
}
