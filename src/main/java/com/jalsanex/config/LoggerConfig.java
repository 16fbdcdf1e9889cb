/*
 * Holds the logger's timing, capacity, tag and on/off settings, and can only be created through
 * the nested LoggerConfigBuilder. The builder starts from defaults, and each with-method overrides
 * one value and returns the builder for chaining. build() copies the builder's current values into
 * a new LoggerConfig through its private setters. There are no public setters, so a built config
 * cannot be changed from outside. A builder can be reused, and each build() produces a separate
 * instance.
 */
package com.jalsanex.config;

public class LoggerConfig {

    //General Settings
    private int sendTimerTime;
    private int dropQueueToDbTimerTime;
    private int sizeEventsQueue;
    private int sizeEventsDB;
    private int sendEventsCount;
    private boolean enable;
    private String tag;

    /**
     * Any value not overridden keeps the default below. For example, new
     * LoggerConfigBuilder().withTag("app").build() yields sendEventsCount 250 and sizeEventsQueue
     * 20. No value is range-checked, so zero or negative numbers pass through unchanged.
     */
    public static class LoggerConfigBuilder {

        private int sendTimerTime = 900000;
        private int dropQueueToDbTimerTime = 60000;
        private int sizeEventsQueue = 20;
        private int sizeEventsDB = 100000;
        private int sendEventsCount = 250;
        private String tag = null;
        private boolean enable = true;

        public LoggerConfigBuilder withTag(String tag){
            this.tag = tag;
            return this;
        }

        public LoggerConfigBuilder withEnable(boolean enable){
            this.enable = enable;
            return this;
        }

        /**
         * Copies every builder field into a fresh instance. The nested class is allowed to call
         * the outer class's private constructor and setters.
         */
        public LoggerConfig build(){
            LoggerConfig loggerConfig = new LoggerConfig();

            loggerConfig.setSendTimerTime(sendTimerTime);
            loggerConfig.setDropQueueToDbTimerTime(dropQueueToDbTimerTime);
            loggerConfig.setSizeEventsQueue(sizeEventsQueue);
            loggerConfig.setSizeEventsDB(sizeEventsDB);
            loggerConfig.setSendEventsCount(sendEventsCount);
            loggerConfig.setEnable(enable);
            loggerConfig.setTag(tag);

            return loggerConfig;
        }

        /**
         * The order of with-calls does not matter, because build() reads whatever each field holds
         * at the moment it runs.
         */
        public LoggerConfigBuilder withDropQueueToDbTimerTime(int dropQueueToDbTimerTime) {
            this.dropQueueToDbTimerTime = dropQueueToDbTimerTime;
            return this;
        }

        public LoggerConfigBuilder withSizeEventsQueue(int sizeEventsQueue) {
            this.sizeEventsQueue = sizeEventsQueue;
            return this;
        }

        public LoggerConfigBuilder withSizeEventsDB(int sizeEventsDB) {
            this.sizeEventsDB = sizeEventsDB;
            return this;
        }

        public LoggerConfigBuilder withSendEventsCount(int sendEventsCount) {
            this.sendEventsCount = sendEventsCount;
            return this;
        }

        public LoggerConfigBuilder withSendTimerTime(int sendTimerTime){
            this.sendTimerTime = sendTimerTime;
            return this;
        }
    }

    //Private setters

    private void setSendTimerTime(int sendTimerTime) {
        this.sendTimerTime = sendTimerTime;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private void setEnable(boolean enable) {
        this.enable = enable;
    }

    private void setDropQueueToDbTimerTime(int dropQueueToDbTimerTime) {
        this.dropQueueToDbTimerTime = dropQueueToDbTimerTime;
    }

    private void setSizeEventsQueue(int sizeEventsQueue) {
        this.sizeEventsQueue = sizeEventsQueue;
    }

    private void setSizeEventsDB(int sizeEventsDB) {
        this.sizeEventsDB = sizeEventsDB;
    }

    private void setSendEventsCount(int sendEventsCount) {
        this.sendEventsCount = sendEventsCount;
    }

    //Getters

    public int getDropQueueToDbTimerTime() {
        return dropQueueToDbTimerTime;
    }

    public int getSizeEventsQueue() {
        return sizeEventsQueue;
    }

    public int getSizeEventsDB() {
        return sizeEventsDB;
    }

    public int getSendEventsCount() {
        return sendEventsCount;
    }

    public boolean isEnable(){ return this.enable; }

    public String getTag() {
        return tag;
    }

    /**
     * Private, so instances come only from LoggerConfigBuilder.build().
     */
    private LoggerConfig() {
    }

    public int getSendTimerTime() {
        return sendTimerTime;
    }

    @Override
    public String toString() {
        // The tag is not included in this text.
        return "LoggerConfig{" +
                "sendTimerTime=" + sendTimerTime +
                ", dropQueueToDbTimerTime=" + dropQueueToDbTimerTime +
                ", sizeEventsQueue=" + sizeEventsQueue +
                ", sizeEventsDB=" + sizeEventsDB +
                ", sendEventsCount=" + sendEventsCount +
                ", isEnable=" + enable +
                '}';
    }

}
