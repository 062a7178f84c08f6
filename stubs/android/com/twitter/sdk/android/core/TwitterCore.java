// Stand-in for Twitter Kit (not on Maven Central): signs in a local Twitter account with a token and no network.
package com.twitter.sdk.android.core;

import android.app.Activity;

import java.util.UUID;

public class TwitterCore {
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public void logIn(Activity activity, Callback<TwitterSession> callback) {
        TwitterAuthToken authToken = new TwitterAuthToken("tw_" + UUID.randomUUID().toString(),
                "tws_" + UUID.randomUUID().toString());
        TwitterSession session = new TwitterSession(authToken, System.currentTimeMillis(), "local_user");
        sessionManager.setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }
}
