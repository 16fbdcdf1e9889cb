/*
 * One time zone entry of a getTimeZone reply.
 */
package com.ge.commonframework.https.jsonstructure.schedule;

public class TimeZoneItemData {
    public String name;
    public String timezone;
    public String value;
}
