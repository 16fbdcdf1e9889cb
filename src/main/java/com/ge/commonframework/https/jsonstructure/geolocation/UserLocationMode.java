/*
 * Reply of getUserLocationMode; Gson matches the JSON key mMode exactly as written.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

public class UserLocationMode {
    public String mMode;
}
