/*
 * Builds the per-appliance key "appliance.<id>.acknowledgement.ContinuousFlow", where the id comes
 * from AccountUtil.getApplianceId applied to the appliance JID.
 */
package com.ge.comfort.utility;

import com.ge.commonframework.utilities.AccountUtil;

public class Preference {
    public static final String acknowledgementKeyTemplate = String.format("appliance.%s.acknowledgement.ContinuousFlow", "ApplianceJid");
    public static String getAcknowledgementKey(String applianceJid) {
        return acknowledgementKeyTemplate.replace("ApplianceJid", AccountUtil.getApplianceId(applianceJid));
    }
}
