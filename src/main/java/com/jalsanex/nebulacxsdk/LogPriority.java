/*
 * Severity of one log message, mapped to a LogWriter method.
 */
package com.jalsanex.nebulacxsdk;

enum LogPriority {
	ERROR,
	WARNING,
	INFO,
	DEBUG
}
