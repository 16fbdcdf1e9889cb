/*
 * Models a ping or pong message, whose kind is converted through MoshiAdapters; action may be
 * null.
 */
package com.ge.commonframework.websocket.model

import com.squareup.moshi.Json

data class PingAndPong(
        @Json(name = "kind")
        val kind: Kind,
        @Json(name = "id")
        val id: String,
        @Json(name = "action")
        val action: String?
) {
    enum class Kind(val text: String) {
        PONG("websocket#pong"),
        PING("websocket#ping")
    }
}
