/*
 * Body of postLocationEnable, with the same fields as PostLocationCoordinates.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

public class PostLocationStatus {
    public String userId;
    public String mobileId;
    public String location;
    public double lat;
    public double lon;
}
