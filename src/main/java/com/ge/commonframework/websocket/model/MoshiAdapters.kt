/*
 * Gives Moshi adapter methods that turn each enum into its text field and back. Each FromJson
 * method scans the enum's values for a text equal to the incoming string. An unmatched string
 * makes the !! throw, so parsing that JSON fails rather than yielding null.
 */
package com.ge.commonframework.websocket.model

import com.ge.commonframework.websocket.enums.ProvisionStatus
import com.ge.commonframework.websocket.enums.WsAction
import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.enums.WsMethod
import com.ge.commonframework.websocket.enums.WsPresence
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Moshi only uses these methods once an instance is added to its builder.
 */
class MoshiAdapters {

    /**
     * For example, "websocket#pong" gives PingAndPong.Kind.PONG, while "websocket#Pong" matches
     * nothing and throws.
     */
    @FromJson
    fun pongKindFromJson(string: String) = PingAndPong.Kind.values().find { it.text == string }!!

    @ToJson
    fun pongKindToJson(data: PingAndPong.Kind): String = data.text

    @FromJson
    fun wsKindFromJson(string: String) = WsKind.values().find { it.text == string }!!

    @ToJson
    fun wsKindToJson(data: WsKind): String = data.text

    @FromJson
    fun actionFromJson(string: String) = WsAction.values().find { it.text == string }!!

    @ToJson
    fun actionToJson(data: WsAction): String = data.text

    @FromJson
    fun methodFromJson(string: String) = WsMethod.values().find { it.text == string }!!

    @ToJson
    fun methodToJson(data: WsMethod): String = data.text

    @FromJson
    fun presenceFromJson(string: String) = WsPresence.values().find { it.text == string }!!

    @ToJson
    fun presenceToJson(data: WsPresence): String = data.text

    @FromJson
    fun provisionromJson(string: String) = ProvisionStatus.values().find { it.text == string }!!

    @ToJson
    fun provisionToJson(data: ProvisionStatus): String = data.text

}
