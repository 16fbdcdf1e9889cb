/*
 * Wraps the receiver's errorHandlingForSubscription as a function value, so a Throwable is passed
 * straight through to it.
 */
package com.ge.commonframework.websocket

internal class AllErdSubscriptionErrorFunction(private val receiver: WebSocketManger) : Function1<Throwable, Unit> {
  override fun invoke(p: Throwable) = receiver.errorHandlingForSubscription(p)
}
