// Stand-in for the simple-fb library (not on Maven Central): signs in a local Facebook account with a token and no network.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Session;
import com.sromku.simple.fb.listeners.OnLoginListener;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class SimpleFacebook {
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static SimpleFacebook instance;
    private Activity activity;
    private Session session;

    public static void initialize(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        instance.activity = activity;
    }

    public static SimpleFacebook getInstance() {
        return instance;
    }

    public void login(OnLoginListener listener) {
        try {
            Session newSession = new Session.Builder(activity)
                    .setApplicationId(activity.getPackageName())
                    .setTokenCachingStrategy(new NonCachingTokenCachingStrategy())
                    .build();
            Date now = new Date();
            // Opens the session with a made-up token valid sixty days instead of running
            // Facebook's login flow.
            newSession.open(AccessToken.createFromExistingAccessToken("fb_" + UUID.randomUUID().toString(),
                    new Date(now.getTime() + TOKEN_LIFETIME), now, AccessTokenSource.CLIENT_TOKEN,
                    Arrays.asList("public_profile")), null);
            session = newSession;
        } catch (RuntimeException e) {
            listener.onException(e);
            return;
        }
        listener.onLogin();
    }

    public Session getSession() {
        return session;
    }

    /**
     * Empty here; the library forwards this result to the Facebook session.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
