/*
 * Declares the Scarlet contract for the WebSocket connection. Scarlet builds the implementation at
 * runtime. Each @Receive method returns a Flowable that emits incoming frames converted to the
 * declared type. Each @Send method serializes its argument and writes it to the socket. The same
 * connection backs every stream, so callers subscribe to the streams they need and then send
 * subscription, list or action requests.
 */
package com.ge.commonframework.websocket

import com.ge.commonframework.websocket.model.PingAndPong
import com.ge.commonframework.websocket.model.receive.ReceiveAllErd
import com.ge.commonframework.websocket.model.receive.ReceiveApplianceList
import com.ge.commonframework.websocket.model.receive.ReceiveErd
import com.ge.commonframework.websocket.model.receive.ReceivePresence
import com.ge.commonframework.websocket.model.receive.ReceiveProvision
import com.ge.commonframework.websocket.model.receive.ReceiveResponsePostErd
import com.ge.commonframework.websocket.model.request.AppliancesListRequest
import com.ge.commonframework.websocket.model.request.SendApiRequest
import com.ge.commonframework.websocket.model.request.SendApiRequestWithBody
import com.ge.commonframework.websocket.model.request.SubscribeRequest
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

internal interface WebSocketService {
    @Receive
    fun observeReceivePresence(): @JvmSuppressWildcards Flowable<ReceivePresence>

    @Receive
    fun observeReceiveErd(): @JvmSuppressWildcards Flowable<ReceiveErd>

    /**
     * Emits connection lifecycle events such as open, message, close and failure, not decoded
     * payloads.
     */
    @Receive
    fun observeWebSocketEvent(): @JvmSuppressWildcards Flowable<WebSocket.Event>

    @Receive
    fun observeWebSocketResponse(): @JvmSuppressWildcards Flowable<WebSocket.Event>

    /**
     * Emits each text frame unparsed, which helps with messages that none of the typed streams
     * cover.
     */
    @Receive
    fun receiveStringMessage(): @JvmSuppressWildcards Flowable<String>

    @Receive
    fun observeReceiveReceiveProvision(): @JvmSuppressWildcards Flowable<ReceiveProvision>

    @Receive
    fun observeReceiveApplianceList(): @JvmSuppressWildcards Flowable<ReceiveApplianceList>

    @Receive
    fun observeReceiveResponsePostErd(): @JvmSuppressWildcards Flowable<ReceiveResponsePostErd>

    @Receive
    fun observeReceiveAllErd(): @JvmSuppressWildcards Flowable<ReceiveAllErd>

    /**
     * Send methods return nothing, so a caller gets no sign here that the frame was delivered.
     */
    @Send
    fun sendPing(msg: PingAndPong)

    @Send
    fun requestSubscription(msg: SubscribeRequest)

    @Send
    fun requestAppliancesList(msg: AppliancesListRequest)

    /**
     * Both requestAction overloads share a name and are chosen by argument type. This one sends a
     * request without a body, and the next one includes a body.
     */
    @Send
    fun requestAction(msg: SendApiRequest)

    @Send
    fun requestAction(msg: SendApiRequestWithBody)
}
