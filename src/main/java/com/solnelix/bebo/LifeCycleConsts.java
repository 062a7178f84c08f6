/*
 * Keeps static references to the main activity and an optional context, and hands out a Context or
 * LayoutInflater from the best one available. The activity set by init comes first, then the
 * context from setContext, then BeboApplication.getInstance().
 */
package com.solnelix.bebo;

import android.content.Context;
import android.view.LayoutInflater;

public class LifeCycleConsts {

    private static MainActivity activity;
    private static Context context;

    public static void init(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public static MainActivity getActivity() {
        return activity;
    }

    public static Context getContext() {
        if (activity != null) {
            return activity;
        }
        if (context != null) {
            return context;
        }
        return BeboApplication.getInstance();
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static LayoutInflater getLayoutInflater() {
        if (activity != null) {
            return activity.getLayoutInflater();
        }
        return LayoutInflater.from(getContext());
    }
}
