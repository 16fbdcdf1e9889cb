/*
 * Callbacks telling the app whether SDK initialization succeeded or failed.
 */
package com.jalsanex.nebulacxsdk;

@SuppressWarnings({"unused"})
public interface NebulaInitListener {
	void onInitFailed(NebulaError error);
	void onInitSuccess();
}
