/*
 * Callback a BaseActivity subclass implements to hear connectivity changes; true means connected.
 */
package com.ge.commonframework.viewUtilities;

public interface BaseInterface {
    void onNetworkStateChanged(boolean isConnected);
}
