/*
 * Holds one timestamped set of air conditioner readings built from a list of event results, and
 * orders records by time. The constructor converts an ISO date string to local time and keeps it
 * as a Calendar, then assigns each result whose name matches one of four metrics. The day and
 * month helpers compare only the month and day-of-month fields, ignoring the year.
 */
package com.ge.comfort.applianceUi.airConditioner.DataModel;

import com.ge.comfort.utility.TimeUtils;
import com.ge.commonframework.https.jsonstructure.event.EventResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents an individual instance of a datapoint times UsageData metrics
 */
public class AirConditionerEnergyDataRecord implements Comparable<AirConditionerEnergyDataRecord> {


	private Calendar timestamp = null;

	private UsageData demandResponse;

	private UsageData energyCumulative;

	private UsageData compressorRunTime;
	private UsageData ambientTemperature;

	@Override
	public int compareTo(AirConditionerEnergyDataRecord otherEnergyRecord) {
		// A record with a null timestamp on either side compares as equal to the other record.
		if (this.timestamp != null && otherEnergyRecord.timestamp != null)
			return this.timestamp.compareTo(otherEnergyRecord.timestamp);
		return 0;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public UsageData getEnergyCumulative() {
		return energyCumulative;
	}

	public boolean isPreviousDay(AirConditionerEnergyDataRecord otherEnergyRecord) {
		// The clone keeps the other record's timestamp from being changed by the subtraction; add
		// rolls across months, e.g. 1 March minus one day lands on the last day of February, and
		// any record on that month and day counts as previous whatever its year.
		Calendar yesterday = (Calendar)otherEnergyRecord.timestamp.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		return (this.timestamp.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
			this.timestamp.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH));
	}

	public boolean isSameDay(AirConditionerEnergyDataRecord otherEnergyRecord) {
		return (this.timestamp.get(Calendar.MONTH) == otherEnergyRecord.timestamp.get(Calendar.MONTH) &&
			this.timestamp.get(Calendar.DAY_OF_MONTH) == otherEnergyRecord.timestamp.get(Calendar.DAY_OF_MONTH));
	}

	public boolean isSameMonth(AirConditionerEnergyDataRecord otherEnergyRecord) {
		return (this.timestamp.get(Calendar.MONTH) == otherEnergyRecord.timestamp.get(Calendar.MONTH));
	}

	/**
	 * Converts the time string into local time
	 * @param results data points retrieved over time
	 */
	public AirConditionerEnergyDataRecord(String isoDateStr, ArrayList<EventResult> results) {

		Date dateTime = TimeUtils.parseIsoDate(TimeUtils.convertToLocalTime(isoDateStr));
		this.timestamp = Calendar.getInstance();
		this.timestamp.setTime(dateTime);
		// A null or empty list leaves all four metrics null; result names outside the four cases
		// are ignored.
		if(results != null && results.size() > 0) {
			for( EventResult result : results) {
				switch (result.name) { // the last matching result wins
					case "appliance-demand-response":
						demandResponse = new UsageData(result);
						break;
					case "airconditioner-energy-cumulative":
						energyCumulative = new UsageData(result);
						break;
					case "airconditioner-compressor-run-time-cumulative":
						compressorRunTime = new UsageData(result);
						break;
					case "airconditioner-ambient-temperature":
						ambientTemperature = new UsageData(result);
						break;
				}
			}
		}
	}
}
