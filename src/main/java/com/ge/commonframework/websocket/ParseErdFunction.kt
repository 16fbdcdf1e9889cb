/*
 * Function-value adapter that hands each ReceiveErd directly to the receiver's parseWebSocketErd,
 * with no filtering or transformation.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.receive.ReceiveErd

internal class ParseErdFunction(private val receiver: WebSocketManger) : Function1<ReceiveErd, Unit> {
  override fun invoke(p: ReceiveErd) = receiver.parseWebSocketErd(p)
}
