/*
 * Callback base whose methods all do nothing by default, so a subclass overrides only the events
 * it needs; LegacyManager calls the one-argument forms.
 */
package com.ge.commonframework.xmpp;

import java.util.ArrayList;

public abstract class LegacyListener {
    public void onReceivedData() {
    }

    public void onCheckCertificate(boolean valid) {
    }

    public void onError(LegacyError err) {
    }

    public void onPresenceUpdated(LegacyRosterResponse roster) {
    }

    public void onRosterUpdated(ArrayList<LegacyRosterResponse> append) {
    }

    public void onReceivedData(LegacyDataResponse response) {
    }
}
