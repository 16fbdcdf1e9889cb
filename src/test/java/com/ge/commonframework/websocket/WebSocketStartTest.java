package com.ge.commonframework.websocket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ge.comfort.stubs.SharedStandIns;
import com.ge.comfort.stubs.cloud.CloudStandIn;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The websocket's start, in a process of its own (JUnit's name-hash order runs the throttle test first, on a fresh manager). */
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

    /** A busy machine: the io threads run a second late, after the socket the sign-in starts has opened. */
    @Test
    public void aSignInOnABusyMachineStillListsTheAppliances() throws Exception {
        ScheduledExecutorService late = Executors.newSingleThreadScheduledExecutor();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(r -> late.schedule(r, 1, TimeUnit.SECONDS)));
        try {
            SharedStandIns.configureApp();
            SharedStandIns.signIn();
            WebSocketManger socket = WebSocketManger.Companion.getInstance();
            AtomicBoolean listed = new AtomicBoolean();
            socket.getSubjectReceiveAllAppliance().subscribe(u -> listed.set(true));
            socket.signoutWebSocket();
            socket.startWebSocket(true);
            long end = System.currentTimeMillis() + 30_000;
            while (!listed.get()) {
                assertTrue("no appliance list", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            RxJavaPlugins.reset();
            late.shutdownNow();
        }
    }
}
