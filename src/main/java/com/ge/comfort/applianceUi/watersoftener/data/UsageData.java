package com.ge.comfort.applianceUi.watersoftener.data;

import com.ge.commonframework.https.jsonstructure.event.EventResult;

/**
 * One water usage value of a daily record: the event name and its value (gallons), as a number
 * and as the server's text.
 */
public class UsageData {

    public final String name;
    public final long value;
    public final String stringValue;

    public UsageData(EventResult result) {
        this(result.name, (long) result.numberValue, result.stringValue);
    }

    public UsageData(String name, long value, String stringValue) {
        this.name = name;
        this.value = value;
        this.stringValue = stringValue;
    }
}
