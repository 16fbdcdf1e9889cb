package com.jalsanex.nebulacxsdk;

import android.content.Context;
import android.content.Intent;

/**
 * Starts NebulaService with the intent type under the extra key that NebulaService reads.
 */
class IntentServiceStarter {

    private final Context context;
    private final IntentType type;

    IntentServiceStarter(Context context, IntentType type) {
        this.context = context;
        this.type = type;
    }

    void start() {
        Intent intent = new Intent(context, NebulaService.class);
        intent.putExtra("om.jalsanex.nebulacxsdk.EXTRA_KEY_INTENT_TYPE", type);
        context.startService(intent);
    }
}
