/*
 * Function-value adapter that passes each ReceiveProvision unchanged to the receiver's
 * parseWebSocketProvision and adds no logic of its own.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.receive.ReceiveProvision

internal class ParseProvisionFunction(private val receiver: WebSocketManger) : Function1<ReceiveProvision, Unit> {
  override fun invoke(p: ReceiveProvision) = receiver.parseWebSocketProvision(p)
}
