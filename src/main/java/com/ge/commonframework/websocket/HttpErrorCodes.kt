/*
 * Holds Int constants for standard HTTP status codes together with application-specific error
 * codes, all in a single namespace that callers compare received codes against.
 */
package com.ge.commonframework.websocket

object HttpErrorCodes {

    val SWITCHING_PROTOCOLS: Int = 101
    val RESPONSE_OK: Int = 200
    val ACCEPTED: Int =  202


    // Client error
    val BAD_REQUEST: Int = 400
    val UNAUTHORIZED: Int = 401
    val PAYMENT_REQUIRED: Int = 402
    val FORBIDDEN: Int = 403
    val NOT_FOUND: Int = 404

    // Internal server error
    val INTERNAL_SERVER_ERROR: Int = 500
    /**
     * Server error codes fall in the 500 to 505 range.
     */
    val NOT_IMPLEMENTED: Int = 501
    val BAD_GATEWAY: Int = 502
    val SERVICE_UNAVAILABLE: Int = 503
    val GATEWAY_TIMEOUT: Int = 504
    val HTTP_VERSION_NOT_SUPPORTED: Int = 505


    // Application-specific error codes start here
    val WEBSOCKET_TOKEN_EXPIRED: Int = 1001

    // Application-specific general errors
    val GEA_WEBSOCKET_TIMEOUT: Int = 1000010
    val UNKNOWN_HOST_EXCEPTION: Int = 1000020
    /**
     * Codes from 1001 upward lie outside the three-digit HTTP status range, so they cannot be
     * mistaken for a status a server returns.
     */
    val UNKNOWN_EXCEPTION: Int = 1001000

}
