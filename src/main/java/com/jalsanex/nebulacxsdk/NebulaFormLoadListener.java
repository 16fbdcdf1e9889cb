/*
 * Callbacks reporting, by form id, whether a form load succeeded or failed.
 */
package com.jalsanex.nebulacxsdk;

public interface NebulaFormLoadListener {
	void onFormLoaded(int formId);
	void onFormLoadFailed(int formId, NebulaError error);
}
