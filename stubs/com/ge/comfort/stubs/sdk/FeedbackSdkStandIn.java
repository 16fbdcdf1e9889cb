package com.ge.comfort.stubs.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * STAND-IN, not the real service: a plain local replacement for the feedback SDK's servers, to be
 * plugged into StubServer. It answers
 * - POST /sdk/config  : the SDK config (one code form, 12216, the one the app opens; logger and
 *                        load settings), whatever token it is sent;
 * - GET  /sdk/form/ID : a small HTML form page whose buttons report "close" (event 1) to the app;
 * - POST /sdk/events  : an event batch, kept in {@link #eventBatches}; with {@link #failEvents}
 *                        set it drops the connection instead (counted in
 *                        {@link #droppedEventPosts}), so the send fails.
 * The addresses in the config are written with the reserved .invalid domain: the SDK's setting
 * (system property comfort.stub) sends them here.
 */
public class FeedbackSdkStandIn extends Dispatcher {

    public final List<String> configRequests = new CopyOnWriteArrayList<>();
    public final List<String> eventBatches = new CopyOnWriteArrayList<>();
    public volatile boolean failEvents;
    public volatile int droppedEventPosts;

    public static final String CONFIG = "{"
            + "\"sessionInactivityTime\":1800,"
            + "\"forms\":[{\"formId\":12216,\"formType\":\"code\",\"title\":\"Feedback\","
            + "\"titleTextColor\":\"#FFFFFF\",\"titleBackgroundColor\":\"#1565C0\","
            + "\"formHtmlUrl\":\"https://forms.invalid/sdk/form/12216\"}],"
            + "\"provisions\":{},"
            + "\"eventLoggerContract\":{\"sendTimerTime\":2000,\"dropQueueToDbTimerTime\":1000,"
            + "\"sizeEventsQueue\":5,\"sizeEventsDB\":1000,\"sendEvenetsCount\":50,"
            + "\"loggerUrl\":\"https://events.invalid/sdk/events\",\"isEnabled\":true},"
            + "\"loadConfig\":{\"preload\":{\"retries\":2,\"timeout\":5000},\"open\":{\"retries\":1,\"timeout\":5000}}"
            + "}";

    private static final String FORM_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title></head>"
            + "<body><h3>How do you like the app?</h3>"
            + "<p><textarea id=\"comment\" rows=\"4\" cols=\"30\"></textarea></p>"
            + "<button onclick=\"window.NebulaAndroid &amp;&amp; NebulaAndroid.sendEvent(1)\">Submit</button> "
            + "<button onclick=\"window.NebulaAndroid &amp;&amp; NebulaAndroid.sendEvent(1)\">Close</button>"
            + "</body></html>";

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if ("POST".equals(request.getMethod()) && path.startsWith("/sdk/config")) {
            configRequests.add(path + " " + request.getBody().readUtf8());
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(CONFIG);
        }
        if ("GET".equals(request.getMethod()) && path.startsWith("/sdk/form/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(FORM_PAGE);
        }
        if ("POST".equals(request.getMethod()) && path.startsWith("/sdk/events")) {
            if (failEvents) {
                droppedEventPosts++;
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
            eventBatches.add(request.getBody().readUtf8());
            return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"status\":\"ok\"}");
        }
        return new MockResponse().setResponseCode(404);
    }
}
