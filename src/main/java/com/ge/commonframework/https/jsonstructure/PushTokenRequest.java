/*
 * Body of postPushToken; callers fill it through the two setters before sending.
 */
package com.ge.commonframework.https.jsonstructure;

public class PushTokenRequest {
    public String kind;
    public String token;

    public void setKind(String kind) { this.kind = kind; }
    public void setToken(String token) { this.token = token; }
}
