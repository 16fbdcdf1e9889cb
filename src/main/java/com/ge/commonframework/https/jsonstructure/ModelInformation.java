/*
 * Reply of getModelInformation; valid reads false when the reply omits it.
 */
package com.ge.commonframework.https.jsonstructure;

public class ModelInformation {
    public boolean valid;
}
