/*
 * Immutable request body of three strings, with value equality from the data class.
 */
package com.ge.commonframework.https.jsonstructure.websocket

data class HttpCallBody(val kind: String, val userId: String, val endpoint: String)
