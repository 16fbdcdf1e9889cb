/*
 * Sends two analytics events to Firebase Analytics through one shared instance: a websocket
 * message received and a websocket request sent. Each method packs its string arguments into a
 * Bundle and writes a debug trace. It logs the event only when the context read from
 * ApplianceMangerKt.instance is non-null. Otherwise the event is dropped with no error.
 */
package com.ge.commonframework.applianceManager

import android.content.Context
import android.os.Bundle
import com.ge.commonframework.systemUtility.GeLog
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseLogManager {
    companion object {
        /**
         * Created eagerly when the class loads, so every getInstance call returns this same
         * object.
         */
        private val instance: FirebaseLogManager = FirebaseLogManager()
        @JvmStatic
        fun getInstance(): FirebaseLogManager = instance
    }

    // Events are only sent to Firebase while the appliance manager holds the app's context
    private val context: Context?
        get() = ApplianceMangerKt.instance.getContext()

    fun logWebsocketReceived(path: String, code: String, reason: String, message: String) {
        GeLog.debug(FirebaseLogManager::class.java.simpleName, "[websocketReceived]: "+"IN")
        val params = Bundle()
        params.putString("path", path)
        params.putString("code", code)
        params.putString("reason", reason)
        params.putString("message", message)
        // The context getter is re-read on every call, so a null context drops only this event;
        // later calls send again once a context is present.
        context?.let {
            GeLog.debug(FirebaseLogManager::class.java.simpleName, "[websocketReceived]: "+"path: " + path + " /code: " + code
            + " /reason: " + reason + " /message: " + message)
            FirebaseAnalytics.getInstance(it).logEvent("websocket_received", params)
        }
    }

    fun logWebsocketRequested(key: String, value: String, to: String) {
        GeLog.debug(FirebaseLogManager::class.java.simpleName, "[websocketRequested]: "+"IN")
        val params = Bundle()
        params.putString("key", key)
        params.putString("value", value)
        params.putString("to", to)
        context?.let {
            GeLog.debug(FirebaseLogManager::class.java.simpleName, "[websocketRequested22]: "+"key: " + key + " /value: " + value + " /to: " + to)
            FirebaseAnalytics.getInstance(it).logEvent("websocket_requested", params)
        }
    }
}
