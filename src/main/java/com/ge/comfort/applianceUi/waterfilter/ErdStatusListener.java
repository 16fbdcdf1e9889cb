/*
 * Callback taking actual, required and a third status value as strings.
 */
package com.ge.comfort.applianceUi.waterfilter;

public interface ErdStatusListener {
    void onStatus(String actualStatus, String requiredStatus, String status);
}
