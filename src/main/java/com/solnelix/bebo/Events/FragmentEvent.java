/*
 * Tells fragment hosts to switch, update, or open or close a modal, naming the fragment by a
 * string, with an optional Bundle of arguments. toString serialises the whole event, arguments
 * included, to JSON through Gson's reflection over the fields.
 */
package com.solnelix.bebo.Events;

import android.os.Bundle;

import com.google.gson.Gson;

public class FragmentEvent
{
    private String fragment;
    private int type;
    private Bundle args;

    public static int FRAGMENT_SWITCH = 0;
    public static int FRAGMENT_UPDATE = 1;
    public static int FRAGMENT_MODAL_OPEN = 2;
    public static int FRAGMENT_MODAL_CLOSE = 3;

    public FragmentEvent(int type, String fragment)
    {
        this.type = type;
        this.fragment = fragment;
        // Leaves args null, the same as the three-argument constructor given a null Bundle.
        this.args = null;
    }

    public FragmentEvent(int type, String fragment, Bundle args)
    {
        this.type = type;
        this.fragment = fragment;
        this.args = args;
    }

    public String getFragment()
    {
        return fragment;
    }

    public int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Bundle getArgs()
    {
        return args;
    }

    public void setArgs(Bundle args)
    {
        this.args = args;
    }
}
