package com.ge.commonframework.websocket

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exposes errorHandling of a WebSocketManger receiver as a (Throwable) -> Unit.
 */
internal class WebSocketMangerErrorHandler(receiver: Any) : FunctionReferenceImpl(1,receiver,
    WebSocketManger::class.java, "errorHandling", "errorHandling(Ljava/lang/Throwable;)V", 0),(Throwable) -> Unit {
    override fun invoke(p0: Throwable) {
        (receiver as WebSocketManger).errorHandling(p0)
    }

}
