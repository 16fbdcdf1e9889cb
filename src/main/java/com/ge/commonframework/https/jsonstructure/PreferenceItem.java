package com.ge.commonframework.https.jsonstructure;

public class PreferenceItem {
    public String userId;
    public String name;
    public String value;
}
