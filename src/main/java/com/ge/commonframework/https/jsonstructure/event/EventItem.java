package com.ge.commonframework.https.jsonstructure.event;

import java.util.ArrayList;
import java.util.List;

public class EventItem {
    public String time;
    public List<EventResult> results = new ArrayList<>();

    public EventItem() { }

    public EventItem(String time, List<EventResult> results) {
        this.time = time;
        this.results = results;
    }
}
