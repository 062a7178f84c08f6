// Stand-in for the Instagram OAuth helper (no registry serves it): signs in a local Instagram account with a token and no network.
package instagram;

import android.app.Activity;

import java.util.UUID;

public class InstagramApp {

    public interface OAuthAuthenticationListener {
        void onSuccess();

        void onFail(String error);
    }

    private OAuthAuthenticationListener listener;
    private String accessToken;

    public InstagramApp(Activity activity, String clientId, String clientSecret, String callbackUrl) {
    }

    public void setListener(OAuthAuthenticationListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        accessToken = "ig_" + UUID.randomUUID().toString();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }
}
