/*
 * One name/value pair inside a GECloudFormat data list, filled by its constructor.
 */
package com.ge.commonframework.https.jsonstructure;

public class GECloudData {
    public String name;
    public String value;

    public GECloudData(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
