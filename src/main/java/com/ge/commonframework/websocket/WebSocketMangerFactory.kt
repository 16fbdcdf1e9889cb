/*
 * Each call builds a new WebSocketManger through its no-argument constructor, and nothing is
 * cached between calls.
 */
package com.ge.commonframework.websocket

internal object WebSocketMangerFactory
  : Function0<WebSocketManger> by { WebSocketManger() }
