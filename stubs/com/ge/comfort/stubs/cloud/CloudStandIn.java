/*
 * STAND-IN, not the real service: a plain local replacement for the appliance cloud, used by the
 * tests and the launcher through StubServer. It serves the account (OAuth) paths, the REST paths
 * the app calls and the websocket those paths lead to, and keeps everything in memory.
 */
package com.ge.comfort.stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the appliance cloud (a Dispatcher for StubServer).
 * <ul>
 * <li>Accounts: GET /oauth2/auth answers with a redirect to redirect_uri?code=..&amp;state=..;
 * POST /oauth2/token (authorization_code, refresh_token), POST /v1/mdt (mobile device token),
 * POST /oauth2/getoken (API token from client + mdt).</li>
 * <li>REST under /v1 (Authorization: "Bearer &lt;token&gt;" from this server, else 401).</li>
 * <li>GET /v1/websocket returns {@code endpoint} = ws://&lt;this server&gt;/websocket; the socket
 * answers subscribe, ping and api frames and publishes ERD changes, presence and provisioning.</li>
 * </ul>
 * It holds one appliance of each type the app shows (0a, 0e, 16, 00, 10, 15).
 */
public class CloudStandIn extends Dispatcher {
    public static final String USER_ID = "u5t4nd1n";
    public static final String WS_PATH = "/websocket";
    /** The first path segments after /v1 that this stand-in serves. */
    private static final Set<String> SERVED = new HashSet<>(java.util.Arrays.asList(
            "mdt", "websocket", "appliance", "model", "preference", "notification", "timezone",
            "mobilexmppcredentials", "applianceprovisioningtoken", "logout", "user", "location", "weather"));
    /** The mobile's own id; its credential jid is MOBILE_ID + "_" + USER_ID + "@" + host. */
    public static final String MOBILE_ID = "m0b11e01";

    /** One appliance: its list entry and its ERD values (keys lower case, "0x7a0f"). */
    static final class Device {
        final String mac, type, cloudType, model;
        String nickname;
        boolean online = true;
        final Map<String, String> erds = new LinkedHashMap<>();

        Device(String mac, String type, String cloudType, String nickname, String model) {
            this.mac = mac; this.type = type; this.cloudType = cloudType; this.nickname = nickname; this.model = model;
        }

        String jid() { return mac.toLowerCase(Locale.US) + "_" + USER_ID; }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();           // by MAC (upper case)
    private final Map<String, JsonObject> preferences = new LinkedHashMap<>();   // by name
    private final Map<String, Map<String, JsonObject>> schedules = new LinkedHashMap<>(); // MAC -> name -> item
    private final Map<String, Map<String, JsonObject>> modes = new LinkedHashMap<>();     // MAC -> MODE/index -> entry
    private final Map<String, JsonArray> messages = new LinkedHashMap<>();       // MAC -> notification history
    private final Map<String, String> codes = new LinkedHashMap<>();             // auth code -> redirect uri
    private final Set<String> refreshTokens = new HashSet<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final Set<String> mdts = new HashSet<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();
    private final Map<String, JsonObject> mobileLocations = new LinkedHashMap<>(); // mobileId -> entry
    private final JsonObject user = obj("userId", USER_ID, "country", "US", "preferredLanguage", "en-US",
            "termsConnectedAccepted", true);
    private String locationMode = "HOME";
    /** The user's sleep window of the location modes ("HH:mm" from, to). */
    private JsonObject sleepWindow = obj("mUserId", USER_ID, "mSleepStart", "23:00", "mSleepEnd", "06:30");
    /** The User-Agent of the request being served: the cloud lists each phone under the one it first posted with. */
    private String userAgent;
    private volatile int socketsOpened;
    /** While set, REST requests whose path holds this text fail, as when the cloud can't serve them. */
    private String unavailable;

    public CloudStandIn() {
        add("0a", "D828C9A10A01", "Air Conditioner", "Bedroom AC", "STUBWAC0A1",
                "0x7a0f", "01", "0x7a01", "00", "0x7a00", "01", "0x7a02", "4c", "0x7003", "0048",
                "0x7a04", "02", "0xd005", "02ee", "0xd006", "00");
        add("0e", "D828C9A10E02", "Split Air Conditioner", "Living Room Split", "STUBSPL0E2",
                "0x7a0f", "01", "0x7b00", "01", "0x7a01", "00", "0x7a00", "01", "0x7a02", "4b", "0x7003", "0046",
                "0x7b05", "00", "0x7b06", "3c56", "0x7b07", "00", "0x7a04", "02", "0xd005", "0320", "0xd006", "00");
        add("16", "D828C9A11603", "Portable AC", "Office Portable", "STUBPAC163",
                "0x7a0f", "00", "0x7a01", "00", "0x7a00", "01", "0x7a02", "4e", "0x7003", "0047",
                "0x7b0b", "0f", "0x7b05", "00", "0x7b06", "3c56", "0x7a04", "02", "0xd005", "0000", "0xd006", "00");
        add("00", "D828C9A10004", "Water Heater", "Garage Water Heater", "STUBWH0004",
                "0x4024", "04b0", "0x4026", "0078", "0x4020", "01", "0x4025", "0064", "0x4028", "0000",
                "0x402a", "01", "0x402b", "0032", "0x4040", "1f", "0x4047", "008c0050",
                "0x4049", "00a8", "0x404a", "0948", "0x404b", "00000002");
        add("10", "D828C9A11005", "Home Water Filter", "Kitchen Filter", "STUBWF1005",
                "0x1164", "000000500000006400000032", "0x115f", "02", "0x116e", "02", "0x116d", "0019",
                "0x1169", "00", "0x115e", "00", "0x1168", "00", "0x1160", "0000", "0x116a", "000100000000");
        add("15", "D828C9A11506", "Water Softener", "Basement Softener", "STUBWS1506",
                "0x800d", "00000028", "0x800e", "0000000c", "0x8005", "001e", "0x8004", "00",
                "0x8007", "00", "0x8033", "01", "0x1169", "00", "0x116a", "000100000000", "0x116d", "0019");
        putPreference("home.timezone", "America/New_York");
        user.add("location", obj("lat", 38.25, "lon", -85.75));
    }

    private void add(String type, String mac, String cloudType, String nickname, String model, String... erdPairs) {
        Device d = new Device(mac, type, cloudType, nickname, model);
        d.erds.put("0x0001", lengthPrefixedHex(model));
        d.erds.put("0x0002", lengthPrefixedHex(nickname));   // the appliance's name, as Appliance.updateValues reads it
        d.erds.put("0x0007", "00");
        d.erds.put("0x0008", type);
        d.erds.put("0x0100", "00000214");   // ACM version current / available
        d.erds.put("0x0101", "00000214");
        d.erds.put("0x0103", "00010203");   // application version current / available
        d.erds.put("0x0104", "00010203");
        d.erds.put("0x0105", "00");
        for (int i = 0; i + 1 < erdPairs.length; i += 2) d.erds.put(erdPairs[i], erdPairs[i + 1]);
        devices.put(mac, d);
        JsonArray history = new JsonArray();
        history.add(obj("kind", "appliance#message", "applianceId", mac, "message", nickname + " is connected",
                "time", isoTime(System.currentTimeMillis() - 3600_000L)));
        messages.put(mac, history);
    }

    // ---------------------------------------------------------------- control for tests / launcher

    /** The MAC (upper case) of the appliance of this type code, e.g. "0a". */
    public synchronized String mac(String type) {
        for (Device d : devices.values()) if (d.type.equals(type)) return d.mac;
        return null;
    }

    /** The jid ("mac_user") of the appliance of this type code. */
    public synchronized String jid(String type) {
        String mac = mac(type);
        return mac == null ? null : devices.get(mac).jid();
    }

    public synchronized String erd(String mac, String erd) {
        Device d = devices.get(mac.toUpperCase(Locale.US));
        return d == null ? null : d.erds.get(erd.toLowerCase(Locale.US));
    }

    /** The appliance changes an ERD by itself: stored and published. */
    public synchronized void setErd(String mac, String erd, String value) {
        Device d = devices.get(mac.toUpperCase(Locale.US));
        if (d != null) writeErd(d, erd.toLowerCase(Locale.US), value);
    }

    /** The appliance goes on- or offline: published as presence. */
    public synchronized void setOnline(String mac, boolean online) {
        Device d = devices.get(mac.toUpperCase(Locale.US));
        if (d == null) return;
        d.online = online;
        publish("/appliance/" + d.mac + "/presence", "publish#presence",
                obj("applianceId", d.mac, "status", online ? "ONLINE" : "OFFLINE"));
    }

    /** A newly commissioned appliance joins the account: listed, and published as provisioned. */
    public synchronized void addAppliance(String type, String mac, String cloudType, String nickname, String model) {
        add(type, mac.toUpperCase(Locale.US), cloudType, nickname, model);
        publish("/appliance/" + mac.toUpperCase(Locale.US), "publish#provision",
                obj("applianceId", mac.toUpperCase(Locale.US), "status", "ADDED"));
    }

    /** REST requests whose path holds this text fail with 503 until this is called with null. */
    public synchronized void setUnavailable(String pathPart) {
        unavailable = pathPart;
    }

    /** Every token handed out so far stops working: the next call gets 401, open sockets are told. */
    public synchronized void expireTokens() {
        accessTokens.clear();
        for (Client c : clients) c.send(obj("kind", "error", "code", 401, "reason", "Access token expired"));
    }

    /** How many websocket connections have been opened so far. */
    public int socketsOpened() {
        return socketsOpened;
    }

    public synchronized List<String> pushTokens() {
        return new ArrayList<>(pushTokens);
    }

    /** The sleep window held for the user: {from, to} as "HH:mm". */
    public synchronized String[] sleepWindow() {
        return new String[]{str(sleepWindow, "mSleepStart"), str(sleepWindow, "mSleepEnd")};
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String method = request.getMethod();
        List<String> p = new ArrayList<>(url.pathSegments());
        p.removeIf(String::isEmpty);
        String path = "/" + String.join("/", p);
        String body = request.getBodySize() > 0 ? request.getBody().clone().readUtf8() : "";

        if (path.equals(WS_PATH)) return new MockResponse().withWebSocketUpgrade(new Client());
        if (path.equals("/oauth2/auth") && method.equals("GET")) return authorize(url);
        if (path.equals("/oauth2/token") && method.equals("POST")) return token(form(body));
        if (path.equals("/oauth2/getoken") && method.equals("POST")) return geToken(form(body));
        if (p.size() < 2 || !p.get(0).equals("v1") || !SERVED.contains(p.get(1))) return notFound();
        if (!authorized(request.getHeader("Authorization"))) return status(401, "Access token expired");
        if (unavailable != null && path.contains(unavailable)) return status(503, "Service unavailable");
        userAgent = request.getHeader("User-Agent");
        return api(method, p.subList(1, p.size()), parse(body), request.getHeader("Host"));
    }

    /** The sign-in page: signs in at once and redirects with the code and the caller's state. */
    private MockResponse authorize(HttpUrl url) {
        // Signs the caller in at once without asking for any credentials and redirects straight
        // away, unlike an OAuth 2.0 authorization endpoint, which authenticates the user before it
        // issues a code. Only a non-empty redirect_uri and response_type=code are checked here;
        // client_id and scope are not read.
        String redirect = url.queryParameter("redirect_uri");
        if (redirect == null || redirect.isEmpty() || !"code".equals(url.queryParameter("response_type")))
            return json(400, obj("error", "invalid_request"));
        String code = "code-" + UUID.randomUUID();
        codes.put(code, redirect);
        String state = url.queryParameter("state");
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + (state == null ? "" : "&state=" + state);
        return new MockResponse().setResponseCode(302).setHeader("Location", location)
                .setBody("<html><body><a href=\"" + location + "\">Continue</a></body></html>");
    }

    private MockResponse token(Map<String, String> f) {
        String grant = f.get("grant_type");
        if ("authorization_code".equals(grant) && codes.containsKey(f.get("code"))
                && codes.remove(f.get("code")).equals(f.get("redirect_uri"))) return issue(true);
        if ("refresh_token".equals(grant) && refreshTokens.contains(f.get("refresh_token"))) return issue(true);
        return json(401, obj("error", "invalid_grant"));
    }

    private MockResponse geToken(Map<String, String> f) {
        if (!mdts.contains(f.get("mdt"))) return json(401, obj("error", "invalid_grant"));
        return issue(false);
    }

    private MockResponse issue(boolean withRefresh) {
        String access = "at-" + UUID.randomUUID();
        accessTokens.add(access);
        // expires_in announces 3600 seconds, yet no token here lapses with time: an access token
        // stays valid until expireTokens clears them all, whereas in OAuth 2.0 this field gives
        // the access token's lifetime.
        JsonObject t = obj("access_token", access, "token_type", "Bearer", "expires_in", 3600,
                "id_token", "idt-" + UUID.randomUUID());
        if (withRefresh) {
            String refresh = "rt-" + UUID.randomUUID();
            refreshTokens.add(refresh);
            t.addProperty("refresh_token", refresh);
        }
        return json(t);
    }

    private boolean authorized(String header) {
        if (header == null) return false;
        // A header without the "Bearer " prefix is also taken as a bare token, where the bearer
        // scheme needs the word Bearer before the token.
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        return accessTokens.contains(token);
    }

    /** REST under /v1; seg holds the path segments after "v1". */
    private MockResponse api(String method, List<String> seg, JsonObject body, String host) {
        String s0 = seg.isEmpty() ? "" : seg.get(0);
        int n = seg.size();
        switch (s0) {
            case "mdt":
                if (n == 1 && method.equals("POST")) {
                    String mdt = "mdt-" + UUID.randomUUID();
                    mdts.add(mdt);
                    return json(obj("kind", "mdt#login", "mdt", mdt));
                }
                if (n == 2 && seg.get(1).equals("push") && method.equals("POST") && str(body, "token") != null) {
                    pushTokens.add(str(body, "token"));
                    return json(obj("kind", "mdt#push", "userId", USER_ID, "token", str(body, "token")));
                }
                return notFound();
            case "mobilexmppcredentials":
                String hostName = host == null ? "localhost" : host.replaceFirst(":.*", "");
                return json(obj("userId", USER_ID, "jid", MOBILE_ID + "_" + USER_ID + "@" + hostName));
            case "applianceprovisioningtoken":
                return json(obj("kind", "appliance#provisioningToken", "userId", USER_ID, "apt", "apt-" + UUID.randomUUID()));
            case "logout":
                return json(obj("status", "success"));
            case "user":
                return user(method, n == 2 ? seg.get(1) : "", body);
            case "location":
                return location(method, seg, body);
            case "weather":
                return json(weather(n == 2 && seg.get(1).equals("forecast")));
            case "websocket":
                return json(obj("kind", "websocket#endpoint", "userId", USER_ID,
                        "endpoint", "ws://" + host + WS_PATH));
            case "appliance":
                if (n == 1 && method.equals("GET")) return json(applianceList());
                return n >= 2 ? appliance(method, seg, body) : notFound();
            case "model":
                return n == 2 ? json(obj("kind", "model#modelInformation", "model", seg.get(1), "valid", true)) : notFound();
            case "preference":
                return preference(method, seg, body);
            case "notification":
                return n == 2 ? json(notificationList(seg.get(1))) : notFound();
            case "timezone":
                return json(timezones());
            default:
                return notFound();
        }
    }

    private MockResponse appliance(String method, List<String> seg, JsonObject body) {
        Device d = devices.get(seg.get(1).toUpperCase(Locale.US));
        if (d == null) return notFound();
        String sub = seg.size() > 2 ? seg.get(2) : "";
        int n = seg.size();
        switch (sub) {
            case "":
                if (method.equals("DELETE")) {
                    devices.remove(d.mac);
                    publish("/appliance/" + d.mac, "publish#provision", obj("applianceId", d.mac, "status", "REMOVED"));
                    return json(obj("kind", "appliance#removed", "applianceId", d.mac));
                }
                return json(entry(d));
            case "feature":
                JsonObject f = obj("kind", "appliance#features", "userId", USER_ID, "applianceId", d.mac);
                f.add("features", new JsonArray());
                return json(f);
            case "erd":
                if (n == 3) return json(allErds(d));
                String erd = seg.get(3).toLowerCase(Locale.US);
                if (method.equals("POST")) {
                    writeErd(d, erd, str(body, "value"));
                    return json(obj("status", "success"));
                }
                return d.erds.containsKey(erd) ? json(erdEntry(d, erd)) : notFound();
            case "schedule":
                return schedule(method, d, n > 3 ? seg.get(3) : null, body);
            case "mode":
                return mode(method, d, seg, body);
            case "message":
                JsonObject h = obj("kind", "appliance#messageList", "userId", USER_ID, "applianceId", d.mac);
                h.add("items", messages.get(d.mac));
                return json(h);
            case "event":
                return n == 4 ? json(events(d, seg.get(3))) : notFound();
            default:
                return notFound();
        }
    }

    private MockResponse schedule(String method, Device d, String name, JsonObject body) {
        Map<String, JsonObject> list = schedules.computeIfAbsent(d.mac, k -> new LinkedHashMap<>());
        if (method.equals("DELETE")) {
            return list.remove(name) != null ? json(obj("status", "success")) : notFound();
        }
        if (method.equals("POST")) {
            JsonObject item = scheduleItem(body);
            if (item == null) return json(400, obj("error", "no schedule name"));
            item.addProperty("applianceId", d.mac);
            list.put(str(item, "name"), item);
            return json(obj("status", "success"));
        }
        JsonObject out = obj("kind", "schedule#scheduleList", "userId", USER_ID, "applianceId", d.mac);
        JsonArray items = new JsonArray();
        list.values().forEach(items::add);
        out.add("items", items);
        return json(out);
    }

    /** The schedule item of a post: the body itself or the object in it that has a name. */
    private static JsonObject scheduleItem(JsonObject body) {
        if (body == null) return null;
        if (body.has("name")) return body.deepCopy();
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("name"))
                return e.getValue().getAsJsonObject().deepCopy();
        return null;
    }

    /** Location-mode schedules: /appliance/{id}/mode and /appliance/{id}/mode/{MODE}/{index}. */
    private MockResponse mode(String method, Device d, List<String> seg, JsonObject body) {
        Map<String, JsonObject> list = modes.computeIfAbsent(d.mac, k -> new LinkedHashMap<>());
        if (seg.size() == 3 && method.equals("GET")) {
            JsonObject out = obj("mUserId", USER_ID, "mApplianceId", d.mac);
            JsonArray items = new JsonArray();
            list.values().forEach(items::add);
            out.add("items", items);
            return json(out);
        }
        if (seg.size() != 5) return notFound();
        String key = seg.get(3).toUpperCase(Locale.US) + "/" + seg.get(4);
        if (method.equals("DELETE")) return list.remove(key) != null ? json(obj("status", "success")) : notFound();
        if (!method.equals("POST") || body == null) return notFound();
        list.put(key, body.deepCopy());
        return json(obj("status", "success"));
    }

    private MockResponse preference(String method, List<String> seg, JsonObject body) {
        if (seg.size() == 1) {
            JsonObject out = obj("kind", "preference#preferenceList", "userId", USER_ID);
            JsonArray items = new JsonArray();
            preferences.values().forEach(items::add);
            out.add("items", items);
            return json(out);
        }
        String name = seg.get(1);
        if (method.equals("POST")) {
            String value = str(body, "value");
            putPreference(name, value);
            // appliance.<jid>.name is the appliance's nickname
            if (name.startsWith("appliance.") && name.endsWith(".name")) {
                String jid = name.substring("appliance.".length(), name.length() - ".name".length());
                for (Device d : devices.values()) if (d.jid().equalsIgnoreCase(jid)) d.nickname = value;
            }
            return json(obj("status", "success"));
        }
        if (method.equals("DELETE")) return preferences.remove(name) != null ? json(obj("status", "success")) : notFound();
        JsonObject item = preferences.get(name);
        return item != null ? json(item) : notFound();
    }

    /** /user/localized (GET), /user/language and /user/privacypolicy (POST). */
    private MockResponse user(String method, String what, JsonObject body) {
        if (what.equals("localized") && method.equals("GET")) return json(user.deepCopy());
        if (!method.equals("POST") || body == null) return notFound();
        if (what.equals("language") && str(body, "language") != null) {
            user.addProperty("preferredLanguage", str(body, "language"));
        } else if (what.equals("privacypolicy") && body.has("termsConnectedAccepted")) {
            user.addProperty("termsConnectedAccepted", body.get("termsConnectedAccepted").getAsBoolean());
        } else {
            return json(400, obj("error", "bad request"));
        }
        return json(obj("status", "success"));
    }

    /**
     * /location (GET: each mobile's geofence state), /location/mode (GET, POST), /location/coordinates
     * (POST: the home's coordinates), /location/mobile/{userId} (POST: this mobile's state),
     * /location/sleep (GET, POST: the user's sleep window).
     */
    private MockResponse location(String method, List<String> seg, JsonObject body) {
        String what = seg.size() > 1 ? seg.get(1) : "";
        if (method.equals("GET") && what.isEmpty()) {
            JsonObject out = obj("userId", USER_ID);
            JsonArray items = new JsonArray();
            mobileLocations.values().forEach(items::add);
            out.add("items", items);
            return json(out);
        }
        if (method.equals("GET") && what.equals("mode")) return json(obj("mMode", locationMode));
        if (method.equals("GET") && what.equals("sleep")) return json(sleepWindow);
        if (!method.equals("POST") || body == null) return notFound();
        if (what.equals("mode") && str(body, "mode") != null) {
            locationMode = str(body, "mode").toUpperCase(Locale.US);
        } else if (what.equals("sleep") && str(body, "mSleepStart") != null && str(body, "mSleepEnd") != null) {
            sleepWindow = obj("mUserId", USER_ID, "mSleepStart", str(body, "mSleepStart"), "mSleepEnd", str(body, "mSleepEnd"));
        } else if (what.equals("coordinates")) {
            user.add("location", obj("lat", num(body, "lat"), "lon", num(body, "lon")));
        } else if (what.equals("mobile") && str(body, "mobileId") != null) {
            JsonObject e = obj("mobileId", str(body, "mobileId"), "location", str(body, "location"));
            e.add("value", obj("lat", num(body, "lat"), "lon", num(body, "lon")));
            JsonObject known = mobileLocations.get(str(body, "mobileId"));
            String agent = known != null && known.has("userAgent") ? str(known, "userAgent") : userAgent;
            if (agent != null) e.addProperty("userAgent", agent);
            mobileLocations.put(str(body, "mobileId"), e);
        } else {
            return json(400, obj("error", "bad request"));
        }
        return json(obj("kind", "location#status", "status", "success"));
    }

    private void putPreference(String name, String value) {
        preferences.put(name, obj("kind", "preference#preference", "userId", USER_ID, "name", name, "value", value));
    }

    // ---------------------------------------------------------------- JSON built from the models' field names

    private JsonObject applianceList() {
        JsonObject out = obj("kind", "appliance#applianceList", "userId", USER_ID);
        JsonArray items = new JsonArray();
        for (Device d : devices.values()) items.add(entry(d));
        out.add("items", items);
        return out;
    }

    private static JsonObject entry(Device d) {
        return obj("kind", "appliance#applianceListEntry", "userId", USER_ID, "applianceId", d.mac,
                "jid", d.jid(), "type", d.cloudType, "nickname", d.nickname,
                "online", d.online ? "ONLINE" : "OFFLINE");
    }

    private static JsonObject allErds(Device d) {
        JsonObject out = obj("kind", "appliance#erdList", "userId", USER_ID, "applianceId", d.mac);
        JsonArray items = new JsonArray();
        for (String erd : d.erds.keySet()) items.add(erdEntry(d, erd));
        out.add("items", items);
        return out;
    }

    private static JsonObject erdEntry(Device d, String erd) {
        return obj("kind", "appliance#erdListEntry", "userId", USER_ID, "applianceId", d.mac,
                "erd", erd, "value", d.erds.get(erd), "time", isoTime(System.currentTimeMillis()));
    }

    /** Notification settings per product line; "{jid}" is filled in by the app. */
    private static JsonObject notificationList(String productLine) {
        JsonObject out = obj("kind", "notification#notificationList", "productLine", productLine);
        JsonArray items = new JsonArray();
        String[][] rows = productLine.equals("0")
                ? new String[][]{{"appliance.{jid}.notification.tempAlert", "Temperature alert", "The water temperature changed"},
                                 {"appliance.{jid}.notification.leakAlert", "Leak alert", "A leak was detected"}}
                : new String[][]{{"appliance.{jid}.notification.filterAlert", "Filter alert", "The filter needs cleaning"},
                                 {"appliance.{jid}.notification.powerOutage", "Power outage", "Power was restored after an outage"}};
        for (int i = 0; i < rows.length; i++)
            items.add(obj("sequence", i + 1, "name", rows[i][0], "displayName", rows[i][1],
                    "description", rows[i][2], "defaultValue", true));
        out.add("items", items);
        return out;
    }

    private static JsonObject timezones() {
        JsonObject out = obj("kind", "timezone#timezoneList");
        JsonArray items = new JsonArray();
        String[][] zones = {{"GMT-5:00 Eastern Time", "America/New_York"}, {"GMT-6:00 Central Time", "America/Chicago"},
                {"GMT-7:00 Mountain Time", "America/Denver"}, {"GMT-8:00 Pacific Time", "America/Los_Angeles"}};
        for (String[] z : zones) items.add(obj("name", z[0], "timezone", z[1], "value", z[1]));
        out.add("items", items);
        return out;
    }

    /** Current conditions, or a five-day forecast. */
    private static JsonObject weather(boolean forecast) {
        JsonObject out = obj("mCity", "Springfield, US", "mTemperatureUnits", "f");
        if (!forecast) {
            out.addProperty("mTemperature", "68");
            out.addProperty("mApparentTemperature", "66");
            out.addProperty("mIcon", "clear-day");
        }
        JsonArray days = new JsonArray();
        String[] icons = {"clear-day", "partly-cloudy-day", "rain", "cloudy", "clear-day"};
        long now = System.currentTimeMillis();
        for (int i = 0; i < icons.length; i++) {
            Date day = new Date(now + i * 86_400_000L);
            days.add(obj("mWeekdayName", new SimpleDateFormat("EEE", Locale.US).format(day),
                    "mMonthName", new SimpleDateFormat("MMM", Locale.US).format(day),
                    "mDayOfMonth", new SimpleDateFormat("d", Locale.US).format(day),
                    "mIcon", icons[i], "mSummary", icons[i].replace('-', ' '),
                    "mTemperatureHigh", String.valueOf(75 + i), "mTemperatureLow", String.valueOf(58 + i)));
        }
        out.add("mDailyForecast", days);
        return out;
    }

    /** Seven daily records for the event codes the app asks for; others have no records. */
    private static JsonObject events(Device d, String event) {
        JsonObject out = obj("kind", "appliance#eventList", "userId", USER_ID, "applianceId", d.mac, "event", event);
        JsonArray items = new JsonArray();
        long day = 86_400_000L, now = System.currentTimeMillis();
        for (int i = 6; i >= 0; i--) {
            JsonArray results = new JsonArray();
            if (event.equals("airconditioner-energy-snapshot")) {
                results.add(result("airconditioner-energy-cumulative", 1200L * (7 - i)));
                results.add(result("airconditioner-compressor-run-time-cumulative", 5400L * (7 - i)));
                results.add(result("airconditioner-ambient-temperature", 74 + i % 3));
                results.add(result("appliance-demand-response", 0));
            } else if (event.equals("home-water-filter-water-usage")) {
                results.add(result("home-water-filter-daily-water-usage", 20 + 3L * i));
            } else {
                continue;
            }
            items.add(obj("time", isoTime(now - i * day), "results", results));
        }
        out.add("items", items);
        return out;
    }

    private static JsonObject result(String name, long value) {
        return obj("name", name, "numberValue", value, "stringValue", String.valueOf(value));
    }

    // ---------------------------------------------------------------- ERD state and the websocket

    /** Stores an ERD value and publishes it; start-update writes finish the update at once. */
    private void writeErd(Device d, String erd, String value) {
        if (value == null) return;
        d.erds.put(erd, value);
        publishErd(d, erd);
        if (erd.equals("0x0102") && value.equals("01")) {            // start ACM update
            d.erds.put("0x0100", d.erds.get("0x0101"));
            publishErd(d, "0x0100");
        } else if (erd.equals("0x0105") && value.equals("01")) {     // start application update
            d.erds.put("0x0103", d.erds.get("0x0104"));
            publishErd(d, "0x0103");
            d.erds.put("0x0105", "00");
            publishErd(d, "0x0105");
        }
    }

    private void publishErd(Device d, String erd) {
        publish("/appliance/" + d.mac + "/erd/" + erd, "publish#erd",
                obj("applianceId", d.mac, "erd", erd, "value", d.erds.get(erd), "time", isoTime(System.currentTimeMillis())));
    }

    private void publish(String resource, String kind, JsonObject item) {
        JsonObject frame = obj("kind", kind, "userId", USER_ID, "resource", resource);
        frame.add("item", item);
        for (Client c : clients) if (c.subscribed(resource)) c.send(frame);
    }

    /** One websocket connection and the resources it subscribed to. */
    final class Client extends WebSocketListener {
        private final List<String> resources = new CopyOnWriteArrayList<>();
        private volatile WebSocket socket;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            clients.add(this);
            socketsOpened++;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (CloudStandIn.this) {
                handle(parse(text));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(this);
        }

        void send(JsonObject frame) {
            WebSocket s = socket;
            if (s != null) s.send(frame.toString());
        }

        boolean subscribed(String resource) {
            String[] r = resource.split("/");
            for (String pattern : resources) {
                String[] q = pattern.split("/");
                if (q.length != r.length) continue;
                boolean match = true;
                for (int i = 0; i < q.length && match; i++) match = q[i].equals("*") || q[i].equalsIgnoreCase(r[i]);
                if (match) return true;
            }
            return false;
        }

        private void handle(JsonObject msg) {
            if (msg == null) return;
            String action = str(msg, "action");
            if ("ping".equals(action) || "websocket#ping".equals(str(msg, "kind"))) {
                send(obj("kind", "websocket#pong", "id", str(msg, "id"), "action", "pong"));
            } else if ("subscribe".equals(action)) {
                JsonArray list = msg.has("resources") ? msg.getAsJsonArray("resources") : new JsonArray();
                for (JsonElement e : list) resources.add(e.getAsString());
                JsonObject reply = obj("kind", "websocket#subscription", "action", "subscribe", "success", true);
                reply.add("resources", list);
                send(reply);
                for (Device d : devices.values()) {
                    String resource = "/appliance/" + d.mac + "/presence";
                    if (subscribed(resource)) {
                        JsonObject frame = obj("kind", "publish#presence", "userId", USER_ID, "resource", resource);
                        frame.add("item", obj("applianceId", d.mac, "status", d.online ? "ONLINE" : "OFFLINE"));
                        send(frame);
                    }
                }
            } else if ("api".equals(action)) {
                List<Runnable> after = new ArrayList<>();
                send(apiReply(msg, after));
                after.forEach(Runnable::run);   // an ERD write is answered first, then published
            }
        }

        /** An "api" frame runs like the REST call on its path; the reply carries id and request. */
        private JsonObject apiReply(JsonObject msg, List<Runnable> after) {
            String method = String.valueOf(str(msg, "method"));
            String path = String.valueOf(str(msg, "path"));
            List<String> seg = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) seg.add(s);
            JsonObject body = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : null;
            JsonObject reply = obj("kind", "websocket#api", "id", str(msg, "id"));
            reply.add("request", obj("host", String.valueOf(str(msg, "host")), "method", method, "path", path));
            JsonObject result;
            int code = 200;
            if (seg.size() == 2 && seg.get(0).equals("v1") && seg.get(1).equals("appliance") && method.equals("GET")) {
                result = applianceList();
            } else if (seg.size() >= 4 && seg.get(0).equals("v1") && seg.get(1).equals("appliance") && seg.get(3).equals("erd")
                    && devices.containsKey(seg.get(2).toUpperCase(Locale.US))) {
                Device d = devices.get(seg.get(2).toUpperCase(Locale.US));
                if (seg.size() == 4 && method.equals("GET")) {
                    result = allErds(d);
                } else if (seg.size() == 5 && method.equals("POST") && body != null && str(body, "value") != null) {
                    String erd = seg.get(4).toLowerCase(Locale.US), value = str(body, "value");
                    after.add(() -> writeErd(d, erd, value));
                    result = obj("status", "success");
                } else if (seg.size() == 5 && method.equals("GET") && d.erds.containsKey(seg.get(4).toLowerCase(Locale.US))) {
                    result = erdEntry(d, seg.get(4).toLowerCase(Locale.US));
                } else {
                    code = 400;
                    result = obj("status", "error", "reason", "Bad request", "message", method + " " + path);
                }
            } else {
                code = 404;
                result = obj("status", "error", "reason", "Not found", "message", method + " " + path);
            }
            reply.addProperty("success", code == 200);
            reply.addProperty("code", code);
            reply.add("body", result);
            return reply;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** An object from name/value pairs (JSON, String, Number or Boolean values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static double num(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsDouble() : 0;
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
        }
        return out;
    }

    /** ASCII text as the app's length-prefixed hex (one length byte, then the characters). */
    private static String lengthPrefixedHex(String text) {
        StringBuilder sb = new StringBuilder(String.format("%02x", text.length()));
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String isoTime(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static MockResponse json(JsonObject o) {
        return json(200, o);
    }

    private static MockResponse json(int code, JsonObject o) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    private static MockResponse status(int code, String reason) {
        return json(code, obj("status", "error", "reason", reason, "code", code));
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404);
    }
}
