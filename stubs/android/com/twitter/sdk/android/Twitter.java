// Stand-in for Twitter Kit (not on Maven Central): the kit entry point holding the core.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {
    private static final Twitter instance = new Twitter();

    public final TwitterCore core = new TwitterCore();

    public static Twitter getInstance() {
        return instance;
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return instance.core.getSessionManager();
    }
}
