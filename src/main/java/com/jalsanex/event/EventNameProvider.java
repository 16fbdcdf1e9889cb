/*
 * Declares a single accessor that returns an event's name string.
 */
package com.jalsanex.event;

public interface EventNameProvider {
    String getEventName();
}
