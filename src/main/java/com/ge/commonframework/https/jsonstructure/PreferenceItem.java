/*
 * Preference entry, sent as the body of the preference POSTs and returned by getPreference.
 */
package com.ge.commonframework.https.jsonstructure;

public class PreferenceItem {
    public String userId;
    public String name;
    public String value;

    public String getName() { return name; }
    public String getValue() { return value; }
}
