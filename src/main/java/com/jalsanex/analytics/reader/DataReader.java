/*
 * Single-method contract through which callers pull a batch of data as an untyped List.
 */
package com.jalsanex.analytics.reader;

import java.util.List;

public interface DataReader {
    List read();
}
