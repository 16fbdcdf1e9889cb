/*
 * Declares an empty public class; file logging is handled elsewhere.
 */
package com.ge.commonframework.systemUtility;

public class FileLogger {
}
