/*
 * JSON model of one network: ssid, securityMode and passphrase strings.
 */
package com.ge.commonframework.https.jsonstructure.commissioning;

public class NetworkInfo {
    public String ssid;
    public String securityMode;
    public String passphrase;
}
