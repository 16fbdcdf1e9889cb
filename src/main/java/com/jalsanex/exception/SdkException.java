/*
 * Checked exception that carries only a message string for SDK errors.
 */
package com.jalsanex.exception;

public class SdkException extends Exception {
    public SdkException(String err) { super(err); }
}
