/*
 * Exposes HttpManager.getInstance().getEndpointForWebSocket as a reusable function object, so a
 * hostname can be mapped to an ObservableSource of WebSocketEndpoint without naming HttpManager at
 * the call site.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.https.HttpManager
import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint
import io.reactivex.ObservableSource

internal object EndpointForWebSocketFetcher
  : Function1<String, ObservableSource<out WebSocketEndpoint>> by { hostname ->
  HttpManager.getInstance().getEndpointForWebSocket(hostname)
}
