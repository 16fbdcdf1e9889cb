package com.ge.commonframework.websocket.model.receive

import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.model.receive.fields.RItem
import com.squareup.moshi.Json

//// Received Response ERDDATA per Resource
data class ReceiveErd (
    @Json(name = "item") val item: RItem,
    @Json(name = "resource") val resource: String,
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String
)
