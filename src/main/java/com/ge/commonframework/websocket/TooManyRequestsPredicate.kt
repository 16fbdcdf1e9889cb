/*
 * Returns true only when the integer equals 429, the HTTP Too Many Requests status code.
 */
package com.ge.commonframework.websocket

internal object TooManyRequestsPredicate
  : Function1<Int, Boolean> by { it == 429 }
