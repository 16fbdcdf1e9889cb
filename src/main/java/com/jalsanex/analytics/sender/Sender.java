/*
 * Contract for delivering a batch somewhere and reporting the result through a SendCallback.
 */
package com.jalsanex.analytics.sender;

import java.util.List;

public interface Sender {
    void send(List data, SendCallback callback);
}
