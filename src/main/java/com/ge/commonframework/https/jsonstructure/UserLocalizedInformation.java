/*
 * Reply of getUserLocalizedInfo; location nests a LocationVal and termsConnectedAccepted is read
 * as a string.
 */
package com.ge.commonframework.https.jsonstructure;

import com.ge.commonframework.https.jsonstructure.geolocation.LocationVal;

public class UserLocalizedInformation {
    public String userId;
    public String country;
    public LocationVal location;
    public String preferredLanguage;
    public String termsConnectedAccepted;
}
