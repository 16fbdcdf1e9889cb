/*
 * Single-field JSON model holding a macid string.
 */
package com.ge.commonframework.https.jsonstructure.commissioning;

public class AcmInfo {
    public String macid;
}
