package com.jalsanex.nebulacxsdk;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The WebView's part, which Robolectric's WebView does not play: the page handed to the SDK's form view is
 * fetched from its server, and the view's client hears it finish.
 */
public final class FormPages {

    /** Loads the page the form view is loading, if any; a page that does not come stays unfinished. */
    public static void load() throws IOException {
        if (!FormStatusTracker.isInitialized()) return;
        FormWebView view = FormManager.getInstance().getFormWebView(FormType.code);
        String url = shadowOf(view).getLastLoadedUrl();
        if (view.getState() != FormWebView.FormState.LOADING || view.isLoaded() || url == null || !url.startsWith("http")) return;
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (page.isSuccessful()) shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        }
    }

    private FormPages() {
    }
}
