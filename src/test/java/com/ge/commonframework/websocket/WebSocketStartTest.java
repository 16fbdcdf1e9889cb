package com.ge.commonframework.websocket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.cloud.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The websocket's throttled start, in a process of its own. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketStartTest {

    /** Signed out, the app asks for a start in the background (an ERD refresh), then a sign-in in the same 5 s window. */
    @Test
    public void aSignInInsideABackgroundStartsThrottleWindowStillOpensTheSocket() throws Exception {
        SharedStandIns.configureApp();
        CloudStandIn cloud = SharedStandIns.cloud;
        SharedStandIns.signIn();
        WebSocketManger socket = WebSocketManger.Companion.getInstance();
        socket.signoutWebSocket();
        socket.startWebSocket(false);
        socket.startWebSocket(true);
        long end = System.currentTimeMillis() + 30_000;
        while (cloud.socketsOpened() == 0 || !socket.isConnected()) {
            assertTrue("no socket opened", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
