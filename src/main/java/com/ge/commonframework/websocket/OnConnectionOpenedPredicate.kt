/*
 * Returns true only for OnConnectionOpened events, whatever their type argument, and false for
 * every other WebSocket event.
 */
package com.ge.commonframework.websocket

import com.tinder.scarlet.WebSocket

internal object OnConnectionOpenedPredicate
  : Function1<WebSocket.Event, Boolean> by { it is WebSocket.Event.OnConnectionOpened<*> }
