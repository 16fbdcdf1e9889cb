/*
 * Body of postUserLocationCoordinates; the coordinates go as top-level lat and lon doubles.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

public class PostLocationCoordinates {
    public String userId;
    public String mobileId;
    public String location;
    public double lat;
    public double lon;
}
