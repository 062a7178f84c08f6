/*
 * Turns screen objects into a Bundle and back for Flow's saved backstack. wrap stores the runtime
 * class name and the Gson JSON under two keys. unwrap loads that class by name and has Gson
 * rebuild an instance, so each screen must be something Gson can both serialize and construct.
 */
package com.solnelix.bebo.Flow;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;

import flow.Parcer;

/**
 * Stores a screen as its class name plus its Gson JSON in a Bundle.
 */
public class GsonParcer<T> implements Parcer<T> {
    private static final String KEY_CLASS = "class";
    private static final String KEY_JSON = "json";

    private final Gson gson;

    public GsonParcer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Parcelable wrap(T instance) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS, instance.getClass().getName());
        bundle.putString(KEY_JSON, gson.toJson(instance));
        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T unwrap(Parcelable parcelable) {
        Bundle bundle = (Bundle) parcelable;
        try {
            Class<?> type = Class.forName(bundle.getString(KEY_CLASS));
            return (T) gson.fromJson(bundle.getString(KEY_JSON), type);
        } catch (ClassNotFoundException e) {
            // A stored class name that cannot be loaded is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
