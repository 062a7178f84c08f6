/*
 * Carries an open, close or ready request on the event bus, with an optional Screen. WebApp posts
 * CLOSE when it has no app name and reacts to READY. The one-argument constructor leaves screen
 * null.
 */
package com.solnelix.bebo.Events;

import com.solnelix.bebo.Flow.appflow.Screen;

public class AppEvent
{
    int type;
    Screen screen;

    /**
     * These are final int constants, so, unlike those of the other event classes, they can be used
     * as switch case labels.
     */
    public static final int OPEN = 0;
    public static final int CLOSE = 1;
    public static final int READY = 2;

    public Screen getScreen()
    {
        return screen;
    }

    public void setScreen(Screen screen)
    {
        this.screen = screen;
    }

    public AppEvent(int type, Screen screen)
    {
        this.type = type;
        this.screen = screen;
    }

    public AppEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
