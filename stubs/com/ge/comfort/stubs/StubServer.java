package com.ge.comfort.stubs;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in host: one local HTTP/websocket server on this machine that carries the stand-ins of
 * stubs/ (the appliance cloud, the feedback SDK's servers). Each stand-in is a Dispatcher; the first
 * one that answers other than 404 wins. Its base URL goes into the system property
 * {@value #PROPERTY}, the one setting that points the app's addresses at this machine.
 */
public class StubServer implements AutoCloseable {
    public static final String PROPERTY = "comfort.stub";

    private final MockWebServer server = new MockWebServer();

    public StubServer(Dispatcher... standIns) throws IOException {
        List<Dispatcher> all = Arrays.asList(standIns);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                for (Dispatcher d : all) {
                    MockResponse r = d.dispatch(request);
                    if (r != null && !r.getStatus().contains(" 404 ")) return r;
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(PROPERTY, url());
    }

    /** Base URL without the trailing slash, e.g. http://127.0.0.1:40123 */
    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    @Override
    public void close() throws IOException {
        System.clearProperty(PROPERTY);
        server.shutdown();
    }
}
