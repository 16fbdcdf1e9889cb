/*
 * Declares an empty DateUtil class with no fields or methods.
 */
package com.ge.comfort.utility;

public class DateUtil {
}
