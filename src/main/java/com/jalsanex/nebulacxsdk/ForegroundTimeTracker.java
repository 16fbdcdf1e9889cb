/*
 * Tracks foreground time using static fields that all instances share. Finished foreground spells
 * are summed in accumulatedMillis, and while the app is in the foreground the open spell since
 * sessionStartMillis is added on read. Instances receive BackgroundService foreground and
 * background callbacks, which update the shared state.
 */
package com.jalsanex.nebulacxsdk;

class ForegroundTimeTracker implements BackgroundService.BackgroundListener {

    private static boolean inForeground = true;
    private static long sessionStartMillis;
    private static long accumulatedMillis;


    static void markSessionStart() {
        sessionStartMillis = System.currentTimeMillis();
    }

    static void reset() {
        sessionStartMillis = 0;
        accumulatedMillis = 0;
    }

    static long getTimeInForeground() {
        NebulaLogger.log("ForegroundTimeTracker | getTimeInForeground", LogPriority.DEBUG);

        long timeInForeground = accumulatedMillis;

        // A start of 0 means no spell has begun, as after reset. For example, 3000 ms accumulated
        // plus a spell started 2000 ms ago gives 5000.
        if (sessionStartMillis > 0)
            timeInForeground += getCurrentSessionTime();

        NebulaLogger.log("ForegroundTimeTracker | getTimeInForeground | Time: " + timeInForeground, LogPriority.DEBUG);

        return timeInForeground;
    }

    private static long getCurrentSessionTime() {
        if (inForeground)
            return (System.currentTimeMillis() - sessionStartMillis);

        return 0;
    }

	/* BackgroundService.BackgroundListener implementation */

    @Override
    public void onBecameForeground() {
        sessionStartMillis = System.currentTimeMillis();
        inForeground = true;
    }

    @Override
    public void onBecameBackground() {
        // Closing a spell adds its length to the total. The start time is left in place, but
        // getCurrentSessionTime ignores it while in the background.
        if (sessionStartMillis > 0)
            accumulatedMillis += System.currentTimeMillis() - sessionStartMillis;
        inForeground = false;
    }

}
