package com.jalsanex.storage;

/**
 * SQL for EventRepository.query/removeByQuery; its values go in as bound arguments.
 */
public interface EventQuery {
    String getSql();

    String[] getArgs();
}
