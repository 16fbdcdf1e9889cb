/*
 * Watches the page loads of one form's WebView. onPageStarted and onPageFinished show and hide the
 * progress bar, skipping about:blank. onPageFinished also marks a FormWebView as loaded, which is
 * the flag the preload retry task checks when its wait ends. Links whose scheme is not http or
 * https are handed to another app through an intent. A load error on the URL set through
 * setFormUrl makes the view refresh on the main thread; any other error is only logged.
 */
package com.jalsanex.nebulacxsdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebViewClient for form pages: logs page events and shows a progress bar while a form loads.
 */
class FormWebViewClient extends WebViewClient {
    /**
     * May be null; startProgressBar and stopProgressBar then do nothing.
     */
    private ProgressBar progressBar;
    /**
     * Stays null until setFormUrl is called, and while it is null checkError only logs.
     */
    private String formUrl;
    private FormModel form;
    private FormType formType;

    /**
     * Must be the exact URL the WebView requests, since checkError compares with equals; a URL
     * that differs only by a trailing slash does not match and causes no refresh.
     */
    void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    FormWebViewClient(FormModel form, FormType formType, ProgressBar progressBar) {
        this.form = form;
        this.formType = formType;
        this.progressBar = progressBar;
        NebulaLogger.log("NebulaWebViewClient | created", LogPriority.DEBUG);
    }

    /**
     * Refreshes the web view when the form page itself failed to load;
     * errors of other resources are only logged.
     */
    private void checkError(String errorSource, final WebView webView, String description, int code, String requestUrl) {
        if (formUrl == null) {
            NebulaLogger.log("NebulaWebViewClient | checkError | " + errorSource + " | form id: " + form.getFormId() + "; formUrl = null", LogPriority.DEBUG);
            return;
        }
        if (formUrl.equals(requestUrl)) {
            NebulaLogger.log("NebulaWebViewClient | checkError | " + errorSource + " |  Can't load form with id: " + form.getFormId()
                    + "\nwebErrorCode: " + code + "\nerrorDescription: " + description + "\nerror reason request: " + requestUrl, LogPriority.ERROR);

            // Posting defers the refresh until this callback has returned, and runs it on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    FormManager.refreshWebView((FormWebView)webView);
                }
            });
        } else {
            NebulaLogger.log("NebulaWebViewClient | checkError | " + errorSource + " | Can't load resource for form with id: " + form.getFormId()
                    + "\nerrorCode: " + code + "\nerrorMessage: " + description + "\nerrorRequestUrl: " + requestUrl, LogPriority.DEBUG);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        NebulaLogger.log("NebulaWebViewClient | onPageStarted | form id: " + form.getFormId() + "; url: " + url, LogPriority.DEBUG);
        // about:blank shows no progress bar; onPageFinished ignores it in the same way, so only
        // real pages drive the bar.
        if(!"about:blank".equals(url)){
            startProgressBar();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        NebulaLogger.log("NebulaWebViewClient | shouldOverrideUrlLoading | url: " + url, LogPriority.DEBUG);
        // http and https stay in the WebView, since the default implementation returns false; any
        // other scheme, e.g. tel: or mailto:, goes to an ACTION_VIEW intent.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            if(view.getContext() != null){
                view.getContext().startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        } catch (ActivityNotFoundException e) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        NebulaLogger.log("NebulaWebViewClient | onPageFinished | form id: " + form.getFormId() + "; url: " + url, LogPriority.DEBUG);

        // For a plain WebView the event is only logged; neither the progress bar nor any loaded
        // flag changes.
        if (view instanceof FormWebView) {
            FormWebView webView = (FormWebView) view;
            // The form page is in: the loading thread waiting on the view's lock wakes up.
            if (!"about:blank".equals(url)) {
                stopProgressBar();
                webView.setLoaded(true);
            }
        } else {
            NebulaLogger.log("NebulaWebViewClient | onPageFinished | webView isn't WebViewNebula object", LogPriority.DEBUG);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        NebulaLogger.log("NebulaWebViewClient | onLoadResource | url: " + url, LogPriority.DEBUG);
    }

    /**
     * Only this older error callback is overridden here; the request URL it passes is what
     * checkError matches against formUrl.
     */
    @Override
    public void onReceivedError(WebView view, final int errorCode, final String description, final String requestUrl) {
        //API < 23
        checkError("API < 23", view, description, errorCode, requestUrl);
    }

    void stopProgressBar() {
        if (progressBar != null) {
            NebulaLogger.log("NebulaWebViewClient | stopProgressBar | Hide progress bar", LogPriority.DEBUG);
            progressBar.setVisibility(View.GONE);
        }
    }

    void startProgressBar() {
        if (progressBar != null) {
            NebulaLogger.log("NebulaWebViewClient | startProgressBar | Show progress bar", LogPriority.DEBUG);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
