package com.ge.commonframework.xmpp;

import java.util.HashMap;

/** ERD posts that went out and await their reply, by message id. */
class LegacyPostRequestTracker {
    private final HashMap<String, LegacyPostRequest> requests = new HashMap<>();

    public synchronized void startPostRequestTracking(String msgId, String appJid, String erd, String data, String id) {
        requests.put(msgId, new LegacyPostRequest(msgId, id, erd, data, LegacyPostRequest.STATUS_POSTING));
    }
}
