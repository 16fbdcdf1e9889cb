/*
 * Single-field JSON model holding an apt string, like ApplianceProvisioningToken.
 */
package com.ge.commonframework.https.jsonstructure.commissioning;

public class PostApt {
    public String apt;
}
