package com.ge.commonframework.https.jsonstructure.event;

import java.util.ArrayList;
import java.util.List;

public class EventData {
    public String event;
    public List<EventItem> items = new ArrayList<>();
}
