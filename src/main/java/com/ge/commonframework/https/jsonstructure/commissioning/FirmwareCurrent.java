/*
 * Single-field JSON model holding a version string.
 */
package com.ge.commonframework.https.jsonstructure.commissioning;

public class FirmwareCurrent {
    public String version;
}
