/*
 * Declares ExifHelper, which has no fields or methods.
 */
package com.ge.comfort.thirdparty;

public class ExifHelper {
}
