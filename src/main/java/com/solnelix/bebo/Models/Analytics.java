/*
 * Buffers analytics events in a static list and sends them off in one batch. Each track call
 * appends a model and logs it, and onPause or onDestroy calls flush, which passes the whole list
 * to a background job. init, login and onResume have empty bodies.
 */
package com.solnelix.bebo.Models;

import com.solnelix.bebo.BeboApplication;
import com.solnelix.bebo.Jobs.AnalyticsFlushJob;
import com.solnelix.bebo.User;
import com.solnelix.bebo.Utils.BLog;

import java.util.ArrayList;
import java.util.List;

public class Analytics {


    /**
     * Pending events; flush replaces this with a new list instead of clearing it, so later track
     * calls never add to a batch already handed off.
     */
    static List<AnalyticsModel> events = new ArrayList<AnalyticsModel>();

    public static void track(String category, String label, String action){
        track(category, label, action, 0);
    }

    // Queues an event until the next flush
    public static void track(String category, String label, String action, int value){
        init();
        String event = category + " - " + label + " - " + action;
        events.add(new AnalyticsModel(category, label, action, value));
        BLog.d("event: "+event+" value: "+value);
    }

    private static void init(){
    }

    public static void login(User user){
        init();
    }

    public static void onResume(){
    }

    public static void onPause(){
        flush();
    }

    // Hands the queued events to a background job and starts a new queue
    private static void flush(){
        init();
        if(events!=null && events.size()>0) {
            BeboApplication.getInstance().getJobManager().addJobInBackground(new AnalyticsFlushJob(events));
            events = new ArrayList<AnalyticsModel>();
        }
    }

    public static void onDestroy(){
        flush();
    }

}
