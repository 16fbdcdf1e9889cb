/*
 * Runs delayed tasks against the app's active (resumed) and paused time instead of wall-clock
 * time, through one process-wide instance. init creates the main-thread Handler and the task maps,
 * then hooks the activity lifecycle callbacks; schedule registers a Runnable under a TimerType
 * with its delay in ms. On pause, active-time tasks are taken off the Handler and each
 * ALL_ACTIVE_TIME delay is cut to what remains. On resume, paused-time tasks whose threshold the
 * pause reached are posted, and active-time tasks are posted again. scheduledTasks, postTimes and
 * the timestamps are shared by these paths, which run on the main thread where the callbacks
 * arrive.
 */
package com.jalsanex.nebulacxsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ActiveTimeManager {

    private static ActiveTimeManager instance;

    private Context appContext;
    /**
     * Time of the latest resume, or of init before any pause; active durations are measured from
     * here.
     */
    private long resumeTime = 0;
    /**
     * Time of the latest pause; it stays 0 until the first pause, which is how onActivityResumed
     * skips the first resume.
     */
    private long pauseTime = 0;
    /**
     * Length of the latest active period, added into totalActiveTime on each pause.
     */
    private long lastActiveDuration = 0;
    /**
     * Length of the latest paused period, added into totalPausedTime on each resume.
     */
    private long lastPausedDuration = 0;
    private long totalActiveTime = 0;
    private long totalPausedTime = 0;
    private Handler handler;
    /**
     * For each type, each task with its delay in ms; for ALL_ACTIVE_TIME and ALL_PAUSED_TIME the
     * value shrinks to the time still left. Created in init, so schedule needs init to run first.
     */
    private ConcurrentHashMap<TimerType, ConcurrentHashMap<Runnable, Long>> scheduledTasks;
    /** Time in ms at which each active-time task was scheduled. */
    private final ConcurrentHashMap<Runnable, Long> postTimes = new ConcurrentHashMap<>();

    /**
     * ACTIVE_TIME / PAUSED_TIME tasks count a single active or paused period,
     * ALL_ACTIVE_TIME / ALL_PAUSED_TIME tasks keep the remaining time across periods.
     */
    public enum TimerType {
        ALL_ACTIVE_TIME,
        ALL_PAUSED_TIME,
        ACTIVE_TIME,
        PAUSED_TIME;
    }

    /**
     * Lazily creates the single instance; synchronized so two threads can't each create one.
     */
    public static synchronized ActiveTimeManager getInstance() {
        if (instance == null) {
            instance = new ActiveTimeManager();
        }

        return instance;
    }

    /**
     * Posts every task of the type again with its stored delay, after pause removed them from the
     * Handler; a type with no map yet is skipped.
     */
    private void repostTasks(TimerType type) {
        ConcurrentHashMap<Runnable, Long> tasksMap = scheduledTasks.get(type);

        if (tasksMap != null) {
            Set<Map.Entry<Runnable, Long>> taskEntryset = tasksMap.entrySet();

            for (Map.Entry<Runnable, Long> entry : taskEntryset) {
                handler.postDelayed(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Active time since the task was scheduled or since the last resume, whichever is later.
     */
    private long activeSince(Runnable task, long currentTime) {
        Long postedAt = postTimes.get(task);
        // Example: posted at 5000, resumed at 3000, now 9000 gives 9000 - 5000 = 4000; a task
        // missing from postTimes counts from resumeTime.
        long start = postedAt != null ? Math.max(resumeTime, postedAt) : resumeTime;
        return currentTime - start;
    }

    /**
     * Delay is in seconds, so 5 becomes 5000 ms. Only active-time types are posted now;
     * paused-time types wait in the map until a resume checks them. Scheduling the same Runnable
     * again under a type replaces its delay.
     */
    public void schedule(long iSeconds, final TimerType type, final Runnable task) {
        final long timeMs = iSeconds * 1000;

        if(type == TimerType.ACTIVE_TIME) {
            handler.postDelayed(task, timeMs);
            postTimes.put(task, System.currentTimeMillis());
        }

        if(type == TimerType.ALL_ACTIVE_TIME) {
            handler.postDelayed(task, timeMs);
            postTimes.put(task, System.currentTimeMillis());
        }

        // putIfAbsent keeps an existing map, so earlier tasks of the type survive.
        scheduledTasks.putIfAbsent(type, new ConcurrentHashMap<Runnable, Long>());
        scheduledTasks.get(type).put(task, timeMs);
    }

    public void init(Application iApplication) {
        if (iApplication != null) {
            appContext = iApplication.getApplicationContext();
        }

        // Active time counts from init, because the first resume leaves resumeTime unchanged.
        resumeTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        scheduledTasks = new ConcurrentHashMap<>();

        iApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                long currentTime = System.currentTimeMillis();

                // Skips the first resume, when no pause has happened yet.
                if (pauseTime > 0) {
                    resumeTime = currentTime;
                    lastPausedDuration = currentTime - pauseTime;
                    totalPausedTime += lastPausedDuration;

                    ConcurrentHashMap<Runnable, Long> tasksMap = scheduledTasks.get(TimerType.PAUSED_TIME);

                    if (tasksMap != null) {
                        Set<Map.Entry<Runnable, Long>> taskEntryset = tasksMap.entrySet();

                        for (Map.Entry<Runnable, Long> entry : taskEntryset) {
                            long timeMs = entry.getValue();

                            // PAUSED_TIME tasks are judged against this one pause only: a 5000 ms
                            // task runs after a 6000 ms pause, but after a 3000 ms pause it keeps
                            // its full 5000 ms for the next pause. ConcurrentHashMap iterators
                            // allow the removal during the loop.
                            if (timeMs <= lastPausedDuration) {
                                handler.post(entry.getKey());
                                tasksMap.remove(entry.getKey());
                            }
                        }
                    }

                    ConcurrentHashMap<Runnable, Long> allPausedTasksMap = scheduledTasks.get(TimerType.ALL_PAUSED_TIME);

                    if (allPausedTasksMap != null) {
                        Set<Map.Entry<Runnable, Long>> taskEntryset = allPausedTasksMap.entrySet();

                        for (Map.Entry<Runnable, Long> entry : taskEntryset) {
                            long timeMs = entry.getValue();

                            // Example: 10000 ms with a 3000 ms pause leaves 7000 ms; a later 8000
                            // ms pause then runs it.
                            if (timeMs <= lastPausedDuration) {
                                Runnable task = entry.getKey();
                                allPausedTasksMap.remove(task);
                                handler.post(task);
                            } else {
                                // setValue on a ConcurrentHashMap entry writes through to the map.
                                entry.setValue(timeMs - lastPausedDuration);
                            }
                        }
                    }


                    // ACTIVE_TIME tasks restart with their full delay each active period, while
                    // ALL_ACTIVE_TIME tasks restart with the remainder saved at the last pause.
                    repostTasks(TimerType.ACTIVE_TIME);
                    repostTasks(TimerType.ALL_ACTIVE_TIME);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                long currentTime = System.currentTimeMillis();
                pauseTime = currentTime;
                lastActiveDuration = currentTime - resumeTime;
                totalActiveTime += lastActiveDuration;

                ConcurrentHashMap<Runnable, Long> allTasksMap = scheduledTasks.get(TimerType.ALL_ACTIVE_TIME);

                if (allTasksMap != null) {
                    Set<Map.Entry<Runnable, Long>> taskEntryset = allTasksMap.entrySet();

                    for (Map.Entry<Runnable, Long> entry : taskEntryset) {
                        long timeMs = entry.getValue();
                        Runnable key = entry.getKey();
                        // Cancels the pending post so the task doesn't run while paused; resume
                        // posts it again.
                        handler.removeCallbacks(key);
                        long activeMs = activeSince(key, currentTime);

                        // Example: 10000 ms scheduled and 4000 ms active leave 6000 ms for the
                        // next resume. Entries at or under the time active since they were posted
                        // have already run and are dropped.
                        if (timeMs > activeMs) {
                            entry.setValue(timeMs - activeMs);
                        } else {
                            allTasksMap.remove(entry.getKey());
                            postTimes.remove(key);
                        }
                    }
                }

                ConcurrentHashMap<Runnable, Long> activeTasksMap = scheduledTasks.get(TimerType.ACTIVE_TIME);

                if (activeTasksMap != null) {
                    Set<Map.Entry<Runnable, Long>> taskEntryset = activeTasksMap.entrySet();

                    for (Map.Entry<Runnable, Long> entry : taskEntryset) {
                        long timeMs = entry.getValue();
                        Runnable key = entry.getKey();
                        handler.removeCallbacks(key);

                        // ACTIVE_TIME entries keep their full delay; only those whose delay passed
                        // during this period, and so already ran, are dropped.
                        if (timeMs <= activeSince(key, currentTime)) {
                            activeTasksMap.remove(entry.getKey());
                            postTimes.remove(key);
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
