/*
 * Takes each refreshed push token from the Firebase instance service, passes it to an empty
 * handler and stores it locally under "pushToken".
 */
package com.ge.comfort.firebase;

import com.ge.commonframework.systemUtility.DataManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        String token = FirebaseInstanceId.getInstance().getToken();

        handleToken(token);

        DataManager.StoreDataToLocal(getApplicationContext(), "pushToken", token);
    }

    private void handleToken(String token)
    {
    };
}
