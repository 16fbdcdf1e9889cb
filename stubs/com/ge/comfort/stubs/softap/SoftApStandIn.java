/*
 * STAND-IN, not the real appliance: a plain local replacement for the access point a new appliance
 * opens while it is being commissioned, used by the tests through StubServer. It keeps everything
 * in memory.
 */
package com.ge.comfort.stubs.softap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.function.Consumer;
import com.ge.comfort.stubs.cloud.CloudStandIn;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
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
 * {@link #serveOverTls} runs it alone over TLS on loopback, with a self-signed certificate whose
 * subject is {@code CN=<commonName>, OU=Brillion, O=GE}, as the appliance presents it.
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

    /** The cloud's name of each type code the app lists (the app drops an appliance of a name it doesn't know). */
    private static final Map<String, String> CLOUD_TYPES = Map.of("0a", "Air Conditioner", "0e", "Split Air Conditioner",
            "16", "Portable AC", "00", "Water Heater", "10", "Home Water Filter", "15", "Water Softener");

    /** Once provisioned, the appliance (of type code {@code type}, e.g. "0a") joins the cloud stand-in's account. */
    public SoftApStandIn(CloudStandIn cloud, String type) {
        this(mac -> cloud.addAppliance(type, mac, CLOUD_TYPES.getOrDefault(type, "Unknown"), "New appliance", "STUBNEW" + type));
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

    /**
     * Serves this stand-in over TLS on a loopback port and points the setting ("comfort.stub") at
     * it; the certificate is made with the JDK's keytool. Shut the server down to stop.
     */
    public MockWebServer serveOverTls(String commonName) throws Exception {
        File dir = Files.createTempDirectory("softap").toFile();
        File store = new File(dir, "softap.p12");
        char[] pass = "standin".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-alias", "softap", "-dname", "CN=" + commonName + ", OU=Brillion, O=GE",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "standin", "-keypass", "standin").inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        server.useHttps(tls.getSocketFactory(), false);
        server.setDispatcher(this);
        server.start();
        String url = server.url("/").toString();
        System.setProperty("comfort.stub", url.substring(0, url.length() - 1));
        return server;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse noContent() {
        return new MockResponse().setStatus("HTTP/1.0 200 OK").setHeader("Content-Length", "0");
    }
}
