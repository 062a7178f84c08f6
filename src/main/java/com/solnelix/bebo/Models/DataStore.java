/*
 * Reads and writes single string, int and long values by key in the store returned by
 * BeboApplication.getDataStore. Each setter opens an editor, puts one value and commits at once.
 * Each getter passes its default d through to the store, and getLong without a default uses 0.
 */
package com.solnelix.bebo.Models;

import com.solnelix.bebo.BeboApplication;

public class DataStore {

    public static void set(String k, String v){
        BeboApplication.getInstance().getDataStore().edit().putString(k, v).commit();
    }

    public static void set(String k, int v){
        BeboApplication.getInstance().getDataStore().edit().putInt(k, v).commit();
    }

    public static void set(String k, long v){
        BeboApplication.getInstance().getDataStore().edit().putLong(k, v).commit();
    }

    public static String getString(String k, String d){
        return BeboApplication.getInstance().getDataStore().getString(k, d);
    }

    public static int getInt(String k, int d){
        return BeboApplication.getInstance().getDataStore().getInt(k, d);
    }

    public static long getLong(String k){
        return getLong(k, 0l);
    }

    public static long getLong(String k, long d){
        return BeboApplication.getInstance().getDataStore().getLong(k, d);
    }

}
