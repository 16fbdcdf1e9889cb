package com.ge.comfort.applianceUi.airConditioner.DataModel;

import com.ge.commonframework.https.jsonstructure.event.EventResult;

/**
 * Holds the values of a single energy usage event result
 */
public class UsageData {

	public final String name;
	public final long value;
	public final String stringValue;

	/**
	 * This copies the name and both values from the result, which must be non-null.
	 */
	public UsageData(EventResult result) {
		this.name = result.name;
		this.value = (long) result.numberValue;
		this.stringValue = result.stringValue;

	}
}
