/*
 * Holds one Wi-Fi network's SSID, its security mode string and a selected flag; selected starts
 * false and toString returns the SSID alone.
 */
package com.ge.commonframework.dataModel;

import java.io.Serializable;

/**
 * Convenience class for returning WIFI network info.
 */
public class WifiNetworkInfo implements Serializable {
    /**
     * Security mode names. setSecurityMode does not check its argument against them, so any
     * string, or null, can be stored.
     */
    public static final String SECURITY_MODE_NONE = "Disabled";
    public static final String SECURITY_MODE_WEP = "WEP";
    public static final String SECURITY_MODE_WPA2_AES = "WPA2_AES_PSK";
    public static final String SECURITY_MODE_WPA2_TKIP = "WPA2_TKIP_PSK";
    public static final String SECURITY_MODE_WPA2_MIXED = "WPA2_MIXED_PSK";
    public static final String SECURITY_MODE_WPA_AES = "WPA_AES_PSK";
    public static final String SECURITY_MODE_WPA_TKIP = "WPA_TKIP_PSK";

    private String ssid;
    private String securityMode;
    private boolean selected;

    /**
     * Leaves ssid and securityMode null and selected false until the setters run, so toString
     * returns null until setSsid is called.
     */
    public WifiNetworkInfo() {
    }

    public WifiNetworkInfo(String ssid, String securityMode) {
        this.ssid = ssid;
        this.securityMode = securityMode;
        this.selected = false;
    }

    public String getSecurityMode() {
        return securityMode;
    }

    public String getSsid() {
        return ssid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSecurityMode(String securityString) {
        this.securityMode = securityString;
    }

    public void setSelected(boolean chosen) {
        this.selected = chosen;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return ssid;
    }
}
