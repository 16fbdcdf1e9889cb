package com.ge.commonframework.websocket.model.receive

import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.model.receive.fields.RItemProvision
import com.squareup.moshi.Json

//// Received Response Appliance Provision
data class ReceiveProvision (
    @Json(name = "item") val item: RItemProvision,
    @Json(name = "resource") val resource: String,
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String
)
