/*
 * Body and reply of requestMobileDeviceToken; the constructor leaves mdt null for the reply to
 * fill.
 */
package com.ge.commonframework.https.jsonstructure.oauth;

public class MDTFormat {
    public String kind;
    public String app;
    public String os;
    public String mdt;

    public MDTFormat(String kind, String app, String os) {
        this.kind = kind;
        this.app = app;
        this.os = os;
    }
}
