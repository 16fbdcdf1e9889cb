package com.ge.commonframework.websocket.model.receive

import com.ge.commonframework.websocket.enums.WsKind
import com.ge.commonframework.websocket.model.receive.fields.RBodyAppliance
import com.ge.commonframework.websocket.model.receive.fields.RRequest
import com.squareup.moshi.Json

//// Received Response Appliance List
data class ReceiveApplianceList (
    @Json(name = "kind") val kind: WsKind,
    @Json(name = "id") val id: String,
    @Json(name = "request") val request: RRequest,
    @Json(name = "success") val success: Boolean,
    @Json(name = "code") val code: Int,
    @Json(name = "body") val body: RBodyAppliance
)
