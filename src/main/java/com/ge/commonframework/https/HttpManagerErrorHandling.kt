/*
 * Installs a process-wide RxJava 2 error handler for errors that could not be delivered to a
 * subscriber. Network and interrupt errors are dropped, null-pointer, illegal-argument and
 * illegal-state errors go to the current thread's uncaught exception handler, and anything else is
 * logged. A later setupErrorHandlingRx2 call replaces the handler.
 */
package com.ge.commonframework.https

import com.ge.commonframework.systemUtility.GeLog
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException

/**
 * RxJava2 Exception handling
 */
object HttpManagerErrorHandling{
    @JvmStatic
    fun setupErrorHandlingRx2() {
        RxJavaPlugins.setErrorHandler { e ->
            var e = e
            // Unwrapping first lets the checks below match the real cause; a null cause fails
            // every check and is logged.
            if (e is UndeliverableException) {
                e = e.cause
            }
            if (e is IOException || e is SocketException) {
                // network errors are ignored
                return@setErrorHandler
            }
            if (e is InterruptedException) {
                // interruptions are ignored
                return@setErrorHandler
            }
            if (e is NullPointerException || e is IllegalArgumentException) {
                // passed on to the thread's uncaught exception handler
                Thread.currentThread().uncaughtExceptionHandler
                    .uncaughtException(Thread.currentThread(), e)
                return@setErrorHandler
            }
            if (e is IllegalStateException) {
                // passed on to the thread's uncaught exception handler
                Thread.currentThread().uncaughtExceptionHandler
                    .uncaughtException(Thread.currentThread(), e)
                return@setErrorHandler
            }
            GeLog.logChunked("i", "HttpManagerErrorHandling", "Undeliverable exception received, not sure what to do:$e")
        }
    }
}
