/*
 * Callbacks from RetryModule; position is the 1-based attempt number.
 */
package com.jalsanex.nebulacxsdk;

interface RetryListener {
    void onRetriesResultSuccess(int position);
    void onRetryAttempt(int position, int retryNumbers);
    void onRetriesResultFail();
}
