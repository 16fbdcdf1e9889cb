/*
 * Callback reporting only whether an operation succeeded or failed.
 */
package com.ge.comfort.applianceUi.waterfilter;

public interface EventResultListener{
    void onSuccess();
    void onFailure();
}
