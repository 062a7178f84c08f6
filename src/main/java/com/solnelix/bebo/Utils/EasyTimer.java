/*
 * Measures elapsed time for ad-hoc profiling with one shared static clock. start() resets both
 * marks, and each time() logs the milliseconds since start and since the previous time() call, at
 * error level through BLog.
 */
package com.solnelix.bebo.Utils;

public class EasyTimer {

    private static long start_time = 0;
    private static long last_time = 0;

    public static void start() {
        start("");
    }

    public static void start(String key) {
        start_time = System.currentTimeMillis();
        last_time = System.currentTimeMillis();
        BLog.get().e("Started Timer - " + key);
    }

    public static void time() {
        time("");
    }

    public static void time(String tag) {
        long current_time = System.currentTimeMillis();
        long since_start = (current_time - start_time);
        long since_last = (current_time - last_time);
        last_time = current_time;
        BLog.get().e("Time " + tag + "  - since_last: " + since_last + " since_start: " + since_start);
    }
}
