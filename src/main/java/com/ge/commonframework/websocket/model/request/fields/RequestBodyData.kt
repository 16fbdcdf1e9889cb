/*
 * Moshi-serialized request payload for the websocket layer, carrying a value for one erd of an
 * appliance.
 */
package com.ge.commonframework.websocket.model.request.fields

import com.ge.commonframework.websocket.enums.WsKind
import com.squareup.moshi.Json

/**
 * ackTimeout falls back to 10 when the constructor omits it, while delay has no default.
 */
data class RequestBodyData(
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String,
    @Json(name = "applianceId") val applianceId: String,
    @Json(name = "erd") val erd: String,
    @Json(name = "value") val value: String,
    @Json(name = "ackTimeout") val ackTimeout: Int = 10,
    @Json(name = "delay") val delay: Int
)
