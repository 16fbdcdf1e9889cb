/*
 * Lists message kinds, each tied to the exact kind string used in JSON. MoshiAdapters converts by
 * comparing text case-sensitively, so every text must stay unique and match incoming strings
 * exactly.
 */
package com.ge.commonframework.websocket.enums

enum class WsKind(val text: String) {
    KIND_WEBSOCKET_SUBSCRIBE("websocket#subscribe"),
    KIND_WEBSOCKET_SUBSCRIPTION("websocket#subscription"),
    KIND_WEBSOCKET_CONNECT("websocket#connect"),
    KIND_WEBSOCKET_API("websocket#api"),
    KIND_PUBLICH_ERD("publish#erd"),
    KIND_WRITE_ERD_LIST_ENTRY("appliance#erdListEntry"),
    KIND_WRITE_ERD_LIST("appliance#erdList"),
    KIND_APPLIANCE_LIST("appliance#applianceList"),
    KIND_APPLIANCE_PRESENCE("publish#presence"),
    KIND_APPLIANCE_PROVISION("publish#provision"),
    KIND_PING("websocket#ping"),
    KIND_PONG("websocket#pong"),
    KIND_ERROR("error")
}
