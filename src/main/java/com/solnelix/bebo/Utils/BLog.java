/*
 * Routes log messages through a lazily created singleton that picks a tag and writes each message
 * to Crashlytics. The static shortcuts e, d, v and w call instance methods that all lead into
 * write(). write() replaces the static tag with a session id, which is renewed after thirty
 * minutes without logging. Log(Exception) only prints the stack trace.
 */
package com.solnelix.bebo.Utils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.UUID;

public class BLog {

    private String session = null;
    private long session_last_access;
    private static final long THIRTY_MINS = 30 * 60 * 1000;
    private static String tag;
    public static BLog instance;
    private static Context mContext;

    public BLog() {
        // Each constructor call resets the shared static tag to "UNKNOWN".
        BLog.tag = "UNKNOWN";
    }

    public static BLog get() {
        // Not synchronized, so two threads calling this for the first time at once may each create
        // an instance.
        if ( BLog.instance == null ) {
            BLog.instance = new BLog();
        }
        return BLog.instance;
    }

    public static void e(String message, Throwable t) {
        get().error(message, t);
    }
    public static void e(String message) {
        get().error(message, null);
    }
    public static void d(String message){
        get().debug(message);
    }
    public static void v(String message){
        get().verbose(message);
    }
    public static void w(String message){
        get().warning(message);
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        BLog.tag = tag;
    }

    // Log an exception
    public void Log(Exception e) {
        if( e != null )
            e.printStackTrace();
    }

    public void verbose(String message) {
        write(Log.VERBOSE, message);
    }

    public void debug(String message) {
        write(Log.DEBUG, message);
    }

    public void warning(String message) {
        write(Log.WARN, message);
    }

    public void error(String message, Throwable t) {
        write(Log.ERROR, message, t);
    }


    // Write to required stream. Print message only if not in prod
    private void write(int priority, String message) {
        this.write(priority, message, null);
    }

    private void write(int priority, String message, Throwable t) {
        String tag = getTag();
        // Null messages are dropped, even when a Throwable is given.
        if ( message != null ) {
            // getSession never returns null, so the session id always replaces the tag set by
            // setTag.
            if (getSession() != null) {
                tag = getSession();
            }
            // Both sides of this comparison are the same literal, so the else branch runs and
            // output goes to Crashlytics.log.
            if ( !"prod".equals("prod") ) {
                Log.println(priority, tag, message);
                if ( t != null ) {
                    Log.println(priority, tag, android.util.Log.getStackTraceString(t));
                }
            } else {
                Crashlytics.log(priority, tag, message);
                if ( t != null ) {
                    Crashlytics.log(priority, tag, android.util.Log.getStackTraceString(t));
                }
            }
        }
    }

    private String getSession() {
        // A new random id is made when none exists or the last access was more than thirty minutes
        // ago (30*60*1000 ms). Each call refreshes the access time, so steady logging keeps one
        // id.
        if ( session == null || session_last_access < System.currentTimeMillis() - THIRTY_MINS) {
            session = UUID.randomUUID().toString();
        }
        session_last_access = System.currentTimeMillis();
        return session;
    }
}
