/*
 * Reply of getWebSocketEndPoint; the annotation maps the JSON key endpoint onto mEndpoint.
 */
package com.ge.commonframework.https.jsonstructure.websocket;

import com.google.gson.annotations.SerializedName;

public class WebSocketEndpoint {

    @SerializedName("endpoint")
    public String mEndpoint;
}
