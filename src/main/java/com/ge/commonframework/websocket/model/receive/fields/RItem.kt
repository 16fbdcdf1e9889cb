package com.ge.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

/**
 * The ERD of a publish: appliance, ERD name and its value.
 */
data class RItem(
    @Json(name = "applianceId") val applianceId: String,
    @Json(name = "erd") val erd: String?,
    @Json(name = "value") val value: String
)
