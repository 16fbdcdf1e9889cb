/*
 * Keeps the SDK's listeners in static storage: one init listener and, for each FormType, one
 * form-load and one form-show listener. Putting a listener for a type replaces the earlier one.
 * Getters return null when nothing is set and log that at debug level, so callers must check the
 * result.
 */
package com.jalsanex.nebulacxsdk;

import java.util.HashMap;

class CallbacksManager {
    /**
     * Static, so one listener per type is kept for the whole process.
     */
    private static HashMap<FormType, NebulaFormLoadListener> formLoadListeners = new HashMap<>();
    private static HashMap<FormType, NebulaFormShowListener> formShowListeners = new HashMap<>();

    private static NebulaInitListener initListener;

    static NebulaInitListener getInitListener() {
        if (initListener == null) {
            NebulaLogger.log("CallbacksManager | getInitListener | NebulaInitListener is null", LogPriority.DEBUG);
        }

        return initListener;
    }

    static void setInitListener(NebulaInitListener initListener) {
        CallbacksManager.initListener = initListener;
    }

    static void putFormLoadListener(FormType type, NebulaFormLoadListener listener) {
        CallbacksManager.formLoadListeners.put(type, listener);
    }

    static void putFormShowListener(FormType type, NebulaFormShowListener listener) {
        CallbacksManager.formShowListeners.put(type, listener);
    }

    static NebulaFormShowListener getFormShowListener(FormType type) {
        NebulaFormShowListener listener = CallbacksManager.formShowListeners.get(type);

        if (listener == null) {
            NebulaLogger.log("CallbacksManager | getFormShowListener | NebulaFormShowListener is null", LogPriority.DEBUG);
        }

        return listener;
    }

    /**
     * Stores null instead of removing the key, so getFormShowListener then returns null and logs
     * it.
     */
    static void clearFormShowListener(FormType type) {
        CallbacksManager.formShowListeners.put(type, null);
    }

    static NebulaFormLoadListener getFormLoadListener(FormType type) {
        NebulaFormLoadListener listener = CallbacksManager.formLoadListeners.get(type);

        if (listener == null) {
            NebulaLogger.log("CallbacksManager | getFormLoadListener | NebulaFormLoadListener is null", LogPriority.DEBUG);
        }

        return listener;
    }
}
