/*
 * Abstract class with no members, so subclasses inherit only Object's behaviour.
 */
package com.ge.comfort.applianceUi.wac2019;

public abstract class Wac2019Base {
}
