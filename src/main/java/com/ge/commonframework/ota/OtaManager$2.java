/*
 * Timer task that, when it runs, posts to the manager's main-thread handler and aborts the OTA if
 * acmOta data is still present for manager's applianceJid; manager must be set first.
 */
package com.ge.commonframework.ota;

import com.ge.commonframework.applianceManager.ApplianceMangerKt;

import java.util.TimerTask;

class OtaManager$2 extends TimerTask {
    OtaManager manager;

    @Override
    public void run() {
        manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {

               if(!ApplianceMangerKt.Companion.getInstance().getAcmOta(manager.applianceJid).equals(""))
               {
                   manager.awaitingResponse = false;
                   manager.abortOta();
               }
            }
        });
    }
}
