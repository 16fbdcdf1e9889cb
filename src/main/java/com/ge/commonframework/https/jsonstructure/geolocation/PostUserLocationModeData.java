/*
 * Body of postUserLocationMode, naming the user and the chosen mode.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

public class PostUserLocationModeData {
    public String userId;
    public String mode;
}
