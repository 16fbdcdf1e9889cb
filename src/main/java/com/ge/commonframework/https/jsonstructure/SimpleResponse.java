/*
 * Generic reply of the location and mode POSTs, carrying status, reason and message.
 */
package com.ge.commonframework.https.jsonstructure;

public class SimpleResponse {
    public String kind;
    public String status;
    public String reason;
    public String message;
}
