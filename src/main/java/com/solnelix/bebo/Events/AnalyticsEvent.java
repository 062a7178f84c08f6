/*
 * Gathers analytics names as public static String constants; the class has no instance state and
 * no methods. Each value is the lower-case form of its field name, with one exception: NEW holds
 * "add". The fields are not final, so any code can reassign one and every later reader will see
 * the new value. Because they are not compile-time constants, they cannot serve as switch case
 * labels. They should be compared with equals rather than ==, since the strings may come from
 * elsewhere.
 */
package com.solnelix.bebo.Events;

public class AnalyticsEvent
{
    /**
     * FACEBOOK, INSTAGRAM and, further down, TWITTER are the three social network names in this
     * list.
     */
    public static String FACEBOOK = "facebook";
    public static String INSTAGRAM = "instagram";
    public static String SCREEN = "screen";
    public static String MODAL = "modal";
    public static String MENU = "menu";
    public static String API = "api";
    /**
     * ENTER/EXIT and OPEN/CLOSE form paired names, with SUCCESS/FAILED and BLOCK/UNBLOCK further
     * down.
     */
    public static String ENTER = "enter";
    public static String EXIT = "exit";
    public static String OPEN = "open";
    public static String CLOSE = "close";
    public static String SUCCESS = "success";
    public static String FAILED = "failed";
    public static String CLICK = "click";
    public static String EDIT_AVATAR = "edit_avatar";
    public static String MYTAGS = "mytags";
    public static String SAVE = "save";
    public static String COLOR_TOGGLE = "color_toggle";
    public static String COLOR = "color";
    public static String RENDER = "render";
    public static String CATEGORY = "category";
    public static String BACK = "back";
    public static String HASHTAG = "hashtag";
    public static String SEND = "send";
    public static String ITEM = "item";
    public static String HEADER = "header";
    public static String MESSAGE = "message";
    public static String ATTEMPT = "attempt";
    public static String CONTINUE = "continue";
    public static String USER = "user";
    public static String LOGIN = "login";
    public static String MUTE = "mute";
    public static String SETTINGS = "settings";
    public static String LOGOUT = "logout";
    public static String CANCEL = "cancel";
    public static String CHAT = "chat";
    /**
     * The value is "add", not "new", so a search for the text "new" among these values finds only
     * "new_menu".
     */
    public static String NEW = "add";
    public static String CREATE = "create";
    public static String GAME = "game";
    public static String MEDIA = "media";
    public static String GROUP = "group";
    public static String NEW_MENU = "new_menu";
    public static String INVITE = "invite";
    public static String VIDEO = "video";
    public static String SKIP = "skip";
    public static String SPLASH = "splash";
    public static String REGISTER = "register";
    public static String DRAW = "draw";
    public static String CAMERA = "camera";
    public static String GALLERY = "gallery";
    public static String EDIT_CHAT = "edit_chat";
    public static String UPLOAD = "upload";
    public static String ITEM_GROUP_LIST = "item_group_list";
    public static String ITEM_GROUP_USER = "item_group_user";
    public static String UNDO = "undo";
    public static String ITEM_HASHTAG_DISCOVERED = "item_hashtag_discovered";
    public static String SHARE = "share";
    public static String SEND_MESSAGE = "send_message";
    public static String APP = "app";
    public static String LOAD = "load";
    public static String LOGIN_SUCCESS = "login_success";
    public static String FIND_FRIENDS = "find_friends";
    public static String TWITTER = "twitter";
    public static String SET_STATUS = "set_status";
    public static String BLOCK = "block";
    public static String UNBLOCK = "unblock";
    public static String RATE = "rate";
    public static String OLD_PHOTOS = "old_photos";
}
