package com.solnelix.bebo.Models;

import java.io.Serializable;

/**
 * One tracked event. Serializable, because AnalyticsFlushJob is a persisted job holding a list of
 * these.
 */
public class AnalyticsModel implements Serializable {

    private String category;
    private String label;
    private String action;
    private int value;

    public AnalyticsModel(String category, String label, String action, int value) {
        this.category = category;
        this.label = label;
        this.action = action;
        this.value = value;
    }
}
