/*
 * Body of postNestUserFeature, naming the appliance and the name/value being set.
 */
package com.ge.commonframework.https.jsonstructure.nest;

public class NestPostData {
    public String applianceId;
    public String name;
    public String value;

    public String getApplianceId() { return applianceId; }
    public String getName() { return name; }
}
