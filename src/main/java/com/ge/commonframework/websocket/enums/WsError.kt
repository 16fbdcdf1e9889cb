/*
 * Defines an error code whose text differs from its constant name.
 */
package com.ge.commonframework.websocket.enums

enum class WsError(val text: String) {
    SOMETHING_WENT_WRONG("SOMETHING_WRONG")
}
