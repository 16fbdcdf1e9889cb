/*
 * Integer error codes with readable text; getMessage indexes errorMessages by code, so each
 * message's position must equal its constant's value.
 */
package com.ge.commonframework.xmpp;

public class LegacyErrorCode {
    public static final int REQUEST_CACHE_TIME_OUT = 0;

    public static final int APPLIANCE_PRESENCE_UNAVAILABLE = 1;
    public static final int INVALID_CERTIFICATE = 2;
    public static final int WRONG_APPLIANCE_TYPE = 3;
    public static final int UNKNOWN_APPLIANCE_TYPE = 4;
    public static final int XMPP_CONNECTION_CLOSED = 5;
    public static final int XMPP_CONNECTION_ERROR = 6;
    public static final int XMPP_AUTHENTICATION_ERROR = 7;

    public static final String XMPP_AUTHENTICATION_ERROR_MESSAGE = "SASL authentication failed using mechanism DIGEST-MD5";

    private static final String[] errorMessages = {"'requestCache' time out",
            "Target appliance is offline", "XMPP certificate is invalid",
            "appliance type is not correct", "appliance type is unknown(0xff)",
            "Xmpp server connection was lost", "Xmpp server connection error occured, check XMPPError code for more detail"};

    public static final String getMessage(int code) {
        // Codes at or beyond the array length yield an empty string. XMPP_AUTHENTICATION_ERROR is
        // 7 and the array has seven entries, so 7 < 7 fails and its text lives only in
        // XMPP_AUTHENTICATION_ERROR_MESSAGE.
        return code < errorMessages.length ? errorMessages[code] : "";
    }
}
