package com.solnelix.bebo;

public class Consts {

    /**
     * Read once at class initialisation, so changing the property afterwards has no effect; these
     * fields must stay above the URLs that use them.
     */
    private static final String host = System.getProperty("bebo.host", "127.0.0.1");
    private static final String api_port = System.getProperty("bebo.api_port", "8765");
    private static final String ws_port = System.getProperty("bebo.ws_port", "8766");

    public static final String api_url = "http://" + host + ":" + api_port;
    public static final String websocket_url = "ws://" + host + ":" + ws_port + "/ws";
    /**
     * Host and port only, with no scheme, unlike api_url.
     */
    public static final String image_domain = host + ":" + api_port;
    public static final String old_image_domain = "old-image-domain.invalid";
    public static final String api_key = "bebo-api-key";
    // HockeySDK rejects an id that is not 32 hex characters.
    public static final String HOCKEY_APP_ID = "00000000000000000000000000000000";

    public static class InstagramData {
        public static final String CLIENT_ID = "instagram-client-id";
        public static final String CLIENT_SECRET = "instagram-client-secret";
        public static final String CALLBACK_URL = "bebo://instagram/callback";
    }
}
