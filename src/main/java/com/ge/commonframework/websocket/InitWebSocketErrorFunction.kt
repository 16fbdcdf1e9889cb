/*
 * Passes a Throwable to errorHandlingForInitWebSocket, not to the subscription error handler that
 * the other error adapters use.
 */
package com.ge.commonframework.websocket

internal class InitWebSocketErrorFunction(private val receiver: WebSocketManger) : Function1<Throwable, Unit> {
  override fun invoke(p: Throwable) = receiver.errorHandlingForInitWebSocket(p)
}
