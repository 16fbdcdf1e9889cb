package com.ge.commonframework.websocket.model.receive.fields

import com.ge.commonframework.websocket.enums.WsPresence
import com.squareup.moshi.Json

/**
 * The appliance and presence of a presence publish.
 */
data class PresenceItem(
    @Json(name = "applianceId") val applianceId: String,
    @Json(name = "status") val status: WsPresence
)
