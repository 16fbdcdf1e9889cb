/*
 * Callback pair reporting whether a performAction request succeeded or failed.
 */
package com.jalsanex.nebulacxsdk;

@SuppressWarnings("unused")
public interface NebulaActionListener {
	void onActionSuccess();
	void onActionFailed(NebulaError error);
}
