/*
 * An empty subclass of AnalyticsFragmentV4 that declares no members or views of its own.
 */
package com.ge.comfort.applianceUi.airConditioner.portableAcirConditioner;

import com.ge.comfort.googleanalytics.AnalyticsFragmentV4;

public class PortableAirConditionerProductSettingsFragment extends AnalyticsFragmentV4 {
}
