/*
 * Reuses AirConditionerNotificationFragment unchanged for the portable unit, adding only a log tag
 * holding its simple class name.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import com.ge.comfort.applianceUi.airConditioner.AirConditionerNotificationFragment;

public class PortableAirConditionerNotificationFragment extends AirConditionerNotificationFragment {
	private String logTag3 = PortableAirConditionerNotificationFragment.class.getSimpleName();

}
