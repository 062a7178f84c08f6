package com.solnelix.bebo.Flow.appflow;

import android.os.Bundle;
import android.os.Parcelable;

import flow.Backstack;
import flow.Flow;
import flow.Parcer;

/**
 * Creates the AppFlow from the saved backstack, or from the default screen, and saves it again.
 * The listener is not called here; the host draws the first screen itself.
 */
public class FlowBundler {
    private static final String FLOW_KEY = "flow_backstack";

    private final Screen defaultScreen;
    private final Flow.Listener listener;
    private final Parcer<Object> parcer;
    private AppFlow appFlow;

    @SuppressWarnings("unchecked")
    public FlowBundler(Screen defaultScreen, Flow.Listener listener, Parcer<?> parcer) {
        this.defaultScreen = defaultScreen;
        this.listener = listener;
        this.parcer = (Parcer<Object>) parcer;
    }

    public AppFlow onCreate(Bundle savedInstanceState) {
        Backstack backstack;
        Parcelable saved = savedInstanceState == null ? null : savedInstanceState.getParcelable(FLOW_KEY);
        if (saved != null) {
            backstack = Backstack.from(saved, parcer);
        } else {
            backstack = Backstack.single(defaultScreen);
        }
        appFlow = new AppFlow(new Flow(backstack, listener));
        return appFlow;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (appFlow != null) {
            outState.putParcelable(FLOW_KEY, appFlow.getBackstack().getParcelable(parcer));
        }
    }
}
