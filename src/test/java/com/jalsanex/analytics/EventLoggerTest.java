package com.jalsanex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ge.comfort.stubs.StubServer;
import com.ge.comfort.stubs.sdk.FeedbackSdkStandIn;
import com.jalsanex.config.LoggerConfig;
import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.LoadFormEvent;
import com.jalsanex.event.ShowFormEvent;
import com.jalsanex.storage.EventDatabaseHelper;
import com.jalsanex.storage.EventRepository;
import com.jalsanex.storage.sqlite.JsonEventMapper;
import com.jalsanex.storage.sqlite.SqliteEventRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void eventsAreStoredSentInOneBatchAndCleanedUpAndAFailedSendIsKept() throws Exception {
        FeedbackSdkStandIn sdkServer = new FeedbackSdkStandIn();
        try (StubServer server = new StubServer(sdkServer)) {
            Context context = RuntimeEnvironment.getApplication();
            SdkSettings eventLogger = new SdkSettings(context, new LoggerConfig.LoggerConfigBuilder()
                    .withSizeEventsQueue(1).withSendTimerTime(200).withSendEventsCount(50)
                    .withTag(server.url() + "/sdk/events").build());
            // A separate repository on the logger's database, so the counts below are what is
            // actually stored.
            EventRepository stored = new SqliteEventRepository(new EventDatabaseHelper(context).getReadableDatabase(), new JsonEventMapper());
            sdkServer.failEvents = true;

            eventLogger.sendEvent(EventBuilder.build(new LoadFormEvent(12216)));
            eventLogger.sendEvent(EventBuilder.build(new ShowFormEvent(12216, "portrait")));
            // Both events are stored as soon as sendEvent returns, before any send.
            assertEquals(2, stored.size());

            // The sends fail: the events stay stored for the next run.
            for (int i = 0; i < 100 && sdkServer.droppedEventPosts == 0; i++) {
                Thread.sleep(50);
            }
            assertTrue(sdkServer.droppedEventPosts > 0);
            assertEquals(2, stored.size());
            assertTrue(sdkServer.eventBatches.isEmpty());

            sdkServer.failEvents = false;
            // Once posts are accepted, waits at most the same 5 s for the store to empty.
            for (int i = 0; i < 100 && stored.size() > 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(0, stored.size());
            // Exactly one batch arrives, holding both events under the events key.
            assertEquals(1, sdkServer.eventBatches.size());
            String batch = sdkServer.eventBatches.get(0);
            assertTrue(batch, batch.startsWith("{\"events\":[") && batch.contains("neb_mbSDK_android_loadForm")
                    && batch.contains("neb_mbSDK_android_showForm"));
            // The logger is switched off inside the try, while the stub server is still up.
            eventLogger.setConfig(context, new LoggerConfig.LoggerConfigBuilder().withEnable(false).build());
        }
    }
}
