/*
 * Lists presence states, read from and written to JSON by their text.
 */
package com.ge.commonframework.websocket.enums

enum class WsPresence(val text: String) {
    ONLINE("ONLINE"),
    OFFLINE("OFFLINE")
}
