/*
 * Pairs a WebSocketEndpoint with GlobalConfig.region, which is read on each call, giving the Pair
 * shape that StartWebSocketFunction takes.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.GlobalConfig
import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint

internal object EndpointWithRegionPairer
  : Function1<WebSocketEndpoint, Pair<WebSocketEndpoint, String>> by {
  Pair(it, GlobalConfig.region)
}
