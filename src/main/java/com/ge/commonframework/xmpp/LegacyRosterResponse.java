package com.ge.commonframework.xmpp;

/** Presence of one appliance as the legacy listeners receive it. */
public class LegacyRosterResponse {
    private final String jid;
    private final String presence;

    public LegacyRosterResponse(String jid, String presence) {
        this.jid = jid;
        this.presence = presence;
    }

    public String getJid() { return jid; }

    public String getPresence() { return presence; }
}
