/*
 * Declares a class with no fields, methods or behaviour.
 */
package com.ge.commonframework.applianceManager;

public class ApplianceType {
}
