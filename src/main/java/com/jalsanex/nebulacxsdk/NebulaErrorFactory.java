/*
 * A singleton lookup from numeric SDK error codes to NebulaError objects with fixed English
 * messages. getError builds a new NebulaError for a code in the table and returns null for any
 * other code, so callers must check for null. createUnknownError instead returns code 10001 with
 * the caller's message; that code is not in the table.
 */
package com.jalsanex.nebulacxsdk;

import java.util.HashMap;
import java.util.Map;

class NebulaErrorFactory {

    private Map<Integer, String> errorMessages;
    private static NebulaErrorFactory instance;

    private NebulaErrorFactory() {
        errorMessages = new HashMap<>();

        errorMessages.put(10010, "Request Timeout");
        errorMessages.put(10011, "No internet connection available");
        errorMessages.put(10012, "Server communication error");
        errorMessages.put(10020, "Invalid Identifier - propertyID");
        errorMessages.put(10021, "Invalid Identifier - secretToken");
        errorMessages.put(10022, "Unsupported device version");
        errorMessages.put(10023, "Application context is NULL");
        errorMessages.put(10024, "Invalid Identifier - formID doesn't exist in the config");
        errorMessages.put(10025, "TransitionType can't be NULL");
        errorMessages.put(10040, "Could not load Form");
        errorMessages.put(10041, "Could not show Form");
        errorMessages.put(10030, "SDK not initialized");
    }

    static public synchronized NebulaErrorFactory getInstance() {
        if (instance == null) {
            instance = new NebulaErrorFactory();
        }
        return instance;
    }

    /**
     * Returns a new object on each call, e.g. 10011 gives the no-internet message while 10002
     * gives null.
     */
    public NebulaError getError(int errorcode) {
        if (errorMessages == null || !errorMessages.containsKey(errorcode)) {
            return null;
        }

        return new NebulaError(errorcode, errorMessages.get(errorcode));
    }

    public NebulaError createUnknownError(String errorMessage) {
        return new NebulaError(10001, errorMessage);
    }
}
