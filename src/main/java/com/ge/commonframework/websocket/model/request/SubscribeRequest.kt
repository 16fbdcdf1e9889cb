/*
 * Outgoing Moshi-mapped message carrying a list of resource strings with a kind and action chosen
 * by the caller.
 */
package com.ge.commonframework.websocket.model.request

import com.ge.commonframework.websocket.enums.WsAction
import com.ge.commonframework.websocket.enums.WsKind
import com.squareup.moshi.Json

/**
 * An empty resources list still serializes as an empty JSON array.
 */
data class SubscribeRequest(

    @Json(name = "kind")
    val kind: WsKind,

    @Json(name = "action")
    val action: WsAction,

    @Json(name = "resources")
    val resources: List<String>

)
