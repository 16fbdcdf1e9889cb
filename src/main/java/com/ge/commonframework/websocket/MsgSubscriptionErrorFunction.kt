/*
 * Function-value adapter that sends any Throwable unchanged to the receiver's
 * errorHandlingForSubscription.
 */
package com.ge.commonframework.websocket

internal class MsgSubscriptionErrorFunction(private val receiver: WebSocketManger) : Function1<Throwable, Unit> {
  override fun invoke(p: Throwable) = receiver.errorHandlingForSubscription(p)
}
