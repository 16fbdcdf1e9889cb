/*
 * Defines a shared string key constant for use across the websocket code.
 */
package com.ge.commonframework.websocket.constants

object ConstantKey {
    const val AUTHORIZATION = "Authorization"
}
