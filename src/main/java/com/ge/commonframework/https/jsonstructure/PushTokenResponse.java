/*
 * Reply of postPushToken, giving back the kind and token with the user.
 */
package com.ge.commonframework.https.jsonstructure;

public class PushTokenResponse {
    public String kind;
    public String userId;
    public String token;
}
