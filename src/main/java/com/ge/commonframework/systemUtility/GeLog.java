/*
 * Wraps android.util.Log with per-level helpers that take a tag or use a class's simple name, all
 * routed through logChunked. logByLevelName logs directly under fixed tags.
 */
package com.ge.commonframework.systemUtility;

import android.util.Log;

public class GeLog {
	public static void debug(String tag, String log) {
		logChunked("d", tag, log);
	}

	public static void warn(String tag, String log) {
		logChunked("w", tag, log);
	}
	public static void error(String tag, String log) {
		logChunked("e", tag, log);
	}

	public static void verbose(String tag, String log) {
		logChunked("v", tag, log);
	}

	

	public static void debugForClass(Class clazz, String log) {

		logChunked("d", clazz.getSimpleName(), log);
	}

	public static void warnForClass(Class clazz, String log) {

		logChunked("w", clazz.getSimpleName(), log);
	}

	/**
	 * Logs at most 4000 characters per call and recurses on the rest: 9000 characters go out as
	 * 4000, 4000 and 1000. A null message throws NullPointerException.
	 */
	public static void logChunked(String level, String tag, String log) {

		// If we have more than 4000 chars to log
		if (log.length() > 4000) {
			// Log this chunk
			printLog(level, tag, log.substring(0, 4000));

			// Recursive call for remaining chunk of log
			logChunked(level, tag, log.substring(4000));
		} else {
			printLog(level, tag, log);
		}
	}

	private static void printLog(String level, String tag, String log) {
		switch (level) {
		case "d":
			Log.d(tag, log);
			break;
		case "w":
			Log.w(tag, log);
			break;
		case "e":
			Log.e(tag, log);
			break;
		case "v":
			Log.v(tag, log);
			break;
		// Unknown level letters are logged at info.
		default:
			Log.i(tag, log);
		}
	}

	/**
	 * Matches only d, w and r, ignoring case, each under its own tag; r logs at info and any other
	 * name logs nothing.
	 */
	public static void logByLevelName(String levelName, String logMsg) {
        /* Set Log Level */
	    if (levelName.equalsIgnoreCase("d")) {
	        Log.d("geDebug", logMsg);
	    } else if (levelName.equalsIgnoreCase("w")) {
	        Log.w("geWarn", logMsg);
	    } else if (levelName.equalsIgnoreCase("r")) {
	        Log.i("geRelease", logMsg);
	    }
	}
}
