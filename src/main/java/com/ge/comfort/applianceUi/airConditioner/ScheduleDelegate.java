package com.ge.comfort.applianceUi.airConditioner;

import com.ge.commonframework.https.jsonstructure.schedule.ScheduleItemData;

/**
 * Delegate that wraps the integration to the ScheduleFragment using ScheduleHelper functions
 */
public interface ScheduleDelegate {
	/**
	 * Reports the name of the schedule UI component that is currently in use
	 * @param title of the schedule displayed
	 */
	void setTitle(CharSequence title);

	void onTimezoneSelected(String timezone);

	/**
	 * Whether the item is currently being edited rather than added
	 * @return edit (true) or add (false)
	 */
	boolean isEditing();

	/**
	 * Adds the clicked item as new
	 * @param scheduleToAdd schedule being added
	 * @param copiedSchedule schedule that was copied if applicable
	 */
	void onScheduleAdded(ScheduleItemData scheduleToAdd, ScheduleItemData copiedSchedule);

	/**
	 * Replaces the clicked item as new
	 * @param oldSchedule schedule being removed
	 * @param newSchedule schedule being replaced
	 */
	void replaceSchedule(ScheduleItemData oldSchedule, ScheduleItemData newSchedule);

	/**
	 * Whether the schedule should be enabled
	 */
	void setScheduleEnabled(boolean enabled);

	/**
	 * Whether the schedule is valid and be used
	 */
	boolean isScheduleValid();

	/**
	 * Called when the user cancels the schedule and should no longer be used
	 */
	void onScheduleCancelled();

	/**
	 * Returns whether changes were made to the data model
	 */
	boolean hasChanges();

	/**
	 * Called when a day is toggled
	 * @param day index
	 */
	void onDayToggled(int day, String time, String state);
}
