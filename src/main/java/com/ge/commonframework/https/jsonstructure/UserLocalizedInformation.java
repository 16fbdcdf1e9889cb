package com.ge.commonframework.https.jsonstructure;

public class UserLocalizedInformation {
    public String userId;
    public String country;
    public String location;
    public String preferredLanguage;
    public boolean termsConnectedAccepted;
}
