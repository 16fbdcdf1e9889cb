/*
 * Declares an empty abstract class with no members and no behavior.
 */
package com.ge.comfort;

public abstract class PlaceholderBase {
}
