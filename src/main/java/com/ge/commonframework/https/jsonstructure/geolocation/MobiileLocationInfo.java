/*
 * One mobile's entry in UserLocationInfo, with its coordinates nested in value.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

public class MobiileLocationInfo {
    public String mobileId;
    public String location;
    public String userAgent;
    public LocationVal value;
}
