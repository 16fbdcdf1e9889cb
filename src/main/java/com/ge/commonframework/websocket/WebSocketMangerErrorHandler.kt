/*
 * Passes any Throwable it receives to the receiver's errorHandling; the receiver must be a
 * WebSocketManger.
 */
package com.ge.commonframework.websocket

internal class WebSocketMangerErrorHandler(private val receiver: Any) : (Throwable) -> Unit {
    override fun invoke(p0: Throwable) {
        (receiver as WebSocketManger).errorHandling(p0)
    }

}
