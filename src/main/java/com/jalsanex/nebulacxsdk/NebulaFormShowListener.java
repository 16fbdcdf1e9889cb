/*
 * Per-form-id callbacks for a displayed form: shown, closed, failed to show and submitted.
 */
package com.jalsanex.nebulacxsdk;

@SuppressWarnings("unused")
public interface NebulaFormShowListener {
	void onFormShown(int formId);
	void onFormClosed(int formId);
    void onFormShowFailed(int formId, NebulaError error);
	void onFormSubmitted(int formId);
}
