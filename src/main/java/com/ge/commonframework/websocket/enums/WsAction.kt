/*
 * Lists message actions; each text value is what MoshiAdapters serializes and matches.
 */
package com.ge.commonframework.websocket.enums

enum class WsAction(val text: String) {
    SUBSCRIBE("subscribe"),
    API("api"),
    PING("ping")
}
