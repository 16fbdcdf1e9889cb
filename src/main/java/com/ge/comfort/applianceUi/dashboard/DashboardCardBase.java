/*
 * Abstract base type that declares no fields or methods of its own.
 */
package com.ge.comfort.applianceUi.dashboard;

public abstract class DashboardCardBase {
}
