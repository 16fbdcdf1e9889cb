package com.jalsanex.nebulacxsdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the SDK config from the config server of the token's subdomain: a POST of the token and
 * the device data, answered by the config JSON that ConfigParser reads.
 */
class ServerConfigLoader {

    private static ServerConfigLoader instance;

    private final ServerHttpClient client = new ServerHttpClient();
    private final ConfigParser parser = new ConfigParser();
    private String configUrl;
    private int propertyId;

    static synchronized ServerConfigLoader getInstance() {
        if (instance == null) {
            instance = new ServerConfigLoader();
        }
        return instance;
    }

    /**
     * The one place that reads the setting "comfort.stub": when set, every SDK address (config,
     * form pages, event upload) keeps its path and goes to that base URL; unset, it stands.
     */
    static String route(String url) {
        String base = System.getProperty("comfort.stub");
        if (base == null || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * Throws when the token or property id is missing, or when no config host can be formed.
     * deviceData is sent later, with each fetch.
     */
    void initialize(String host, String token, int propertyId, JSONObject deviceData) {
        NebulaLogger.log("ServerConfigLoader | initialize | host: " + host + "; propertyId: " + propertyId + "; device: " + deviceData, LogPriority.DEBUG);
        if (TextUtils.isEmpty(token) || propertyId <= 0) {
            throw new IllegalArgumentException("Token and property id are required");
        }
        String url = route("https://" + host + "/sdk/config");
        if (TextUtils.isEmpty(URI.create(url).getHost())) {
            throw new IllegalArgumentException("No config host in the token");
        }
        this.configUrl = url;
        this.propertyId = propertyId;
    }

    /**
     * A failed request or an answer that isn't a config throws 10012 (server communication error).
     */
    FormConfig fetchConfig(String token, JSONObject deviceData) throws NebulaException {
        try {
            Map<String, Object> query = new HashMap<>();
            query.put("propertyId", propertyId);
            String response = client.post(configUrl, parser.buildTokenPayload(token, deviceData), query);
            return parser.parseConfig(response);
        } catch (IOException | JSONException e) {
            throw new NebulaException(NebulaErrorFactory.getInstance().getError(10012), e);
        }
    }
}
