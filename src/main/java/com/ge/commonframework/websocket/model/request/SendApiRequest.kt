/*
 * Outgoing Moshi-mapped API message without a body. The caller must give every field, including
 * kind, action and id, because none has a default.
 */
package com.ge.commonframework.websocket.model.request

import com.ge.commonframework.websocket.enums.WsAction
import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.enums.WsMethod
import com.squareup.moshi.Json

data class SendApiRequest(

    @Json(name = "kind")
    val kind: WsKind,

    @Json(name = "action")
    val action: WsAction,

    @Json(name = "host")
    val host: String,

    @Json(name = "method")
    val method: WsMethod,

    @Json(name = "path")
    val path: String,

    @Json(name = "id")
    val id: String


)
