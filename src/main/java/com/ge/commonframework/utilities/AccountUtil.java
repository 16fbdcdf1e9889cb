package com.ge.commonframework.utilities;

/**
 * Ids derived from jids. An appliance jid reads "<mac>_<userId>@<host>", a mobile jid
 * "<userId>_<homeId>@<host>".
 */
public class AccountUtil {

    /** The part before the first "_" (or "@"): "abc123_u1@host" gives "abc123". */
    public static String getMacIdFromJid(String jid) {
        if (jid == null) return "";
        int end = jid.indexOf('_');
        if (end < 0) end = jid.indexOf('@');
        return end < 0 ? jid : jid.substring(0, end);
    }

    /** The id the cloud API knows an appliance by: its MAC, upper-cased. */
    public static String getApplianceId(String jid) {
        return getMacIdFromJid(jid).toUpperCase();
    }

    public static String toApplianceId(String jid) {
        return getApplianceId(jid);
    }

    /** The id under which the cloud sends to an appliance: the same upper-cased MAC. */
    public static String encodeId(String jid) {
        return getApplianceId(jid);
    }

    /** The local part of the mobile's jid: "u1_h1@host" gives "u1_h1". */
    public static String getMobileId(String jid) {
        if (jid == null) return "";
        int end = jid.indexOf('@');
        return end < 0 ? jid : jid.substring(0, end);
    }
}
