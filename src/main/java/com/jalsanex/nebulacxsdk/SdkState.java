/*
 * Holds SDK-wide state in static fields: form and load counts, background and foreground
 * timestamps and durations, whether a form is showing or loaded, the form config, form ids and
 * retry tasks per FormType, per-form flags and the current transition. Every member is static, so
 * values last for the process and are shared by all callers through plain HashMaps and fields.
 * Classes such as BackgroundTimeTracker and ShowWebViewModule read and write them through the
 * accessors.
 */
package com.jalsanex.nebulacxsdk;

import java.util.HashMap;
import java.util.Map;

class SdkState {
    private static int formCount;
    private static int loadCount;
    private static long backgroundStartTime;
    private static long foregroundStartTime;
    private static long backgroundDuration;
    private static long foregroundDuration;
    private static int sessionCount;

    private static boolean formShowing;
    private static boolean formLoaded;
    /**
     * Starts as a fresh FormConfig, so getConfig returns null only after setConfig is given null.
     */
    private static FormConfig config = new FormConfig();
    private static Map<FormType, Integer> formIdsByType = new HashMap<>();

    /**
     * Starts at 1 until setDisplayMode changes it.
     */
    private static int displayMode = 1;

    /**
     * Null means no transition; startNebulaActivity then skips the animation override.
     */
    private static TransitionType transitionType = null;
    private static Map<Integer, Boolean> formFlags = new HashMap<>();
    private static boolean inTransition = false;
    /**
     * One retry run per FormType; ShowWebViewModule cancels the stored one before putting a new
     * one.
     */
    private static Map<FormType, RetryModule> retryTasksByType = new HashMap<>();

    /**
     * Boxes the primitive field, so the result is never null; before any set it is 0.
     */
    static Long getBackgroundDuration() {
        return backgroundDuration;
    }

    static Long getForegroundDuration() {
        return foregroundDuration;
    }

    static int getSessionCount() {
        return sessionCount;
    }

    public static TransitionType getTransitionType() {
        return transitionType;
    }

    static void setDisplayMode(int displayMode) {
        SdkState.displayMode = displayMode;
    }

    static void setFormIdByType(int formId, FormType type) {
        SdkState.formIdsByType.put(type, formId);
    }

    static void setFormFlag(int formId, boolean flag) {
        SdkState.formFlags.put(formId, flag);
    }

    static void setBackgroundStartTime(long backgroundStartTime) {
        SdkState.backgroundStartTime = backgroundStartTime;
    }

    static void setConfig(FormConfig config) {
        SdkState.config = config;
    }

    /**
     * Replaces the earlier task for the type without cancelling it, so callers cancel first.
     */
    static void setRetryTask(FormType type, RetryModule retryTask) {
        SdkState.retryTasksByType.put(type, retryTask);
    }

    public static void setInTransition(boolean inTransition) {
        SdkState.inTransition = inTransition;
    }

    public static boolean isInTransition() {
        return SdkState.inTransition;
    }

    /**
     * Returns 0 for a type with no stored id.
     */
    static int getFormIdByType(FormType type) {
        return SdkState.formIdsByType.get(type) == null ? 0 : SdkState.formIdsByType.get(type);
    }

    static void setFormCount(int formCount) {
        SdkState.formCount = formCount;
    }

    static void setForegroundStartTime(long foregroundStartTime) {
        SdkState.foregroundStartTime = foregroundStartTime;
    }

    static void setFormShowing(boolean formShowing) {
        SdkState.formShowing = formShowing;
    }

    static boolean isFormShowing() {
        return SdkState.formShowing;
    }

    static void setLoadCount(int loadCount) {
        SdkState.loadCount = loadCount;
    }

    static void setBackgroundDuration(long backgroundDuration) {
        SdkState.backgroundDuration = backgroundDuration;
    }

    static void setFormLoaded(boolean formLoaded) {
        SdkState.formLoaded = formLoaded;
    }

    static boolean isFormLoaded() {
        return SdkState.formLoaded;
    }

    static long getBackgroundStartTime() {
        return SdkState.backgroundStartTime;
    }

    /**
     * Returns null, not false, for a form id that was never set.
     */
    static Boolean getFormFlag(int formId) {
        return SdkState.formFlags.get(formId);
    }

    static void setForegroundDuration(long foregroundDuration) {
        SdkState.foregroundDuration = foregroundDuration;
    }

    static long getForegroundStartTime() {
        return SdkState.foregroundStartTime;
    }

    static FormConfig getConfig() {
        return SdkState.config;
    }

    static int getDisplayMode() {
        return SdkState.displayMode;
    }

    static Integer getFormCount() {
        return SdkState.formCount;
    }

    static Integer getLoadCount() {
        return SdkState.loadCount;
    }

    static RetryModule getRetryTask(FormType type) {
        return SdkState.retryTasksByType.get(type);
    }
}
