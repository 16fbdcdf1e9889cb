package com.jalsanex.nebulacxsdk;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the form web views; the platform defaults serve the form pages.
 */
class FormWebChromeClient extends WebChromeClient {
}
