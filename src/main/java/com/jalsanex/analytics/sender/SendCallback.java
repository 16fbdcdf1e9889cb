/*
 * Receives a Sender's outcome: the items handled on success, or a bare error signal.
 */
package com.jalsanex.analytics.sender;

import java.util.List;

public interface SendCallback {
    void onSuccess(List data);
    void onError();
}
