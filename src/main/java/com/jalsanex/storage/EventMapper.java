/*
 * Converts events to stored text and back; the row id is supplied when reading.
 */
package com.jalsanex.storage;

public interface EventMapper<T> {

    String serialize(T obj);
    T deserialize(int id, String data);

}
