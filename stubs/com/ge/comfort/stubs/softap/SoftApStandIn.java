/*
 * STAND-IN, not the real appliance: a plain local replacement for the access point a new appliance
 * opens while it is being commissioned, used by the tests through StubServer. It keeps everything
 * in memory.
 */
package com.ge.comfort.stubs.softap;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Consumer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the appliance's soft-AP (a Dispatcher for StubServer). Every call needs
 * {@code Authorization: Basic base64("battlecat:" + password)}, else 401.
 * <ul>
 * <li>GET /services/firmware/current: {@code {"version": ...}}</li>
 * <li>GET /services/wifiCommissioning/info: {@code {"macid": ...}}</li>
 * <li>GET /services/wifiCommissioning/networks: {@code {"networks":[{"ssid","securityMode"}]}}</li>
 * <li>POST /services/wifiCommissioning/networks (the chosen network and its passphrase) and POST
 * /services/wifiCommissioning/apt (the provisioning token): {@code HTTP/1.0 200 OK}, no body.
 * Once both came, the appliance "joins" the home network: {@code onProvisioned} gets its MAC (so
 * the cloud stand-in can list it).</li>
 * </ul>
 */
public class SoftApStandIn extends Dispatcher {
    public static final String PASSWORD = "BCDFGHJK";
    public static final String MAC = "D828C9112233";
    public static final String VERSION = "0.0.2.1";

    private final Consumer<String> onProvisioned;
    private volatile String chosenNetwork;
    private volatile String apt;

    public SoftApStandIn(Consumer<String> onProvisioned) {
        this.onProvisioned = onProvisioned;
    }

    /** The body of the last network POST, or null. */
    public String chosenNetwork() {
        return chosenNetwork;
    }

    /** The body of the last token POST, or null. */
    public String apt() {
        return apt;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path == null || !path.startsWith("/services/")) {
            return new MockResponse().setResponseCode(404);
        }
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                ("battlecat:" + PASSWORD).getBytes(StandardCharsets.ISO_8859_1));
        if (!expected.equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401);
        }
        boolean post = "POST".equals(request.getMethod());
        switch (path) {
            case "/services/firmware/current":
                return json("{\"version\":\"" + VERSION + "\"}");
            case "/services/wifiCommissioning/info":
                return json("{\"macid\":\"" + MAC + "\"}");
            case "/services/wifiCommissioning/networks":
                if (post) {
                    chosenNetwork = request.getBody().readUtf8();
                    return noContent();
                }
                return json("{\"networks\":[{\"ssid\":\"HomeNet\",\"securityMode\":\"WPA2_AES_PSK\"},"
                        + "{\"ssid\":\"OldRouter\",\"securityMode\":\"WEP\"},"
                        + "{\"ssid\":\"Guest\",\"securityMode\":\"Disabled\"}]}");
            case "/services/wifiCommissioning/apt":
                if (!post) break;
                apt = request.getBody().readUtf8();
                if (chosenNetwork != null && onProvisioned != null) {
                    onProvisioned.accept(MAC);
                }
                return noContent();
            default:
                break;
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse noContent() {
        return new MockResponse().setStatus("HTTP/1.0 200 OK").setHeader("Content-Length", "0");
    }
}
