package com.ge.comfort.applianceUi.airConditioner;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Interface for presenting UI elements requested by the various fragments
 */
public interface UserInterfaceDelegate {
	/**
	 * Requests a UI component be displayed so that the user can take action on the message
	 * @param title of the message
	 * @param message body
	 * @param callback from the UI
	 */
	void showAlertDialog(String title, String message, MaterialDialog.ButtonCallback callback);

	/**
	 * Same as above but allowing a secondary button for a user to cancel
	 * @param title of the message
	 * @param message body
	 * @param callback from the UI
	 */
	void showConfirmDialog(String title, String message, MaterialDialog.ButtonCallback callback);

	/**
	 * Requests any components to display a spinning progress UI
	 */
	void showLoading();
	/**
	 * Ends the progress display
	 */
	void hideLoading();

	/**
	 * Displays an error message
	 * @param message to show
	 */
	void showErrorMessage(int message);
}
