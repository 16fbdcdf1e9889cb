/*
 * Holds one parsed appliance data message: the sender jid plus either a free-text message or a
 * method, uri, id and JSON object of ERD values. The data constructor stores its arguments and
 * then derives mapErds from the JSON. It walks the JSON keys for publish or post methods, or uses
 * a Gson conversion when the uri contains "cache". Fields are set only in the constructors and
 * there are no setters.
 */
package com.ge.commonframework.xmpp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class LegacyDataResponse {
    private String method, uri, id;
    private JSONObject erdValues;

    /**
     * Each ends up holding the last key and value visited while walking erdValues for a publish or
     * post message; otherwise they stay empty strings.
     */
    @Deprecated
    private String erdKey, erdValue;

    private String jid, message;
    /**
     * Null after the message constructor. The data constructor starts it as an empty map that
     * extraction fills, or replaces with the Gson result, which is null if that conversion fails.
     */
    private HashMap<String, String> mapErds;

    /**
     * In this text-only form the ERD fields stay empty or null, so getMapErds returns null.
     */
    public LegacyDataResponse(String jid, String message) {
        method = "";
        uri = "";
        id = "";
        erdValues = null;
        erdKey = "";
        erdValue = "";
        mapErds = null;

        this.jid = jid;
        this.message = message;
    }

    public LegacyDataResponse(String jid, String method, String uri, String id, JSONObject erdValues) {
        erdKey = "";
        erdValue = "";
        mapErds = null;
        message = "";

        this.method = method;
        this.uri = uri;
        this.id = id;
        this.erdValues = erdValues;
        this.jid = jid;

        // Must exist before extraction, since the publish/post branch puts into it; the cache
        // branch replaces it.
        mapErds = new HashMap<String, String>();
        extractErdKeyAndValue();
    }

    private HashMap<String, String> convertJosnObjectToMap(JSONObject jObject) {
        Gson gson = new Gson();
        HashMap<String, String> map = null;

        try {
            Type empMapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Gson reads every JSON value into a String; any failure is swallowed and null is
            // returned.
            map = gson.fromJson(jObject.toString(), empMapType);
        } catch (Exception e) {
        }

        return map;
    }


    /**
     * If ERD data is erdKey/erdValue format it will be extracted and set.
     */
    private void extractErdKeyAndValue() {
        try {
            // The method check ignores case. For example, method "POST" with {"0x0008":"05"} gives
            // erdKey "0x0008", erdValue "05" and mapErds {0x0008=05}.
            if (method.toLowerCase().equals("publish") || method.toLowerCase().equals("post")) {
                String erdKey, erdValue;

                Iterator<String> iterator = erdValues.keys();
                while (iterator.hasNext()) {
                    erdKey = iterator.next().toString();
                    this.erdKey = erdKey;

                    // Non-string values such as numbers are stored through toString().
                    erdValue = (String) erdValues.get(erdKey).toString();
                    this.erdValue = erdValue;

                    mapErds.put(erdKey, erdValue);
                }
            } else {
                // Any other method gets a map only when uri contains "cache"; otherwise mapErds
                // stays an empty map. Exceptions, such as a null method or erdValues, are
                // swallowed and leave whatever was filled so far.
                if (uri.contains("cache")) {
                    mapErds = convertJosnObjectToMap(erdValues);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isPublishOrPost() {
        return method.toLowerCase().equals("publish") || method.toLowerCase().equals("post");
    }


    @Deprecated
    public String getErdKey() {
        return erdKey;
    }

    @Deprecated
    public String getErdValue() {
        return erdValue;
    }

    public JSONObject getErdValues() {
        return erdValues;
    }

    public String getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public HashMap<String, String> getMapErds() {
        return mapErds;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }
}
