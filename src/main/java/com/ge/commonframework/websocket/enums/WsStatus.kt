package com.ge.commonframework.websocket.enums

/**
 * Description: The latest status for current WebSocket connection
 *
 */
enum class WsStatus {
    /**
     * These have no text field and no adapter in MoshiAdapters.
     */
    Idle,
    Destroyed,
    Started,
    Stoped,
    SignOut,

}
