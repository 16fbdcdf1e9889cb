/*
 * Immutable pair of an appliance jid and one of the LegacyErrorCode integers, handed to
 * LegacyListener.onError.
 */
package com.ge.commonframework.xmpp;

public class LegacyError
{
    private String jid;
    private int code;

    public LegacyError(String appJid, int errorCode)
    {
        jid = appJid;
        code = errorCode;
    }

    public int getCode()
    {
        return code;
    }

    public String getJid()
    {
        return jid;
    }
}
