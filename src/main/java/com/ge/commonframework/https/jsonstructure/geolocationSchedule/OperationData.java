/*
 * One name/value pair in a mode entry's mData; the no-arg constructor serves Gson.
 */
package com.ge.commonframework.https.jsonstructure.geolocationSchedule;

public class OperationData {
    public String mName;
    public String mValue;

    public OperationData() { }

    public OperationData(String name, String value) {
        this.mName = name;
        this.mValue = value;
    }
}
