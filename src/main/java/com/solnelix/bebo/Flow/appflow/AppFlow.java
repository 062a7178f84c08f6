/*
 * Wraps one Flow so views can reach navigation through their Context: a getSystemService override
 * answers this service name with an AppFlow, and get casts that result. goTo, replaceTo, goBack
 * and getBackstack pass straight through to the wrapped Flow.
 */
package com.solnelix.bebo.Flow.appflow;

import android.content.Context;

import flow.Backstack;
import flow.Flow;

/**
 * The activity's Flow, handed out through Context.getSystemService.
 */
public class AppFlow {
    private static final String APP_FLOW_SERVICE = "com.solnelix.bebo.Flow.appflow.AppFlow";

    private final Flow flow;

    public AppFlow(Flow flow) {
        this.flow = flow;
    }

    /**
     * Lets a getSystemService override recognise the name before it returns its AppFlow.
     */
    public static boolean isAppFlowSystemService(String name) {
        return APP_FLOW_SERVICE.equals(name);
    }

    public static AppFlow get(Context context) {
        return (AppFlow) context.getSystemService(APP_FLOW_SERVICE);
    }

    public void goTo(Screen screen) {
        flow.goTo(screen);
    }

    public void replaceTo(Screen screen) {
        flow.replaceTo(screen);
    }

    public boolean goBack() {
        return flow.goBack();
    }

    public Backstack getBackstack() {
        return flow.getBackstack();
    }
}
