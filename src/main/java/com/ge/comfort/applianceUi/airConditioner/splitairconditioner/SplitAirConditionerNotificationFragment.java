/*
 * Specializes the air conditioner notification screen for split units by giving "14" as the
 * default limit.
 */
package com.ge.comfort.applianceUi.airConditioner.splitairconditioner;

import com.ge.comfort.applianceUi.airConditioner.AirConditionerNotificationFragment;

public class SplitAirConditionerNotificationFragment extends AirConditionerNotificationFragment {
    private String logTag4 = SplitAirConditionerNotificationFragment.class.getSimpleName();

    @Override
    protected String getDefaultLimit() {
        return "14";
    }
}
