package com.ge.commonframework.https.jsonstructure;

/** One appliance of the cloud's appliance list. */
public class ApplianceItem {
    public String applianceId;
    public String jid;
    public String nickname;
    public String online;
    public String type;

    public String getApplianceId() { return applianceId; }
    public String getJid() { return jid; }
    public String getNickname() { return nickname; }
    public String getOnline() { return online; }
    public String getType() { return type; }
}
