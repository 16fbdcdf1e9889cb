package com.ge.commonframework.https;

/** Status code and body of one reply from the appliance's own HTTPS service (HttpsAsyncSocket). */
public class HttpsResponse {
    private final String code;
    private final String body;
    private String requestType;

    public HttpsResponse(String code, String body) {
        this.code = code;
        this.body = body;
    }

    public void setRequestType(String requestType) { this.requestType = requestType; }
}
