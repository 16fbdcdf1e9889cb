/*
 * Holds the pause before each retry attempt: the first is always 0 and the rest share one delay,
 * e.g. count 3 with delay 500 gives 0, 500, 500 and the toString "Retries(in milliseconds): 0,
 * 500, 500".
 */
package com.jalsanex.nebulacxsdk;

class RetryDelays {

    private long[] delays;

    RetryDelays(int count) {
        this(count, 0);
    }

    RetryDelays(int count, long delay) {
        this.delays = buildDelays(count, delay);
    }

    private long[] buildDelays(int count, long delay) {
        long[] retries = new long[count];
        for (int i = 0; i < retries.length; i++) {
            retries[i] = (i == 0) ? 0 : delay;
        }
        return retries;
    }

    long getDelay(int index) {
        long delay = 0;
        // An index past the end gives 0 instead of throwing.
        if (index <= (delays.length - 1)) {
            delay = delays[index];
        }
        return delay;
    }

    int getCount() {
        return delays.length;
    }

    @Override
    public String toString() {
        String log = "Retries(in milliseconds): ";
        for (int i = 0; i < this.delays.length; i++) {
            log += this.delays[i];
            log += (i == (this.delays.length - 1)) ? "" : ", ";
        }
        return log;
    }

}
