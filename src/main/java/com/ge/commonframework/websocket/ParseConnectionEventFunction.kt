/*
 * Routes each WebSocket.Event to parseWebSocketConnectionEvent, whereas ParseWebSocketMsgFunction
 * sends the same event type to parseWebSocketMsg.
 */
package com.ge.commonframework.websocket

import com.tinder.scarlet.WebSocket

internal class ParseConnectionEventFunction(private val receiver: WebSocketManger) : Function1<WebSocket.Event, Unit> {
  override fun invoke(p: WebSocket.Event) = receiver.parseWebSocketConnectionEvent(p)
}
