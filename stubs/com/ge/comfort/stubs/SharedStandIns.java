package com.ge.comfort.stubs;

import com.ge.comfort.stubs.cloud.CloudStandIn;
import com.ge.comfort.stubs.sdk.FeedbackSdkStandIn;

import java.io.IOException;

/**
 * The stand-ins of one test run on one StubServer that stays up: HttpManager and WebSocketManger keep
 * the first server address they were built with, so every test that reaches them uses this one.
 */
public final class SharedStandIns {
    public static final CloudStandIn cloud = new CloudStandIn();
    public static final FeedbackSdkStandIn sdk = new FeedbackSdkStandIn();
    private static StubServer server;

    /** Starts the server once and (re)points the setting at it; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = new StubServer(cloud, sdk);
        }
        System.setProperty(StubServer.PROPERTY, server.url());
        return server.url();
    }

    private SharedStandIns() {
    }
}
