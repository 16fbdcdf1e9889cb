/*
 * Declares a readiness check, an enabled flag and a RuleType config getter.
 */
package com.jalsanex.nebulacxsdk;

interface ConfigSource {
    boolean isReady();
    boolean isEnabled();
    RuleType getConfig();
}
