/*
 * Function-value adapter that passes any Throwable unchanged to the receiver's
 * errorHandlingForSubscription and adds no handling of its own.
 */
package com.ge.commonframework.websocket

internal class ErdSubscriptionErrorFunction(private val receiver: WebSocketManger) : Function1<Throwable, Unit> {
  override fun invoke(p: Throwable) = receiver.errorHandlingForSubscription(p)
}
