/*
 * Body of PostUserPreferredLanguageInfo, naming the user and the chosen language.
 */
package com.ge.commonframework.https.jsonstructure;

public class UserPreferredLanguageInfo {
    public String userId;
    public String language;
}
