package com.jalsanex.event;

/**
 * Where an event was raised.
 */
public enum EventOrigin {
    /**
     * Passed to the BaseEvent constructor. Every event shown uses Sdk except InitEvent, which
     * passes null.
     */
    Sdk,
    FormFeedBack
}
