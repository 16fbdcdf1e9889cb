/*
 * Static helpers that post, delay or cancel Runnables on the main thread through one shared
 * Handler. The handler is built when the class loads, from ComfortApplication.getInstance(), so
 * first use must come after the application's onCreate.
 */
package com.ge.comfort;

import android.os.Handler;

public class MainQueue {

    private static Handler mainHandler = new Handler(ComfortApplication.getInstance().getMainLooper());

    public static boolean post(Runnable r){
        return mainHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis){
        return mainHandler.postDelayed( r, delayMillis );
    }

    public static void cancelAll(){
        // A null token removes every pending callback and message on the handler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void cancel(Runnable r ){
        mainHandler.removeCallbacks( r );
    }
}
