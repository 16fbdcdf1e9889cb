package com.jalsanex.nebulacxsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The web view that holds one form. The loading thread waits on the lock it hands over through
 * setLock; setLoaded wakes it. The form page reports its events (1 = close) through the
 * "NebulaAndroid" JavaScript interface to the listener, which is the NebulaActivity showing it.
 */
class FormWebView extends WebView {

    enum FormState {
        INIT,
        LOADING,
        PRELOADED,
        SHOWED
    }

    interface Listener {
        void handleWebViewEvent(int eventType);
    }

    private volatile FormState state = FormState.INIT;
    private volatile boolean loaded;
    private FormModel form;
    private Object lock;
    private Listener listener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    FormWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void sendEvent(final int eventType) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.handleWebViewEvent(eventType);
                        }
                    }
                });
            }
        }, "NebulaAndroid");
    }

    /**
     * Binds the form; its page is loaded by the caller with loadUrl.
     */
    void load(FormModel form, FormType formType) {
        NebulaLogger.log("FormWebView | load | form id: " + form.getFormId() + "; type: " + formType, LogPriority.DEBUG);
        this.form = form;
        this.loaded = false;
    }

    FormModel getForm() {
        return form;
    }

    FormState getState() {
        return state;
    }

    void setState(FormState state) {
        this.state = state;
        if (state == FormState.LOADING) {
            loaded = false;
        }
    }

    void setLock(Object lock) {
        this.lock = lock;
    }

    boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
        Object waiting = lock;
        if (waiting != null) {
            synchronized (waiting) {
                waiting.notifyAll();
            }
        }
    }

    /**
     * Drops the form and blanks the page.
     */
    void reset() {
        form = null;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadUrl("about:blank");
            }
        });
    }

    void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void removeListener(Listener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}
