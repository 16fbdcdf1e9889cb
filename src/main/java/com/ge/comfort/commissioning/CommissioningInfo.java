/*
 * Holds a nested FailureType annotation with no members that is kept at runtime.
 */
package com.ge.comfort.commissioning;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommissioningInfo {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FailureType {
    }


}
