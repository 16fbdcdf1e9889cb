package com.jalsanex.nebulacxsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one FormRequest (web view, progress bar, container) per form type, made on first use on
 * the main thread with the application context.
 */
class FormManager {

    private static FormManager instance;

    private final Map<FormType, FormRequest> requests = new HashMap<>();

    static synchronized FormManager getInstance() {
        if (instance == null) {
            instance = new FormManager();
        }
        return instance;
    }

    synchronized FormRequest getFormRequest(FormType type) {
        FormRequest request = requests.get(type);
        if (request == null) {
            request = new FormRequest(ContextManager.getInstance().getAppContext());
            requests.put(type, request);
        }
        return request;
    }

    FormWebView getFormWebView(FormType type) {
        return getFormRequest(type).getFormWebView();
    }

    /**
     * Stops whatever page the view is loading, before a new load or after a failed one.
     */
    static void refreshWebView(FormWebView webView) {
        webView.stopLoading();
    }
}
