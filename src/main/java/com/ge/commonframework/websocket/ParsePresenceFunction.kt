/*
 * Function-value adapter that passes each ReceivePresence unchanged to the receiver's
 * parseWebSocketPresence and adds no logic of its own.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.receive.ReceivePresence

internal class ParsePresenceFunction(private val receiver: WebSocketManger) : Function1<ReceivePresence, Unit> {
  override fun invoke(p: ReceivePresence) = receiver.parseWebSocketPresence(p)
}
