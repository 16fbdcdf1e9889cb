/*
 * Function-value adapter that passes each ReceiveApplianceList unchanged to the receiver's
 * parseApplianceList, so it can be used wherever a Kotlin function is expected.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.receive.ReceiveApplianceList

internal class ParseApplianceListFunction(private val receiver: WebSocketManger) : Function1<ReceiveApplianceList, Unit> {
  override fun invoke(p: ReceiveApplianceList) = receiver.parseApplianceList(p)
}
