/*
 * Mutable event body made of flat key/value fields plus named nested payloads, which toJson
 * renders as a single JSON string.
 */
package com.jalsanex.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Event implements EventPayload {

    private EventOrigin type;

    /**
     * Both maps are HashMaps, so a repeated key replaces the earlier value and the JSON key order
     * is unspecified.
     */
    private Map data;
    private Map nested;

    public void putData(String name, Object o) {
        this.data.put(name, o);
    }

    public EventOrigin getType() {
        return type;
    }

    public Event(EventOrigin eventOrigin) {
        this.type = eventOrigin;
        this.data = new HashMap();
        this.nested = new HashMap();
    }

    public void putNested(String name, EventPayload eventPayload) {
        this.nested.put(name, eventPayload);
    }

    @Override
    public String toJson() throws JSONException {

        JSONObject jsonObject = new JSONObject();

        for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
            jsonObject.put(entry.getKey().toString(), entry.getValue());
        }

        for (Map.Entry entry : (Set<Map.Entry>) nested.entrySet()) {
            // Each nested payload's JSON text is parsed back into a JSONObject, so it is embedded
            // as an object, e.g. {"metadata_attributes":{...}}, rather than as a quoted string.
            // Nested entries are written after data, so a nested key that matches a data key wins.
            JSONObject nestedObject = new JSONObject(((EventPayload)entry.getValue()).toJson());
            jsonObject.put(entry.getKey().toString(), nestedObject);
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        try {
            return "Event - " + toJson();
        } catch (JSONException e) {
            return "Event - error - " + e.getMessage();
        }
    }
}
