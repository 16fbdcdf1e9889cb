/*
 * Function-value adapter that hands each ReceiveAllErd directly to the receiver's
 * parseWebSocketAllErd, with no filtering or transformation.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.receive.ReceiveAllErd

internal class ParseAllErdFunction(private val receiver: WebSocketManger) : Function1<ReceiveAllErd, Unit> {
  override fun invoke(p: ReceiveAllErd) = receiver.parseWebSocketAllErd(p)
}
