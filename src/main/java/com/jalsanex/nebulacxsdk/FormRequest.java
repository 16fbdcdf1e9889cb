/*
 * The constructor builds one form type's views: a full-size FormWebView inside a FrameLayout
 * container, with a ProgressBar centred over it because the bar is added second. Callers reach
 * each view through its getter.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The views of one form type: its web view with a progress bar over it, in the container that
 * NebulaActivity shows.
 */
class FormRequest {

    private final FormWebView formWebView;
    private final ProgressBar progressBar;
    private final FrameLayout container;

    FormRequest(Context context) {
        formWebView = new FormWebView(context);
        progressBar = new ProgressBar(context);
        container = new FrameLayout(context);
        // The container fills its parent once it is attached.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(formWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its own size in the middle,
        // instead of stretched over the page.
        container.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    FormWebView getFormWebView() {
        return formWebView;
    }

    ProgressBar getProgressBar() {
        return progressBar;
    }

    ViewGroup getContainer() {
        return container;
    }
}
