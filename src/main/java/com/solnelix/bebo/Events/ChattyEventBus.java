/*
 * Wraps greenrobot EventBus's default instance behind static methods. register and unregister each
 * check isRegistered first, so repeated calls do nothing instead of reaching the library. The
 * library rejects registering a subscriber twice. WebApp relies on this, since it registers on
 * every attach.
 */
package com.solnelix.bebo.Events;

import de.greenrobot.event.EventBus;

public class ChattyEventBus
{
    private static EventBus event_bus;

    /**
     * Protected, so instances can be made only from this package or by subclasses; all use goes
     * through the static methods.
     */
    protected ChattyEventBus()
    {

    }

    public static EventBus getInstance()
    {
        if(event_bus == null)
        {
            // The default bus is fetched once and cached; every call after that returns the same
            // instance.
            event_bus = EventBus.getDefault();
        }

        return event_bus;
    }

    public static void register(Object object)
    {
        EventBus eventBus = getInstance();
        if(!eventBus.isRegistered(object))
        {
            eventBus.register(object);
        }
    }

    public static void unregister(Object object)
    {
        EventBus eventBus = getInstance();
        if(eventBus.isRegistered(object))
        {
            eventBus.unregister(object);
        }
    }

    public static void post(Object object)
    {
        getInstance().post(object);
    }
}
