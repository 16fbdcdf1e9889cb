package com.ge.commonframework.websocket.model.receive

import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.model.receive.fields.PresenceItem
import com.squareup.moshi.Json

//// Received Response Appliance Presence
data class ReceivePresence (
    @Json(name = "item") val item: PresenceItem,
    @Json(name = "resource") val resource: String,
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "userId") val userId: String
)
