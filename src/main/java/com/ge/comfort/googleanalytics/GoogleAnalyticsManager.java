/*
 * Empty class with no fields or methods; it holds no state and does nothing.
 */
package com.ge.comfort.googleanalytics;

public class GoogleAnalyticsManager {
}
