/*
 * Empty configuration holder with only a public no-argument constructor.
 */
package com.ge.comfort;

public class ComfortConfig {

    public ComfortConfig() {
    }
}
