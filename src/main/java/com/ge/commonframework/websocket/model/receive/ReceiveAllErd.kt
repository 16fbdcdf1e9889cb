package com.ge.commonframework.websocket.model.receive

import com.ge.commonframework.websocket.model.receive.fields.RBodyData
import com.ge.commonframework.websocket.model.receive.fields.RRequest
import com.squareup.moshi.Json

//// Received Response ERDDATA per Resource
data class ReceiveAllErd (
    @Json(name = "kind") val WsKind: String,
    @Json(name = "id") val id: String,
    @Json(name = "request") val request: RRequest,
    @Json(name = "success") val success: Boolean,
    @Json(name = "code") val code: Int,
    @Json(name = "body") val body: RBodyData
)
