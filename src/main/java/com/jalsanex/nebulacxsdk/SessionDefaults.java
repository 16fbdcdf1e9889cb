package com.jalsanex.nebulacxsdk;

/**
 * Session defaults.
 */
class SessionDefaults {

    /** Default session timeout */
    static int sessionTimeoutSeconds = 1800;
}
