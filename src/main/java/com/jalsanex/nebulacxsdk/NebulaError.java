package com.jalsanex.nebulacxsdk;

import java.io.Serializable;

/**
 * An SDK error: a code from NebulaErrorFactory and its message. Serializable, because it travels
 * in the init broadcast.
 */
public class NebulaError implements Serializable {

    private final int code;
    private final String message;

    NebulaError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NebulaError{code=" + code + ", message='" + message + "'}";
    }
}
