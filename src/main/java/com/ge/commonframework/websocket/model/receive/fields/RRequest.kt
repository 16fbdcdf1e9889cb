/*
 * Moshi-mapped record of a received request's host, method and path, all as plain strings.
 */
package com.ge.commonframework.websocket.model.receive.fields

import com.squareup.moshi.Json

data class RRequest(

    @Json(name = "host")
    val host: String,

    @Json(name = "method")
    val method: String,

    @Json(name = "path")
    val path: String

)
