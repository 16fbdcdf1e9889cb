/*
 * A single no-argument action, posted through CallbackExecutor.
 */
package com.jalsanex.nebulacxsdk;

interface MainThreadTask {
    void run();
}
