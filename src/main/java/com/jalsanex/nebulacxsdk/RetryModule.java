/*
 * Runs a RetryTask up to retryDelays.getCount() times on the calling thread, sleeping the matching
 * delay before each attempt, and reports through a RetryListener. It stops at the first attempt
 * whose execute() returns true. cancel() sets a flag that doTask checks around each sleep and
 * attempt, and a cancelled run returns without any listener call.
 */
package com.jalsanex.nebulacxsdk;

class RetryModule {

    /**
     * volatile so a cancel() from another thread is seen by the looping thread.
     */
    private volatile boolean cancelled;
    private RetryListener listener;
    private RetryDelays retryDelays;
    private RetryTask task;

    private RetryListener noOpListener = new RetryListener() {
        @Override
        public void onRetriesResultSuccess(int position) {
            //no op listener
        }

        @Override
        public void onRetryAttempt(int position, int retryNumbers) {
            //no op listener
        }

        @Override
        public void onRetriesResultFail() {
            //no op listener
        }
    };

    private void log(String textForLog) {
        NebulaLogger.log(textForLog, LogPriority.DEBUG);
    }

    RetryModule(RetryTask task, RetryDelays retryDelays, RetryListener listener) {
        this.retryDelays = retryDelays;
        this.listener = listener;
        this.task = task;
        this.cancelled = false;
    }

    void doTask() {
        if (task == null || retryDelays == null) {
            log("RetryModule | doTask | Wrong input data. RetryTask on RetryData is NULL");
            return;
        }
        if (listener == null) {
            listener = noOpListener;
        }
        int retryCount = retryDelays.getCount();
        // Attempts are numbered from 1: with 3 slots and a task that succeeds on its second try,
        // the listener gets onRetryAttempt(1, 3), onRetryAttempt(2, 3), then
        // onRetriesResultSuccess(2); with 0 slots it goes straight to onRetriesResultFail.
        for (int i = 1; i <= retryCount; i++) {
            long delay = 0;
            if(cancelled) {
                log("RetryModule | doTask | Cancel - 1");
                return;
            }
            try {
                delay = retryDelays.getDelay(i - 1);
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                log("RetryModule | doTask | Error on set delay. Message: " + e);
            }
            if(cancelled) {
                log("RetryModule | doTask | Cancel - 2");
                return;
            }
            listener.onRetryAttempt(i, retryCount);
            if (task.execute()) {
                if(cancelled) {
                    log("RetryModule | doTask | Cancel - 3");
                    return;
                }
                log("RetryModule | doTask | Task execute successfully on " + i + " retry");
                listener.onRetriesResultSuccess(i);
                return;
            }
            if(cancelled) {
                log("RetryModule | doTask | Cancel - 4");
                return;
            }
        }
        listener.onRetriesResultFail();
    }

    void cancel(){
        log("RetryModule | cancel | Do cancel");
        cancelled = true;
    }

}
