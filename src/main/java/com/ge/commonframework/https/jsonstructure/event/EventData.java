/*
 * Reply of getEvent: the event name with its timed EventItem entries.
 */
package com.ge.commonframework.https.jsonstructure.event;

import java.util.ArrayList;

public class EventData {
    public String event;
    public ArrayList<EventItem> items = new ArrayList<>();
}
