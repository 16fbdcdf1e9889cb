/*
 * Storage contract for events: count them, add one, query or delete by EventQuery, and delete a
 * single event.
 */
package com.jalsanex.storage;

import com.jalsanex.exception.SdkException;

import java.util.List;

public interface EventRepository<T> {

    int size();
    void add(T event) throws SdkException;
    List<T> query(EventQuery query);
    void removeByQuery(EventQuery query);
    void remove(T event);

}
