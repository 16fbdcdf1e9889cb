package com.ge.commonframework.https;

/** Status code and body text of one HttpsConnect request. */
public class ResponseData {
    private final int status;
    private final String data;

    public ResponseData(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() { return status; }

    public String getData() { return data; }
}
