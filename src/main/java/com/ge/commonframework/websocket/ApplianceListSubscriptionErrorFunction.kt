/*
 * Function-value adapter that hands any Throwable to the receiver's errorHandlingForSubscription,
 * the same handler the other subscription error adapters use.
 */
package com.ge.commonframework.websocket

internal class ApplianceListSubscriptionErrorFunction(private val receiver: WebSocketManger) : Function1<Throwable, Unit> {
  override fun invoke(p: Throwable) = receiver.errorHandlingForSubscription(p)
}
