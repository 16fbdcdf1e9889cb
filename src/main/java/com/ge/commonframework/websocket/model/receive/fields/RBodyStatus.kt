package com.ge.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

/**
 * Body of the reply to an ERD post.
 */
data class RBodyStatus(
    @Json(name = "status") val status: String,
    @Json(name = "reason") val reason: String?,
    @Json(name = "message") val message: String?
)
