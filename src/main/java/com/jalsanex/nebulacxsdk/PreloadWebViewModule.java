/*
 * Preloads a form into the FormWebView kept for its form type and reports the outcome to a
 * NebulaFormLoadListener. loadForm checks that no form is displaying and that the form exists and
 * validates, stores the listener, and then preloadWebView prepares the view and starts a
 * background thread. On that thread doLoad wraps a FormLoadRetryTask in a RetryModule: each
 * attempt posts loadUrl to the main thread and blocks until the view is marked loaded or a timeout
 * fires. LoadRetryCallback turns the result into view state, FormStatusTracker status and a
 * listener callback on the main thread. A new load cancels the RetryModule stored for its form
 * type.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.LoadFormCallbackEvent;

import java.util.Timer;
import java.util.TimerTask;

class PreloadWebViewModule {

    /**
     * Throws NebulaErrorException from the two checks before anything changes; the listener is
     * stored only after they pass, and a later failed retry run reaches it through
     * onFormLoadFailed instead.
     */
    static void loadForm(int formId, FormType formType, NebulaFormLoadListener listener) throws NebulaErrorException {
        NebulaLogger.log("PreloadWebViewModule | loadForm | formId: " + formId, LogPriority.INFO);

        // Error 10040 when a form is already displaying, 10024 when the id is unknown or the form
        // fails validation.
        if (!NebulaActivity.isNotDisplaying()) {
            NebulaLogger.log("PreloadWebViewModule | showForm | Some form already displaying. We can't load form " + formId, LogPriority.DEBUG);
            throw new NebulaErrorException(NebulaErrorFactory.getInstance().getError(10040));
        }

        FormModel form = FormManager2.getFormById(formId);
        if (form == null || !FormManager2.validateForm(form)) {
            NebulaLogger.log("PreloadWebViewModule | loadForm | Didn't found form by ID " + formId + " OR form didn't pass validation", LogPriority.DEBUG);
            throw new NebulaErrorException(NebulaErrorFactory.getInstance().getError(10024));
        } else {
            NebulaLogger.log("PreloadWebViewModule | loadForm | Find form by ID '" + form.getFormId() + "' - type: " + formType + "; formHtmlUrl: " + form.getFormHtmlUrl(), LogPriority.DEBUG);
        }
        // Stored by formType; LoadRetryCallback looks it up by the same type when the retries end
        // rather than holding it.
        CallbacksManager.putFormLoadListener(formType, listener);
        preloadWebView(form, formType);
    }

    /**
     * Does nothing without a listener, not even the event log; for FormType.code it also logs an
     * onFormLoadFailed event before posting the callback through the registered executor.
     */
    static void logAndNotifyLoadFailed(int formId, FormType formType, NebulaException exception, final NebulaFormLoadListener listener) {
        CallbackExecutor callbackExecutor = (CallbackExecutor) ServiceRegistry.lookup("CallBackExecutorService");
        if (listener != null) {
            final NebulaError error = exception.getError();
            if (formType == FormType.code) {
                EventLoggerService eventLoggerService = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
                eventLoggerService.logEvent(EventBuilder.build(new LoadFormCallbackEvent("onFormLoadFailed", error.getErrorCode(), error.getErrorMessage(), SdkState.getFormIdByType(formType))));
            }
            callbackExecutor.post(new MainThreadTask() {
                @Override
                public void run() {
                    listener.onFormLoadFailed(formId, error);
                }
            });
        }
    }

    /**
     * Runs on the thread from startLoadThread and blocks it until the RetryModule finishes. The
     * one-argument RetryDelays gives all-zero delays, so attempts follow each other at once: with
     * 5 preload retries the delays are 0, 0, 0, 0, 0, and each attempt waits up to the retry
     * timeout by itself.
     */
    private static void doLoad(FormModel form, FormType formType, FormWebView webView, FormRequest formLoader){
        RetryConfig retryConfig = SdkState.getConfig().getInvitationData();
        RetryDelays retryDelays = new RetryDelays(retryConfig.getPreloadRetriesCount());
        FormLoadRetryTask formLoadRetryTask = new FormLoadRetryTask(webView, form, formType, retryConfig, formLoader);
        LoadRetryCallback callback = new LoadRetryCallback(webView, form, formType);
        // An older module that sees its cancel flag stops without calling its listener, so it
        // doesn't report over the new load.
        RetryModule task = SdkState.getRetryTask(formType);
        if(task != null){
            task.cancel();
        }
        RetryModule retryModule = new RetryModule(formLoadRetryTask, retryDelays, callback);
        SdkState.setRetryTask(formType, retryModule);
        retryModule.doTask();
    }

    /**
     * Same as logAndNotifyLoadFailed but without the event log.
     */
    static void notifyLoadError(int formId, NebulaException exception, final NebulaFormLoadListener listener){
        CallbackExecutor callbackExecutor = (CallbackExecutor) ServiceRegistry.lookup("CallBackExecutorService");
        if (listener != null) {
            final NebulaError error = exception.getError();
            callbackExecutor.post(new MainThreadTask() {
                @Override
                public void run() {
                    listener.onFormLoadFailed(formId, error);
                }
            });
        }
    }

    /**
     * The form is registered for its type before the SUBMIT_PENDING check, so an aborted load
     * still leaves it registered, and the listener stored by loadForm gets no callback.
     */
    private static void preloadWebView(FormModel form, FormType formType) {
        NebulaLogger.log("PreloadWebViewModule | preloadWebView | Loading form with ID: " + form.getFormId() + "; FormType: " + formType, LogPriority.DEBUG);
        FormWebView webView = FormManager.getInstance().getFormWebView(formType);
        FormRequest formLoader = FormManager.getInstance().getFormRequest(formType);
        FormManager2.registerForm(formType, form);


        if(FormStatusTracker.FormStatus.SUBMIT_PENDING == FormStatusTracker.getStatus()){
            NebulaLogger.log("PreloadWebViewModule | preloadWebView | Loading fro was aborted. Reason: loading form when Submit Pending in process", LogPriority.DEBUG);
            return;
        }

        // Finding the same form already in the view only leads to log lines; the load below runs
        // in every case.
        if(webView.getForm() != null && form.getFormId() == webView.getForm().getFormId()){
            NebulaLogger.log("PreloadWebViewModule | preloadWebView | Form with ID " + form.getFormId() + " already set up in WebView. Type: " + formType, LogPriority.DEBUG);
            if (webView.getState() != FormWebView.FormState.PRELOADED) {
                NebulaLogger.log("PreloadWebViewModule | preloadWebView | Form with ID " + form.getFormId() + " loading. Interrupt. Reloading the form.", LogPriority.DEBUG);
            } else if (webView.getState() != FormWebView.FormState.SHOWED) {
                NebulaLogger.log("PreloadWebViewModule | preloadWebView | Form with ID " + form.getFormId() + " was showed. Reloading the form.", LogPriority.DEBUG);
            }
        }

        // LoadRetryCallback sets LOADED on success; its failure path doesn't change this status.
        FormStatusTracker.setStatus(FormStatusTracker.FormStatus.LOADING);

        webView.load(form, formType);

        FormManager.refreshWebView(webView);
        startLoadThread(form, formType, webView, formLoader);
    }

    /**
     * doLoad must not run on the main thread: each attempt posts its loadUrl there and then waits,
     * so waiting on the main thread would keep the load from starting and every attempt would run
     * out its timeout.
     */
    private static void startLoadThread(final FormModel form, final FormType formType, final FormWebView webView, final FormRequest formLoader){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                doLoad(form, formType, webView, formLoader);
            }
        });
        thread.start();
    }


    /**
     * Holds the view, form and type of one load so the RetryModule's outcome can be applied to
     * them.
     */
    private static class LoadRetryCallback implements RetryListener {

        private FormModel form;
        private FormType formType;
        private FormWebView webView;

        LoadRetryCallback(FormWebView webView, FormModel form, FormType formType) {
            this.webView = webView;
            this.form = form;
            this.formType = formType;
        }

        /**
         * Called on the retry thread, so the listener call and the success event are moved to the
         * main thread; attempt is the 1-based number of the successful attempt, e.g. 2 when the
         * first page load timed out.
         */
        @Override
        public void onRetriesResultSuccess(final int attempt) {
            NebulaLogger.log("RetryTask | doLoadWithRetry | onRetriesResultSuccess, success attempt: " + attempt, LogPriority.DEBUG);
            webView.setState(FormWebView.FormState.PRELOADED);
            FormStatusTracker.setStatus(FormStatusTracker.FormStatus.LOADED);
            NebulaFormLoadListener listener = CallbacksManager.getFormLoadListener(formType);
            if (listener != null) {
                HandlerCallbackExecutor callbackExecutor =  new HandlerCallbackExecutor();
                final NebulaFormLoadListener finalListener = listener;
                callbackExecutor.post(new MainThreadTask() {
                    @Override
                    public void run() {
                        EventLoggerService eventLoggerService = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
                        eventLoggerService.logEvent(EventBuilder.build(new LoadFormCallbackEvent("onFormLoadSuccess", attempt)));
                        finalListener.onFormLoaded(form.getFormId());
                    }
                });
            } else {
                NebulaLogger.log("RetryTask | doLoadWithRetry | onRetriesResultSuccess, Callback for form with id: " + form.getFormId() + " doesn't exist", LogPriority.DEBUG);
            }
        }

        @Override
        public void onRetryAttempt(final int attempt, int totalRetryNumbers) {
            NebulaLogger.log("RetryTask | doLoadWithRetry | onRetryAttempt, Attempt num: " + attempt + "; Total retry doLoadWithRetry: " + totalRetryNumbers, LogPriority.DEBUG);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FormManager.refreshWebView(webView);
                }
            });
            SdkState.setFormIdByType(form.getFormId(), formType);
        }

        @Override
        public void onRetriesResultFail() {
            NebulaLogger.log("RetryTask | doLoadWithRetry | onRetriesResultFail", LogPriority.DEBUG);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FormManager.refreshWebView(webView);
                }
            });
            webView.setState(FormWebView.FormState.INIT);
            NebulaError error = NebulaErrorFactory.getInstance().getError(Utils2.isNetworkAvailable(ContextManager.getInstance().getAppContext()) ? 10010 : 10011);
            logAndNotifyLoadFailed(form.getFormId(), formType, new NebulaException(error), CallbacksManager.getFormLoadListener(formType));
        }
    }

    /**
     * One instance serves every attempt of a load: retryCounter counts the attempts, and lock is
     * the monitor that the waiting thread shares with the wake-ups.
     */
    private static class FormLoadRetryTask implements RetryTask {

        /**
         * Set on the view before each attempt so the page-finished path can wake the waiting
         * thread; the timeout timer notifies it too.
         */
        private final Object lock = new Object();
        private int retryCounter = 0;
        private FormWebView webView;
        private FormModel form;
        private FormType formType;
        private Handler handler;
        private RetryConfig retryConfig;
        private FormRequest formLoader;


        FormLoadRetryTask(FormWebView webView, FormModel form, FormType formType, RetryConfig retryConfig, FormRequest formLoader) {
            this.webView = webView;
            this.form = form;
            this.formType = formType;
            this.retryConfig = retryConfig;
            this.formLoader = formLoader;
        }

        @Override
        public boolean execute() {
            // Counts from 1: with 5 preload retries, attempts 1 to 4 always load, while attempt 5
            // returns false at once when the network is down and skips the wait.
            retryCounter++;
            NebulaLogger.log("RetryTask | execute | RetryCounter: " + retryCounter, LogPriority.DEBUG);
            if (retryConfig.getPreloadRetriesCount() == retryCounter){
                Context context = ContextManager.getInstance().getAppContext();
                if(!Utils2.isNetworkAvailable(context)){
                    return false;
                }
            }
            webView.setLock(lock);
            // WebView calls must happen on the main thread, so this work is posted there and this
            // thread only waits.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    webView.setState(FormWebView.FormState.LOADING);
                    webView.setWebViewClient(new FormWebViewClient(form, formType, formLoader.getProgressBar()));
                    FormManager.refreshWebView(webView);
                    webView.setWebChromeClient(new FormWebChromeClient());
                    webView.loadUrl(form.getFormHtmlUrl());
                }
            };
            if (handler != null) {
                handler.removeCallbacks(task);
            }
            handler = new Handler(Looper.getMainLooper());
            handler.post(task);
            // Caps the wait at preloadRetriesTimeout milliseconds, e.g. 30000 as in QAConfig's
            // retry config, by waking the waiter even if the page never finishes.
            Timer timer = new Timer();
            long retriesTimout = retryConfig.getPreloadRetriesTimeout();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }, retriesTimout);
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    NebulaLogger.log("RetryTask | execute |Error:" + e, LogPriority.DEBUG);
                }
            }
            // Cancelled once the wait ends, so a timer left from an early wake-up doesn't notify
            // during a later attempt.
            timer.cancel();
            // The attempt succeeds only if the view reports loaded when the wait ends, whichever
            // wake-up came first.
            return webView.isLoaded();
        }

    }
}
