/*
 * Lists request methods, serialized as their text through MoshiAdapters.
 */
package com.ge.commonframework.websocket.enums

enum class WsMethod(val text: String) {
    GET("GET"),
    POST("POST"),
    DELETE("DELETE")
}
