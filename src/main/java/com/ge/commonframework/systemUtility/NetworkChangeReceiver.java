/*
 * On each broadcast, reads a connectivity description from NetworkUtil and compares it with the
 * "Wifi enabled" and "Mobile data enabled" texts.
 */
package com.ge.commonframework.systemUtility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public NetworkChangeReceiver(){
        super();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
                // A null status would make the equals call below throw NullPointerException.
                String status = NetworkUtil.getConnectivityStatusString(context);
        if(status.equals("Wifi enabled"))
        {
        }
        else if(status.equals("Mobile data enabled"))
        {
        }
    }

}
