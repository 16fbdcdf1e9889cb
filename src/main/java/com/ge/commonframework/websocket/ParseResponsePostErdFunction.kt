/*
 * Function-value adapter that hands each ReceiveResponsePostErd directly to the receiver's
 * parseReceiveResponsePostErd, with no filtering, transformation or error handling added.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.receive.ReceiveResponsePostErd

internal class ParseResponsePostErdFunction(private val receiver: WebSocketManger) : Function1<ReceiveResponsePostErd, Unit> {
  override fun invoke(p: ReceiveResponsePostErd) = receiver.parseReceiveResponsePostErd(p)
}
