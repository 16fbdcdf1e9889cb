/*
 * Decides whether a rule type should be acted on at a given time, and acts on it.
 */
package com.jalsanex.nebulacxsdk;

import android.content.Context;

interface EventHandler {
    boolean shouldHandle(Context context, RuleType type, long nowMilis);

    void handle(Context context, RuleType type);
}
