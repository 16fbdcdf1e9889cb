/*
 * Builds a filter alert text from a feedback code: 0 gives the clean-immediately message, 1 gives
 * the clean-soon message, and any other code gives an empty string.
 */
package com.ge.comfort.erdStrip.airConditioner;

import android.content.Context;

import com.ge.comfort.ComfortApplication;
import com.ge.comfort.R;
import com.ge.comfort.erdStrip.ErdSingleString;

/**
 * Filter notification text for a feedback code.
 */

public class ErdFilterNotification extends ErdSingleString {

    public ErdFilterNotification(int feedBackCode) {
        // The texts are read from the application context each time an object is built.
        Context context = ComfortApplication.getInstance().getApplicationContext();

        switch ( feedBackCode ) {
            case 0:
                value = context.getString(R.string.override_alert_clean_filter_immediately);
                break;
            case 1:
                value = context.getString(R.string.override_alert_clean_filter_soon);
                break;
            default:
                value = "";
                break;
        }
    }
}
