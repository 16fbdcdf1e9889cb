/*
 * Reads stored events and, if the device is online, sends them in batch-size pages from a new
 * five-thread pool; each page's events are removed from the store when its send succeeds. A
 * synchronized counter tracks the pages that have not yet answered. A static busy flag, shared by
 * every instance, blocks overlapping runs until that counter returns to zero, at which point the
 * pool is shut down and the flag cleared.
 */
package com.jalsanex.processor;

import com.jalsanex.sdk.Connectivity;
import com.jalsanex.analytics.SdkSettings;
import com.jalsanex.analytics.reader.DataReader;
import com.jalsanex.analytics.sender.SendCallback;
import com.jalsanex.analytics.sender.Sender;
import com.jalsanex.cleanup.EventCleaner;
import com.jalsanex.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BatchSendProcessor implements Processor {
    private DataReader eventReader;
    private Sender eventSender;
    private EventCleaner eventStore;

    // Shared by all instances; set while a send run is in progress.
    private static volatile boolean busy;

    private class SendTask implements Runnable {
        private Sender sender;
        private List events;
        private SendCallback callback;

        SendTask(Sender sender, List events, SendCallback callback) {
            this.sender = sender;
            this.events = events;
            this.callback = callback;
        }

        @Override
        public void run() {
            sender.send(events, callback);
        }
    }


    private int batchSize;
    private ExecutorService executor;
    /**
     * Counts the pages that have been submitted but not yet answered, plus one while pages are
     * still being submitted. The call that brings it to zero shuts the pool down and clears busy.
     */
    private int activeThreads = 0;


    /**
     * Pages are numbered from 1. With a batch size of 50 and 120 events, page 3 gets lastIndex 150
     * and firstIndex 100; because 120 < 150, its size shrinks to 20, so it copies items 100 to
     * 119.
     */
    private List getPage(int pageNum, List data)
    {
        List page;
        page = new ArrayList<>();
        int lastIndex = getBatchSize() * pageNum;
        int firstIndex = lastIndex - getBatchSize();
        int size = getBatchSize();

        if(data.size() < lastIndex)
        {
            size = data.size() - firstIndex;
        }

        for (int i = firstIndex; i < firstIndex + size; i++) {
            page.add(data.get(i));
        }
        return page;
    }

    private void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    private int getBatchSize()
    {
        return this.batchSize;
    }

    /**
     * Synchronized on the instance so that the run thread and the sender callbacks change the
     * counter one at a time.
     */
    private synchronized void incrementThreads() {
        Logger.debug("CooladataProcessor | incrementRequestsThreadsCounter | Before increment: " + activeThreads);
        activeThreads++;
        Logger.debug("CooladataProcessor | incrementRequestsThreadsCounter | After increment: " + activeThreads);
    }

    private synchronized void decrementThreads() {
        Logger.debug("CooladataProcessor | decrementRequestsThreadsCounter | Before increment: " + activeThreads);
        activeThreads--;
        Logger.debug("CooladataProcessor | decrementRequestsThreadsCounter | After increment: " + activeThreads);
        // Only the call that brings the counter to zero shuts down the pool and clears busy; that
        // call may run on a callback's thread or on the run thread at the end of process.
        if (activeThreads == 0) {
            executor.shutdown();
            Logger.debug("CooladataProcessor | decrementRequestsThreadsCounter | ServiceExecutor successfully shutdown");
            busy = false;
        }
    }

    private  SendCallback callback = new SendCallback() {
        @Override
        public void onSuccess(List list) {
            Logger.debug("CooladataProcessor | onRequestSuccess | Request success");
            // Removes only the events the sender reports in its success list.
            eventStore.removeData(list);
            decrementThreads();
        }

        @Override
        public void onError() {
            Logger.debug("CooladataProcessor | onRequestSuccess | Request success");
            decrementThreads();
        }
    };

    public BatchSendProcessor(DataReader eventReader, Sender eventSender, EventCleaner eventStore) {
        this.eventReader = eventReader;
        this.eventSender = eventSender;
        this.eventStore = eventStore;
    }

    @Override
    public void process() {
        List events;

        // Because busy is static, a run on any instance blocks all others until its last page
        // answers.
        if (busy) {
            Logger.debug("CooladataProcessor | process | Processor is busy. Skip current attempt.");
            return;
        }

        busy = true;

        if (!Connectivity.getInstance().isOnline()) {
            Logger.debug("CooladataProcessor | process | Network is offline");
            // Each early return clears busy so that a later call can try again.
            busy = false;
            return;
        }

        Logger.debug("CooladataProcessor | process | Process: getting data");
        events = eventReader.read();
        Logger.debug("CooladataProcessor | process | Event count: " + events.size());

        if (events.size() == 0) {
            Logger.debug("CooladataProcessor | process | There is no data to sending");
            busy = false;
            return;
        }

        Logger.debug("CooladataProcessor | process | Process: sending data");
        setBatchSize(SdkSettings.getInstance().getRequestBatchSize());
        executor = Executors.newFixedThreadPool(5);
        // Float division followed by a ceiling: 120 events at a batch size of 50 gives 2.4, so 3
        // requests.
        int requestsCount = (int) Math.ceil((float) events.size() / getBatchSize());
        Logger.debug("CooladataProcessor | process | Requests count: " + requestsCount);
        // Keeps the counter above zero while pages are being submitted, so a fast callback cannot
        // shut the pool down before the loop finishes.
        incrementThreads();
        for (int i = 1; i <= requestsCount; i++) {
            List page = getPage(i, events);
            // Counted before submitting, so the page is covered even if its callback fires at
            // once.
            incrementThreads();
            executor.submit(new SendTask(eventSender, page, callback));
        }
        // Releases the hold taken before the loop; if every page has already answered, this call
        // does the shutdown.
        decrementThreads();
        Logger.debug("CooladataProcessor | process | Process: finished");
    }
}
