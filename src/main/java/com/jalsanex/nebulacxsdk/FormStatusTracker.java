package com.jalsanex.nebulacxsdk;

/**
 * Process-wide status of the SDK and its forms.
 */
class FormStatusTracker {

    enum FormStatus {
        NOT_INIT,
        INIT,
        LOADING,
        LOADED,
        SHOWING,
        SUBMIT_PENDING
    }

    private static volatile FormStatus status = FormStatus.NOT_INIT;

    static FormStatus getStatus() {
        return status;
    }

    static void setStatus(FormStatus newStatus) {
        NebulaLogger.log("FormStatusTracker | setStatus | " + status + " -> " + newStatus, LogPriority.DEBUG);
        status = newStatus;
    }

    /**
     * True once an init has succeeded, until a later init fails.
     */
    static boolean isInitialized() {
        return status != FormStatus.NOT_INIT;
    }

    static boolean isInForeground() {
        return !ContextManager.getInstance().isInBackground();
    }
}
