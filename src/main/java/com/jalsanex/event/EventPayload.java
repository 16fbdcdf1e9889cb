/*
 * Implemented by Event and its nested parts, each of which renders itself as JSON text.
 */
package com.jalsanex.event;

import org.json.JSONException;

public interface EventPayload {

    String toJson() throws JSONException;

}
