/*
 * Reply of requestApplianceProvisioningToken, with the token in apt.
 */
package com.ge.commonframework.https.jsonstructure;

public class ApplianceProvisioningToken {
    public String apt;
}
