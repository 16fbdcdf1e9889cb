package com.ge.commonframework.https;

/** Replies of HttpsAsyncSocket, one callback per request kind; onError gets every other outcome. */
public interface HttpsListener {
    void onError(HttpsResponse response);

    void onReceivedGetCurrentVersion(HttpsResponse response);

    void onReceivedNetworkList(HttpsResponse response);

    void onReceivedMacAddress(HttpsResponse response);

    void onSendNetworkInformation(HttpsResponse response);

    void onSendApt(HttpsResponse response);
}
