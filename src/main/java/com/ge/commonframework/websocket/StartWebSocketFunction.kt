/*
 * Turns the receiver's startWebSocket into a function taking an endpoint-and-region Pair, the
 * shape EndpointWithRegionPairer produces. The method is looked up by the exact name and a single
 * Pair parameter, so renaming it or changing its signature leads to NoSuchMethodException at run
 * time.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.https.jsonstructure.websocket.WebSocketEndpoint
import java.lang.reflect.InvocationTargetException

internal class StartWebSocketFunction(private val receiver: WebSocketManger) : Function1<Pair<WebSocketEndpoint, String>, Unit> {
  // startWebSocket is private to WebSocketManger, so it is reached reflectively
  override fun invoke(p: Pair<WebSocketEndpoint, String>) {
    try {
      WebSocketManger::class.java
        .getDeclaredMethod("startWebSocket", Pair::class.java)
        .apply { isAccessible = true }
        .invoke(receiver, p)
    } catch (e: InvocationTargetException) {
      // Rethrows the exception that startWebSocket itself raised, so callers see it rather than
      // the reflective wrapper.
      throw e.targetException
    }
  }
}
