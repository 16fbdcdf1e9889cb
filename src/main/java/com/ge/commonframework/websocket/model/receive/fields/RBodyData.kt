package com.ge.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

/**
 * Body of an all-ERD reply: the appliance and each of its ERDs with its value.
 */
data class RBodyData(
    @Json(name = "applianceId") val applianceId: String?,
    @Json(name = "items") val items: List<RErd>?
)

data class RErd(
    @Json(name = "erd") val erd: String?,
    @Json(name = "value") val value: String
)
