/*
 * Contract for handing a MainThreadTask off to run later.
 */
package com.jalsanex.nebulacxsdk;

interface CallbackExecutor {
    void post(final MainThreadTask task);
}
