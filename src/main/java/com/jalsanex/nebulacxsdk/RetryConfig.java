/*
 * Immutable retry settings for the preload and show phases. The constructor and setters are
 * private, so outside code can only get one from RetryConfigBuilder, which copies its fields in
 * build(). Values are stored without checks. The preload count and timeout drive RetryDelays and
 * FormLoadRetryTask.
 */
package com.jalsanex.nebulacxsdk;

class RetryConfig {

    /**
     * Number of load attempts; RetryDelays makes one slot per attempt, so 0 means no attempt and
     * straight failure, and a negative count throws NegativeArraySizeException at new long[count].
     */
    private int preloadRetriesCount;
    /**
     * Milliseconds: FormLoadRetryTask passes it to Timer.schedule as the longest wait per attempt.
     */
    private long preloadRetriesTimeout;
    private int showRetriesCount;
    private long showRetriesTimeout;

    private void setPreloadRetriesCount(int preloadRetiesCount) {
        this.preloadRetriesCount = preloadRetiesCount;
    }

    private void setPreloadRetriesTimeout(long preloadRetiesTimeout) {
        this.preloadRetriesTimeout = preloadRetiesTimeout;
    }

    private void setShowRetriesCount(int showRetiesCount) {
        this.showRetriesCount = showRetiesCount;
    }

    private void setShowRetriesTimeout(long showRetiesTimeout) {
        this.showRetriesTimeout = showRetiesTimeout;
    }



    long getPreloadRetriesTimeout() {
        return preloadRetriesTimeout;
    }

    int getShowRetriesCount() {
        return showRetriesCount;
    }

    long getShowRetriesTimeout() {
        return showRetriesTimeout;
    }

    private RetryConfig() {
    }

    int getPreloadRetriesCount() {
        return preloadRetriesCount;
    }

    @Override
    public String toString() {
        return "RetryConfig{" +
                "preloadRetiesCount=" + preloadRetriesCount +
                ", preloadRetiesTimeout=" + preloadRetriesTimeout +
                ", showRetiesCount=" + showRetriesCount +
                ", showRetiesTimeout=" + showRetriesTimeout +
                '}';
    }

    static class RetryConfigBuilder {

        /**
         * Defaults for any setter not called: 5 preload attempts of up to 15 * 1000 = 15000 ms
         * each, and 1 show attempt with 30000.
         */
        private int preloadRetriesCount = 5;
        private long preloadRetriesTimeout = 15 * 1000;
        private int showRetriesCount = 1;
        private long showRetriesTimeout = 30 * 1000;

        RetryConfigBuilder() {
        }

        public RetryConfigBuilder setPreloadRetriesCount(int preloadRetiesCount) {
            this.preloadRetriesCount = preloadRetiesCount;
            return this;
        }

        public RetryConfigBuilder setPreloadRetriesTimeout(long preloadRetiesTimeout) {
            this.preloadRetriesTimeout = preloadRetiesTimeout;
            return this;
        }

        public RetryConfigBuilder setShowRetriesCount(int showRetiesCount) {
            this.showRetriesCount = showRetiesCount;
            return this;
        }

        public RetryConfigBuilder setShowRetriesTimeout(long showRetiesTimeout) {
            this.showRetriesTimeout = showRetiesTimeout;
            return this;
        }

        /**
         * Each build() makes a new RetryConfig, so later setter calls on the builder don't alter
         * configs already built.
         */
        public RetryConfig build() {
            RetryConfig retryConfig = new RetryConfig();

            retryConfig.setPreloadRetriesCount(preloadRetriesCount);
            retryConfig.setPreloadRetriesTimeout(preloadRetriesTimeout);
            retryConfig.setShowRetriesCount(showRetriesCount);
            retryConfig.setShowRetriesTimeout(showRetriesTimeout);
            return retryConfig;
        }
    }

}
