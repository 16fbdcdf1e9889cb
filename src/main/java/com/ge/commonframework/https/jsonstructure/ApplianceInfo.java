/*
 * Holds one appliance's id, jid, nickname, online and type, all strings.
 */
package com.ge.commonframework.https.jsonstructure;

public class ApplianceInfo {
    public String applianceId;
    public String jid;
    public String nickname;
    public String online;
    public String type;
}
