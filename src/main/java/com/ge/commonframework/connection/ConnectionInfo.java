/*
 * Holds the kind of network found on a connectivity change, one of the three NetworkType
 * constants, defaulting to NetworkTypeNone, plus a settable SSID.
 */
package com.ge.commonframework.connection;

public class ConnectionInfo {
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final int NetworkTypeNone=1;
    public static final int NetworkTypeWan=2;
    public static final int NetworkTypeMobile=3;

    private String bssid ="",ssid="",passphrase ="";
    private int type = NetworkTypeNone;
    public void setSsid(String ssid) {
        this.ssid =ssid;
    }

}
