/*
 * One named value in an EventItem, held in numberValue or stringValue. An absent numberValue reads
 * as 0, the same as a real zero.
 */
package com.ge.commonframework.https.jsonstructure.event;

public class EventResult {
    public String name;
    public long numberValue;
    public String stringValue;

    public EventResult() { }

    public EventResult(String name, long numberValue, String stringValue) {
        this.name = name;
        this.numberValue = numberValue;
        this.stringValue = stringValue;
    }
}
