/*
 * Shows a form in NebulaActivity, loading its web view first when it isn't already preloaded.
 * showForm checks that the form exists, that no form is displayed and that it validates, then
 * stores the show listener and calls showWebView. A preloaded web view holding the same form
 * starts the activity at once; otherwise the view starts loading and a new thread runs a
 * RetryModule whose FormShowRetryTask loads the URL on the main thread and waits up to a timeout
 * for it. When every attempt fails, the view is reset and an error goes through
 * notifyShowListener, which calls the listener on the main thread and shows the default error
 * dialog.
 */
package com.jalsanex.nebulacxsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jalsanex.event.CodeFormOpenedEvent;
import com.jalsanex.event.EventBuilder;
import com.jalsanex.event.ShowFormCallbackEvent;

import java.util.Timer;
import java.util.TimerTask;

class ShowWebViewModule {
    /**
     * The listener is called through the executor registered as CallBackExecutorService, and code
     * forms also log a ShowFormCallbackEvent first. The default error dialog is shown even when
     * listener is null; e is read only when listener is non-null.
     */
    static void notifyShowListener(int formId, FormType formType, NebulaException e, final NebulaFormShowListener listener) {
        CallbackExecutor callbackExecutor = (CallbackExecutor) ServiceRegistry.lookup("CallBackExecutorService");

        if (listener != null) {
            NebulaError error = e.getError();

            if (formType == FormType.code) {
                EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");
                eventLogger.logEvent(EventBuilder.build(new ShowFormCallbackEvent("onFormShowFailed", error.getCode(), error.getMessage())));
            }

            final int finalFormId = formId;
            final NebulaError finalError = error;
            callbackExecutor.post(new MainThreadTask() {
                @Override
                public void run() {
                    listener.onFormShowFailed(finalFormId, finalError);
                }
            });
        }

        FormManager2.displayDefaultErrorDialog(formId);
    }

    private static void showWebView(final FormModel formModel, FormType formType) {
        NebulaLogger.log("ShowWebViewModule | showWebView | Showing form with ID: " + formModel.getFormId(), LogPriority.DEBUG);

        final FormWebView formView = FormManager.getInstance().getFormWebView(formType);
        final FormRequest formLoadConfig = FormManager.getInstance().getFormRequest(formType);

        FormManager2.registerForm(formType, formModel);

        FormStatusTracker.setStatus(FormStatusTracker.FormStatus.SHOWING);

        // Counts as preloaded only when the view already holds a form with the same id and its
        // state is PRELOADED; every other case takes the loading path.
        boolean formPreloaded = true;

        if (formView.getForm() == null || formModel.getFormId() != formView.getForm().getFormId()) {
            formPreloaded = false;
        } else {
            if (formView.getState() != FormWebView.FormState.PRELOADED) {
                formPreloaded = false;
            }
        }

        if (formPreloaded) {
            Context activity = ContextManager.getInstance().getCurrentActivity();
            startNebulaActivity(activity, formType);
        } else {
            NebulaLogger.log("ShowWebViewModule | showWebView | Form with ID " +
                    formModel.getFormId() + " wasn't preloaded. Loading form.", LogPriority.DEBUG);

            // Form wasn't preloaded
            formView.load(formModel, formType);

            FormManager.refreshWebView(formView);

            // Runs on a new thread because FormShowRetryTask.execute blocks while it waits for the
            // load.
            runShowInBackground(formModel, formType, formView, formLoadConfig);
        }
    }

    // Starting activity
    private static void startNebulaActivity(Context activity, FormType formType) {
        NebulaLogger.log("ShowWebViewModule | startNebulaActivity", LogPriority.DEBUG);

        TransitionType transitionType = SdkState.getTransitionType();

        Intent intent = new Intent(activity, NebulaActivity.class);
        intent.putExtra("com.jalsanex.nebulacxsd.EXTRA_KEY_FORM_TYPE", formType);
        activity.startActivity(intent);

        // The transition override comes right after startActivity, as the platform requires, and
        // casts the context, so a transition needs an Activity context.
        if (transitionType != null) {
            ((Activity) activity).overridePendingTransition(transitionType.getEnterAnimation(), transitionType.getExitAnimation());
        }
    }

    private static void runShowInBackground(final FormModel formModel,
                                            final FormType formType,
                                            final FormWebView formView,
                                            final FormRequest formLoadConfig) {
        Thread backgroundShow = new Thread(new Runnable() {
            @Override
            public void run() {
                doShowWithRetry(formModel, formType, formView, formLoadConfig);
            }
        });

        backgroundShow.start();
    }

    private static void doShowWithRetry(final FormModel formModel,
                                        final FormType formType,
                                        final FormWebView formView,
                                        final FormRequest formLoadConfig) {
        FormConfig formDisplayList = SdkState.getConfig();

        RetryConfig retryPolicy = formDisplayList.getInvitationData();
        // Delays sized by the configured show-retry count.
        RetryDelays retryDelays = new RetryDelays(retryPolicy.getShowRetriesCount());
        FormShowRetryTask retryTask = new FormShowRetryTask(formView,
                formModel,
                formType,
                retryPolicy,
                formLoadConfig);
        RetryCallback retryListener = new RetryCallback(formView, formModel, formType);

        // Cancels a retry run still going for this form type before storing and starting the new
        // one, so only one is kept per type.
        RetryModule existedRetryTask = SdkState.getRetryTask(formType);

        if (existedRetryTask != null) {
            existedRetryTask.cancel();
        }

        RetryModule retryModule = new RetryModule(retryTask, retryDelays, retryListener);
        SdkState.setRetryTask(formType, retryModule);
        retryModule.doTask();
    }

    /**
     * Throws ShowFormException when getFormById returns null or when a form is already displayed.
     * The show listener is stored before the display check, so it replaces the earlier one for the
     * type even when that check throws. A form failing validateForm returns without showing and
     * without an error.
     */
    static void showForm(int formId, FormType formType, final NebulaFormShowListener listener) throws ShowFormException {
        NebulaLogger.log("ShowWebViewModule | showForm | formId: " + formId, LogPriority.INFO);

        EventLoggerService eventLogger = (EventLoggerService) ServiceRegistry.lookup("EventLoggerService");

        FormModel formModel = FormManager2.getFormById(formId);

        if (formModel == null) {
            NebulaLogger.log("ShowWebViewModule | showForm | Didn't found form by ID " +
                    formId + " OR form didn't pass validation", LogPriority.DEBUG);
            throw new ShowFormException(NebulaErrorFactory.getInstance().getError(10024));
        }

        CallbacksManager.putFormShowListener(formType, listener);

        // Code forms log an opened event with the transition's name, or null when there is none.
        if (formType == FormType.code) {
            TransitionType transitionType = SdkState.getTransitionType();

            eventLogger.logEvent(EventBuilder.build(new CodeFormOpenedEvent(formId,
                    transitionType == null ? null : transitionType.getName())));
        }

        // User can't request two or more form simultaneously.
        if (!NebulaActivity.isNotDisplaying()) {
            NebulaLogger.log("ShowWebViewModule | showForm | " +
                    "Some form already displaying. We can't display form " + formId, LogPriority.DEBUG);
            throw new ShowFormException(NebulaErrorFactory.getInstance().getError(10041));
        }

        if (FormManager2.validateForm(formModel)) {
            NebulaLogger.log("ShowWebViewModule | showForm | " + "Find form by ID '"
                            + formModel.getFormId() + "' - type: " + formType
                            + "; formHtmlUrl: " + formModel.getFormHtmlUrl(),
                    LogPriority.DEBUG);

            // Marked showing before the view loads, so BackgroundTimeTracker events report it as
            // showing during loading.
            SdkState.setFormShowing(true);
            showWebView(formModel, formType);
        }
    }

    /**
     * One show attempt per execute call; retryCounter counts calls across attempts on the same
     * instance.
     */
    private static class FormShowRetryTask implements RetryTask {
        private final Object lock = new Object();
        private int retryCounter = 0;
        private FormWebView formView;
        private FormModel form;
        private FormType formType;
        private RetryConfig retryPolicy;
        private FormRequest formLoadConfig;
        private Handler handler;

        FormShowRetryTask(FormWebView formView,
                  FormModel form,
                  FormType formType,
                  RetryConfig retryPolicy, FormRequest formLoadConfig) {
            this.formView = formView;
            this.form = form;
            this.formType = formType;
            this.retryPolicy = retryPolicy;
            this.formLoadConfig = formLoadConfig;
        }

        @Override
        public boolean execute() {
            retryCounter++;
            NebulaLogger.log("RetryTask | execute | retryCounter:" + retryCounter, LogPriority.DEBUG);

            // On the last attempt, when the counter equals the configured count, no load is tried
            // with the network down and execute returns false at once. Example: a count of 3 means
            // the third call checks the network first.
            if (retryPolicy.getShowRetriesCount() == retryCounter) {
                if (!Utils2.isNetworkAvailable(ContextManager.getInstance().getAppContext())) {
                    return false;
                }
            }

            // The view gets the same lock object that this thread waits on below.
            formView.setLock(lock);

            // Reconfigures the web view with fresh clients, loads the form URL and starts
            // NebulaActivity; web views must be touched on the main thread, hence the post.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    formView.setState(FormWebView.FormState.LOADING);
                    formView.setWebViewClient(new FormWebViewClient(form, formType, formLoadConfig.getProgressBar()));
                    FormManager.refreshWebView(formView);
                    formView.setWebChromeClient(new FormWebChromeClient());
                    formView.loadUrl(form.getFormHtmlUrl());

                    startNebulaActivity(ContextManager.getInstance().getCurrentActivity(), formType);
                }
            };

            if (handler != null) {
                handler.removeCallbacks(runnable);
            }

            handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);

            // Wakes the waiting thread if the form doesn't finish loading in time
            final Timer timer = new Timer();
            // Fires after getShowRetriesTimeout ms and wakes the waiter, so the wait ends even if
            // nothing else notifies the lock.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }, retryPolicy.getShowRetriesTimeout());

            // Blocks this thread until the lock is notified; an interrupt is only logged and the
            // attempt goes on to check the result.
            synchronized (lock) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    NebulaLogger.log("RetryTask | execute |Error:" + e, LogPriority.DEBUG);
                }
            }

            // Stops the timer thread so it doesn't fire after the wait has ended.
            timer.cancel();

            // The attempt succeeds only if the view reports loaded at this point; a timeout with
            // an unfinished load counts as a failure.
            return formView.isLoaded();
        }
    }

    /**
     * Receives the RetryModule's outcome for one form show and updates the web view to match.
     */
    private static class RetryCallback implements RetryListener {
        private FormWebView formView;
        private FormModel form;
        private FormType formType;

        @Override
        public void onRetriesResultSuccess(int successAttempt) {
            NebulaLogger.log("RetryTask | doShowWithRetry | onRetriesResultSuccess, success attempt: " + successAttempt, LogPriority.DEBUG);
            // PRELOADED lets a later showWebView for the same form skip loading.
            formView.setState(FormWebView.FormState.PRELOADED);
        }

        @Override
        public void onRetryAttempt(int attemptNum, int totalAttempts) {
            NebulaLogger.log(
                    "RetryTask | doShowWithRetry | onRetryAttempt, " +
                            "Attempt num: " + attemptNum +
                            "; Total retry attempts: " + totalAttempts,
                    LogPriority.DEBUG
            );

            // The refresh is posted to the main thread, where web view work belongs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FormManager.refreshWebView(formView);
                }
            });
        }

        RetryCallback(FormWebView formView, FormModel form, FormType formType) {
            this.formView = formView;
            this.form = form;
            this.formType = formType;
        }

        @Override
        public void onRetriesResultFail() {
            NebulaLogger.log("RetryTask | doShowWithRetry | onRetriesResultFail", LogPriority.DEBUG);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FormManager.refreshWebView(formView);
                }
            });

            // The view goes back to INIT and is reset so the next show loads from scratch.
            formView.setState(FormWebView.FormState.INIT);
            formView.reset();

            NebulaError error;

            // The error chosen depends on connectivity at failure time: one code when the network
            // is up, another when it is down.
            if (Utils2.isNetworkAvailable(ContextManager.getInstance().getAppContext())) {
                error = NebulaErrorFactory.getInstance().getError(10010);
            } else {
                error = NebulaErrorFactory.getInstance().getError(10011);
            }

            // Reports through the listener currently stored for this form type, which may be null;
            // notifyShowListener still shows the default dialog then.
            ShowWebViewModule.notifyShowListener(form.getFormId(),
                    formType,
                    new NebulaException(error),
                    CallbacksManager.getFormShowListener(formType));
        }
    }
}
