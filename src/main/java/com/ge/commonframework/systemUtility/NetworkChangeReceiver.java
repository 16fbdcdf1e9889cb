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
        // The status from NetworkUtil.c must be non-null, since equals is called on it directly.
        String status = NetworkUtil.c(context);
        if(status.equals("Wifi enabled"))
        {
        }
        else if(status.equals("Mobile data enabled"))
        {
        }
    }

}
