package com.ge.commonframework.https.jsonstructure.commissioning;

/** One Wi-Fi network as the appliance lists it; passphrase is set only when one is chosen. */
public class NetworkInfo {
    public String ssid;
    public String securityMode;
    public String passphrase;
}
