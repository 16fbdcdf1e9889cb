/*
 * Routes each WebSocket.Event to parseWebSocketMsg, whereas ParseConnectionEventFunction sends the
 * same event type to parseWebSocketConnectionEvent.
 */
package com.ge.commonframework.websocket

import com.tinder.scarlet.WebSocket

internal class ParseWebSocketMsgFunction(private val receiver: WebSocketManger) : Function1<WebSocket.Event, Unit> {
  override fun invoke(p: WebSocket.Event) = receiver.parseWebSocketMsg(p)
}
