/*
 * Reply of getUserLocationInfo, listing MobiileLocationInfo entries.
 */
package com.ge.commonframework.https.jsonstructure.geolocation;

import java.util.ArrayList;

public class UserLocationInfo {
    public ArrayList<MobiileLocationInfo> items = new ArrayList<>();
}
