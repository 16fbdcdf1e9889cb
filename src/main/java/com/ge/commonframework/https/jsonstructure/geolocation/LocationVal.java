/*
 * Latitude and longitude pair as JSON doubles; absent values read as 0.0.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

public class LocationVal {
    public double lat;
    public double lon;
}
