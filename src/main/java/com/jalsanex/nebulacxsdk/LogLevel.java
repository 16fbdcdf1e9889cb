/*
 * Logging modes from verbose debug output to fully disabled.
 */
package com.jalsanex.nebulacxsdk;

public enum LogLevel {
	DEBUG,
	PRODUCTION,
	DISABLE_LOGGING
}
