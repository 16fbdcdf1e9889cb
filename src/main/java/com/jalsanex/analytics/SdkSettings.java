package com.jalsanex.analytics;

import android.content.Context;

import com.jalsanex.analytics.reader.DbReader;
import com.jalsanex.analytics.reader.QueueReader;
import com.jalsanex.analytics.sender.DbSender;
import com.jalsanex.analytics.sender.HttpSender;
import com.jalsanex.analytics.timer.DataProcessTimer;
import com.jalsanex.analytics.timer.DataProcessTimerImpl;
import com.jalsanex.cleanup.DbCleaner;
import com.jalsanex.cleanup.QueueCleaner;
import com.jalsanex.config.LoggerConfig;
import com.jalsanex.event.Event;
import com.jalsanex.exception.SdkException;
import com.jalsanex.logging.Logger;
import com.jalsanex.processor.BatchSendProcessor;
import com.jalsanex.processor.DbSaveProcessor;
import com.jalsanex.processor.Processor;
import com.jalsanex.queue.EventQueue;
import com.jalsanex.queue.QueueLimitSubscriber;
import com.jalsanex.sdk.Connectivity;
import com.jalsanex.storage.EventDatabaseHelper;
import com.jalsanex.storage.EventRepository;
import com.jalsanex.storage.sqlite.JsonEventMapper;
import com.jalsanex.storage.sqlite.SqliteEventRepository;

/**
 * The event logger: events go into the queue, the queue is dropped into SQLite when it reaches its
 * limit or on the drop timer, and the stored events are sent in batches on the send timer to the
 * logger URL (the config's tag). The last instance built is the one getInstance returns.
 */
public class SdkSettings {

    private static SdkSettings instance;

    private LoggerConfig config;
    private final EventQueue queue = new EventQueue();
    private final EventRepository repository;
    private final Processor dbSaveProcessor;
    private final DataProcessTimer dropTimer = new DataProcessTimerImpl();
    private final DataProcessTimer sendTimer = new DataProcessTimerImpl();

    public SdkSettings(Context context, LoggerConfig config) {
        new Connectivity(context);
        try {
            repository = new SqliteEventRepository(new EventDatabaseHelper(context).getWritableDatabase(), new JsonEventMapper());
        } catch (SdkException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        dbSaveProcessor = new DbSaveProcessor(new QueueReader(queue), new DbSender(repository), new QueueCleaner(queue));
        queue.addSubscriber(new QueueLimitSubscriber(dbSaveProcessor));
        instance = this;
        setConfig(context, config);
    }

    public static SdkSettings getInstance() {
        return instance;
    }

    /**
     * Restarts both timers with the new times. A config without a logger URL stores events but
     * sends none.
     */
    public synchronized void setConfig(Context context, LoggerConfig newConfig) {
        Logger.debug("SdkSettings | setConfig | " + newConfig);
        config = newConfig;
        dropTimer.cancel();
        sendTimer.cancel();
        if (!config.isEnable()) {
            return;
        }
        dropTimer.setProcessor(dbSaveProcessor);
        dropTimer.startWithInterval(config.getDropQueueToDbTimerTime(), config.getDropQueueToDbTimerTime());
        if (config.getTag() != null) {
            sendTimer.setProcessor(new BatchSendProcessor(new DbReader(repository), new HttpSender(config.getTag()), new DbCleaner(repository)));
            sendTimer.startWithInterval(config.getSendTimerTime(), config.getSendTimerTime());
        }
    }

    public void sendEvent(Event event) {
        if (config.isEnable()) {
            queue.addEvent(event);
        }
    }

    public int getQueueLimit() {
        return config.getSizeEventsQueue();
    }

    public int getDbLimit() {
        return config.getSizeEventsDB();
    }

    public int getRequestBatchSize() {
        return config.getSendEventsCount();
    }
}
