/*
 * Starts SDK initialization by registering a non-exported receiver for the INIT broadcast and then
 * starting the background INIT work whose result that broadcast carries.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

class InitModule {

    static void executeInitAsync(Context context) {
        NebulaLogger.log("InitModule | executeInitAsync", LogPriority.DEBUG);
        IntentFilter intentFilterInit = new IntentFilter("com.jalsanex.nebulacxsdk.intent.action.ACTION_INIT");
        intentFilterInit.addCategory(Intent.CATEGORY_DEFAULT);
        InitReceiver initReceiver = new InitReceiver();
        // Registered before the service starts, so a receiver is already in place when the result
        // broadcast is sent.
        ContextCompat.registerReceiver(context, initReceiver, intentFilterInit, ContextCompat.RECEIVER_NOT_EXPORTED);
        new IntentServiceStarter(context, IntentType.INIT).start();
    }
}
