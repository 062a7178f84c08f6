// Stand-in for Crashlytics (not on Maven Central): logs to logcat instead of a crash report.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
