package com.ge.commonframework.https.jsonstructure.event;

public class EventResult {
    public String name;
    public double numberValue;
    public String stringValue;

    public EventResult() { }

    public EventResult(String name, double numberValue, String stringValue) {
        this.name = name;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
    }
}
