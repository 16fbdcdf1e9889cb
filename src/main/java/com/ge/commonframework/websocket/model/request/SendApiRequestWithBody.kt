/*
 * Outgoing Moshi-mapped API message with the same six fields as SendApiRequest, plus a
 * RequestBodyData written under the body key.
 */
package com.ge.commonframework.websocket.model.request

import com.ge.commonframework.websocket.enums.WsAction
import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.enums.WsMethod
import com.ge.commonframework.websocket.model.request.fields.RequestBodyData
import com.squareup.moshi.Json

/**
 * No field has a default and body is non-null, so a body must always be given.
 */
data class SendApiRequestWithBody(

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
    val id: String,

    @Json(name = "body")
    val body: RequestBodyData


)
