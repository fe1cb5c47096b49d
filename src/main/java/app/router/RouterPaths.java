/*
 * Collects the route strings passed to Navigator and ARouter, grouped by feature. Each value has
 * the form "/group/Name"; ARouter takes the first segment as the route group, so a value must
 * match the path declared on its target exactly.
 */
package app.router;

public class RouterPaths {

    /**
     * Short lowercase routes like this one differ from the class-named routes below; LOGIN and
     * LOGIN_ACTIVITY are separate paths and are not interchangeable.
     */
    public static final String LOGIN = "/login/login";
    public static final String MINE_BIND = "/mine/bind";
    public static final String IM_SEARCH = "/im/search";
    public static final String VIDEO_PLAY_ACTIVITY = "/video/VideoPlayActivity";
    private static final String MINE_PREFIX = "/mine/";

    //web module begin------------------------
    public static final String WEB_FRAGMENT = "/web/WebFragment";
    /**
     * These routes share the web group with WEB_FRAGMENT, so ARouter loads them together on first
     * use of any of them.
     */
    public static final String WEB_ACTIVITY = "/web/WebActivity";
    public static final String WEB_IMG_ACTIVITY = "/web/WebImgActivity";
    public static final String WEB_OPEN_NEW_ACTIVITY = "/web/WebOpenNewActivity";

    //         -------------- Chat Module paths -------------------------

    public static final String CHAT_ACTIVITY = "/chat/ChatActivity";
    public static final String PLATFORM_ASSISTANT_ACTIVITY = "/chat/PlatformAssistantActivity";
    public static final String CONTACTS_LIST_ACTIVITY = "/chat/ContactsListActivity";
    public static final String SYSTEM_MESSAGE_ACTIVITY = "/chat/SystemMessageActivity";
    public static final String ADD_FRIEND_ACTIVITY = "/chat/AddFriendActivity";
    public static final String SEND_RED_PACKET_ACTIVITY = "/chat/SendRedPacketActivity";
    public static final String USER_INFO_ACTIVITY = "/chat/UserInfoActivity";
    public static final String GROUP_SIMPLE_DETAIL_ACTIVITY = "/chat/GroupSimpleDetailActivity";
    public static final String IMAGE_GRID_ACTIVITY = "/chat/ImageGridActivity";
    /**
     * Although listed among the chat routes, this path is in the app group, which it shares with
     * MAIN_TAB.
     */
    public static final String MAIN_ACTIVITY = "/app/MainActivity";
    public static final String NEW_FRIENDS_MSG_ACTIVITY = "/chat/NewFriendsMsgActivity";

    /**
     * 登录路由
     */
    public static final String LOGIN_ACTIVITY = "/login/LoginActivity";
    public static final String AD_ACTIVITY = "/login/AdActivity";
    public static final String FORGET_PSD_PHONE_ACTIVITY = "/login/ForgetPsdPhoneActivity";

    /**
     * 课堂
     */
    public static final String LIVE_ROOM_ACTIVITY = "/live/LiveRoomActivity";
    /**
     * Both sit in the live group next to LIVE_ROOM_ACTIVITY; the playback value spells
     * "LivePlayBack" with a capital B, which a lookup must match exactly.
     */
    public static final String LIVE_ACTIVITY ="/live/LiveActivity";
    public static final String LIVE_PLAYBACK_ACTIVITY ="/live/LivePlayBackActivity";
    /**
     * improve person
     */
    public static final String IMPROVE_PERSON_ACTIVITY = "/base/ImprovePersonActivity";
    /**
     * mine
     */
    public static final String MY_INFO_FRAGMENT = "/mine/MyInfoFragment";
    /**
     * Unlike MY_INFO_FRAGMENT above, these mine routes name activities, so they go through
     * Navigator.jumpToActivity while the fragment route goes through getFragment.
     */
    public static final String PROFILE_QRCODE_ACTIVITY = "/mine/ProfileQrcodeActivity";
    public static final String ACCOUNT_SETTING_ACTIVITY = "/mine/AccountSettingActivity";

    /**
     * 应用的 首页tab
     */
    public static final String MAIN_TAB = "/app/main";


}
