/*
 * Gathers the app's shared constants in one class with no methods: string keys, timeouts in
 * milliseconds, size limits and small integer codes, all as static fields. Some fields are final,
 * but many are plain static fields, so any code can reassign them at runtime.
 */
package com.solnelix.bebo;

public class AppConsts {

    public static final String DATASTORE_PREFS_NAME = "chattyheads-datastore";
    public static final String DB_NAME = "chattyheads-db";

    /**
     * Code compares against or looks up by these exact string values, so changing a value means
     * anything written earlier under the old string no longer matches.
     */
    public final static String CREATE_SCREEN_FIRST_TIME = "create_screen_first_time";
    public final static String LOGIN_ACCESS_TOKEN = "login_access_token";
    public final static String LOGIN_USER_ID = "login_user_id";
    public final static String SINCE_USER_ME_CHATS = "since_user_me_chats";
    public final static String SINCE_USER_ME_NOTIFICATIONS = "since_user_me_nofitications";
    public final static String SINCE_DISCOVERED_HASHTAGS = "discovered_hashtags";
    public final static String SINCE_EMOJIS = "since_emoji";
    public static final String SINCE_BUNDLE_AVATAR = "since_bundle_me_avatar";
    public static final String SINCE_COLOR = "since_color";
    public static final String SINCE_DRAWABLE = "since_drawable";
    public static final String SINCE_POSES = "since_poses";

    /**
     * Timeouts are in milliseconds: 5 * 1000L gives 5000 ms. The L suffix makes the product a
     * long, so it is computed in 64-bit arithmetic.
     */
    public final static long TIMEOUT_TYPING = 5 * 1000L; // 5 secs
    /**
     * 1 * 60 * 1000L = 60000 ms, which is one minute.
     */
    public final static long TIMEOUT_ONLINE = 1 * 60 * 1000L; // 1 mins
    public final static long LIVE_SEARCH_LIMIT = 750L;
    /**
     * Unlike the timeouts above, this field is not final, so its 1000 ms value can be changed at
     * runtime by any code that assigns it.
     */
    public static long RATE_LIMIT_TYPING = 1000L; // 1 sec
    public static String APP_VIEW_TYPE = "app_view_type";
    /**
     * The view-type codes 1 to 6 are distinct ints, so code comparing against them can tell each
     * mode apart; any new code must use an unused value.
     */
    public static int APP_VIEW_DEFAULT = 1;
    public static int APP_VIEW_DEFAULT_NOTITLE = 2;
    public static int APP_VIEW_FULL_PADDING = 3;
    public static int APP_VIEW_FULL_NOTITLE = 4;
    public static int APP_VIEW_FULL = 5;
    public static int APP_VIEW_WRAP_CONTENT = 6;
    public static String APP_NAME = "app_name";
    public static String IMAGE_APP_BITMAP_URI = "image_app_bitmap_uri";
    public static String IMAGE_APP_CAPTION = "image_app_caption";
    public static String IMAGE_APP_BG_URI = " image_app_bg_uri";
    public static String IMAGE_APP_FIRST_TIME = "image_app_first_time";
    public static String IMAGE_APP_WHITE_BG = "image_app_white_bg";
    public static String DRAW_APP_MESSAGE_INPUT_TEXT = "draw_app_message_input_text";
    public static String DRAW_APP_URI = "draw_app_uri";
    public static String CREATE_GROUP_APP_CHAT_ID = "create_group_app_chat_id";
    public static String USER_PROFILE_APP_USER_ID = "user_profile_app_user_id";
    public static String USER_SETTINGS_MUTE = "user_settings_mute";
    public static int MINIMUM_VALID_BM_BYTECOUNT = 1000;
    public static int MAX_AUTOCOMPLETE_RESULTS = 4;
    public static String DRAW_APP_BG_URI = "draw_app_bg_uri";
    public static final String IMAGE_APP_MODE= "image_app_mode";
    public static final String HOME_SCREEN_FIRST_TIME= "home_screen_first_time";
    public static String HOME_SCREEN_SECOND_TIME= "home_screen_second_time";
    public static String HOME_SCREEN_THIRD_TIME = "home_screen_third_time";
    public static String HOME_SCREEN_FOURTH_TIME = "home_screen_fourth_time";
    public static String APP_RATE_FIRST_TIME= "app_rate_first_time";

    public static String SET_STATUS_FIRST_TIME= "set_status_first_time";
    /**
     * The limits are 1180 wide by 1536 high, a portrait shape, unlike the square 2000 by 2000
     * MAX_BM pair further down.
     */
    public static int MAX_PHOTO_SIZE_WIDTH = 1180;
    public static int MAX_PHOTO_SIZE_HEIGHT = 1536;

    //Settings Preferences
    public static String SETTINGS_PREFERENCES  ="settings_preferences";
    //Flags Preferences
    public static String FLAGS_PREFERENCES ="flags_preferences";

    public static String SHARE_TEXT_PREFERENCES ="share_text_preferences";

    //Settings
    public static String SETTING_PUSHES = "pushes";
    public static String SETTING_GROUP_VIBRATE = "group_vibrate";
    public static String SETTING_GROUP_SOUND = "group_sound";
    public static String SETTING_GROUP_NOTIFY = "group_notify";
    public static String SETTING_CHAT_NOTIFY = "chat_notify";
    public static String SETTING_CHAT_VIBRATE = "chat_vibrate";
    public static String SETTING_CHAT_SOUND = "chat_sound";
    public static String SETTING_LUV_PUSHES = "luv_pushes";
    public static String SETTING_BEBO_EMOJI= "bebo_emojis";

    public static final String FRAGMENT_TAG = "TAG";
    public static final String FRAGMENT_NAME = "App";
    public static final String SYNC_ART = "sync_art";
    public static final String JOB_DEFAULT = "job_default";
    public static final String JOB_CHATTY = "job_chatty";
    public static final String WEB_APP_NAME = "web_app_name";
    public static final String WEB_APP_MESSAGE_ID = "web_app_message_id";
    public static final String WEB_APP_INPUT_TEXT = "web_app_input_text";
    public static final String WEB_APP_CHAT_ID = "web_app_chat_id";
    public static final String DRAW_CAPTION = "draw_caption";
    public static final String TAG_UNKNOWN = "UNKNOWN";
    /**
     * 10 and 20 are distinct ints, so comparisons against them can tell the two cases apart.
     */
    public static final int IMAGE_GALLERY =10;
    public static final int CAMERA_IMAGE = 20;
    public static final int MAX_BM_WIDTH = 2000;
    public static final int MAX_BM_HEIGHT = 2000;
    public static final int EMOJI_SIZE = 40;

    /**
     * Message type codes are 1, 2, 3, 4 and 7, and 5 and 6 are not assigned here; a new type must
     * not reuse an existing value.
     */
    public static int MESSAGE_TYPE_NORMAL = 1;
    public static int MESSAGE_TYPE_HASHTAG = 2;
    public static int MESSAGE_TYPE_GAME = 3;
    public static int MESSAGE_TYPE_QUOTE = 4;
    public static int MESSAGE_TYPE_LUV = 7;
}
