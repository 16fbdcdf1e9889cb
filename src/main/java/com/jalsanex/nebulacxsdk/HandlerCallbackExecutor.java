/*
 * Runs each posted MainThreadTask on the main thread by wrapping it in a Runnable for a Handler
 * bound to the main Looper.
 */
package com.jalsanex.nebulacxsdk;

import android.os.Handler;
import android.os.Looper;

class HandlerCallbackExecutor implements CallbackExecutor {
    private Handler handler;

    public HandlerCallbackExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(final MainThreadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
