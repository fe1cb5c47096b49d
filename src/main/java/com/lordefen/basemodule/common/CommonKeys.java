/*
 * Gathers the string keys, action names, request and result codes and configuration values that
 * the app shares as static constants, so code that stores and reads a preference, intent extra or
 * broadcast uses the same literal on both sides. Nearly every member is a compile-time constant.
 * jpushReceiverAction is the exception: it is computed when the class is first loaded, from the
 * theme ThemeHolder holds at that moment. The four tourist, account-name and signature fields are
 * plain mutable statics.
 */
package com.lordefen.basemodule.common;

public class CommonKeys {
    //第三方appid
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";
    public static final String weiboAppKey = "YOUR_WEIBO_APP_KEY";
    public static final String defaultCode = "12345678";
    public static final String payWxId = "pay_wx_id";

    public static final String sinaUrl = "http://www.sina.com";
    /**
     * Compile-time concatenation turns the pieces into one comma-separated scope list with no
     * spaces. Every piece except the last ends in a comma, so a scope appended later needs a comma
     * in front of it.
     */
    public static final String weiboScopes = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    public static final int requestCode1000 = 1000;
    public static final int requestCode1111 = 1111;
    public static final String itemNewFriends = "item_new_friends";
    public static final String itemGroups = "item_groups";
    public static final String itemChatroom = "item_chatroom";
    public static final String accountRemoved = "account_removed";
    public static final String accountConflict = "conflict";
    public static final String accountForbidden = "user_forbidden";
    public static final String itemRobots = "item_robots";
    public static final String msgType = "msgtype";
    public static final String actionGroupChanged = "action_group_changed";
    public static final String firstUseFlag = "isFirstUse";
    public static final String flmKey = "flm";
    public static final String checkType = "check";
    /**
     * The literal, not the constant name, is the key. Naming styles vary between snake_case and
     * camelCase, so the exact literal is what must match where a value is stored and where it is
     * read.
     */
    public static final String newFocusTopicNotification = "new_focus_user_topic_notification";
    public static final String helpBadgeNumberChange = "help_bage_number_change";
    public static final String groupHaveChangeNotice = "group_have_change_notice";
    public static final String groupInviteMessageAction = "group_invite_message_action";
    public static final String groupInviteMessage = "group_invite_message";
    public static final String showPermissions = "show_permissions";
    public static final String receiveGroup = "receive_group";
    public static final String groupId = "group_id";
    public static final String bbsBackUp = "BBS_BackUp";
    public static final String members = "members";
    public static final String emAtList = "em_at_list";
    public static final String groupName = "group_name";
    public static final String noticeContent = "notice_content";
    public static final String noticeTime = "notice_time";
    public static final String noneVoice = "none_voice";
    public static final String titleName = "title_name";
    /**
     * Request, result and message codes share one int space. requestCode1001 to 1003 equal
     * resultCode1001 to 1003, so a comparison against one of them also matches its twin.
     */
    public static final int requestCode1001 = 1001;
    public static final int requestCode1002 = 1002;
    public static final int requestCode1003 = 1003;
    public static final int messageCode7001 = 7001;
    public static final int messageCode7002 = 7002;
    public static final int messageCode7003 = 7003;
    public static final int messageCode7004 = 7004;
    public static final int messageCode7005 = 7005;
    public static final int messageCode7006 = 7006;
    public static final String userType = "user";
    public static final String groupType = "group";
    public static final String singleType = "single";
    public static final String actionContactChanged = "action_contact_changed";
    public static final String headPngName = "head.png";
    /**
     * accountKey and accountName both hold "account", so they name the same slot wherever either
     * is used as a key.
     */
    public static final String accountKey = "account";
    public static final String userIdKey = "user_id";
    public static final String userHxPass = "user_hx_pass";
    public static final String nickNameKey = "nickName";
    public static final String avatarKey = "avatar";
    public static final String userAccount = "user_account";
    public static final String userSignature = "user_signature";
    public static final String userGender = "user_gender";
    public static final String userPerfect = "user_perfect";
    public static final String firstLogin = "first_login";
    public static final String typeKey = "type";
    public static final String messageType = "message_type";
    public static final String groupNotification = "group_notification";
    public static final String systemHiddenMessage = "system_hidden_message";
    public static final String textType = "text";
    public static final String linkMessageType = "link";
    public static final String chatUrlUrl = "chat_url_url";
    public static final String chatUrlTitle = "chat_url_title";
    public static final String chatUrlImg = "chat_url_img";
    public static final String chatUrlDesc = "chat_url_desc";
    public static final String redPacket = "red_packet";
    public static final String invitationId = "invid";
    public static final String groupNickName = "groupNickName";
    public static final String jpushAlias = "Jpush_alisa";
    public static final String transactionType = "transaction";
    public static final String appointment = "yuyue";
    public static final String systemType = "system";
    public static final String fromPush = "fromPush";
    /**
     * This is not a compile-time constant. It is evaluated once, when CommonKeys is first
     * initialized, from whatever theme ThemeHolder returns then, and it never follows a later
     * ThemeHolder.init. With guoshiTheme it is "guoshizhijia.Jpush.receiver". If no theme was set,
     * defaultTheme carries no keyword and string concatenation gives "null.Jpush.receiver".
     */
    public static final String jpushReceiverAction = ThemeHolder.getLordefenTheme().getThemeKeyWord() + ".Jpush.receiver";
    public static final String appConfig = "appConfig";
    /**
     * The access-token and auth-token keys differ only in their middle word, so mixing them up
     * reads or overwrites the other token.
     */
    public static final String accessTokenKey = "mbcore-access-token";
    public static final String authTokenKey = "mbcore-auth-token";
    /**
     * These four are not final, so any code can reassign them at runtime, and every later reader
     * sees the new key.
     */
    public static String touristName = "touristName";
    public static String touristAvatar = "touristAvatar";
    public static String accountName = "account";
    public static String userSig = "userSig";
    public static final int payCode9001 = 9001;
    public static final String aliPayInfo = "aliPayInfo";
    public static final String linkType = "link_type";
    /**
     * These ints are compile-time constants. The compiler copies their values into callers such as
     * MBCApplication.onCreate, so reading them there does not initialize CommonKeys.
     */
    public static final int imAppId = 0;
    public static final int imAppIdSecondary = 0;
    public static final String sdkGroupId = "sdkGroupId";

    public static final String addFriendList = "addFriendList";

    public static final String baseUrl = "baseUrl";

    //消息类型
    public static final String multiSingle = "multi_single";
    public static final String multiMulti = "multi_multi";
    //控制广告显示相关内容
    public static final String adId = "adId";
    public static final String adPath = "adPath";
    public static final String adSeconds = "adSeconds";
    public static final String adUrl = "adUrl";
    public static final String infoList = "info_list";
    public static final String infoTime = "info_time";
    public static final String pageTitle = "page_title";
    public static final String updateTitleTime = "update_title_time";
    //本地消息数据
    public static final String msgList = "msg_list";
    public static final String msgTime = "msg_time";
    //全部消息
    public static final String allType = "all";
    public static final String baseTime = "base_time";
    //未读消息
    public static final String unreadTime = "unread_time";
    public static final String aboutTitle = "about_title";
    public static final String baseVersion = "base_version";
    public static final String aboutPhone = "about_phone";
    public static final String aboutCopyright = "about_copyright";
    public static final String aboutQrcode = "about_qrcode";
    public static final String isLogining = "is_logining";
    //返回结果
    public static final int resultCode10001 = 10001;
    public static final int resultCode1001 = 1001;
    public static final int resultCode1002 = 1002;
    public static final int resultCode1003 = 1003;
    public static final int resultCode1004 = 1004;
    public static final String pushExtra = "pushExtra";
    public static final String qqPackage = "com.tencent.mobileqq";
    public static final String wechatPackage = "com.tencent.mm";
    public static final String qzonePackage = "com.qzone";
    public static final String unAcceptApplyCount = "unAcceptApplyCount";
    public static final String wxLoginAction = "MBCWxLogin";
    public static final String refreshLoginStatus = "refreshLoginStatus";
    public static final String mainFinishAction = "MBCMainFinish";
    public static final String forceOfflineAction = "MBCMainForceOffLine";
    public static final String flag = "flag";
    public static final String isShowNick = "is_show_nick";
    public static final String configUpdate = "config_update";
    public static final String userHashKey = "user_hashkey";
    public static final String titleShare = "title_share";
    public static final String grantType = "grant_type";
    public static final String appId = "appid";
    public static final String channel = "channel";
    public static final String setShareTitle = "set_share_title";
    public static final String setShareImage = "set_share_image";
    public static final String setShareUrl = "set_share_url";
    public static final String setShareDesc = "set_share_desc";

    public static final String groupPermission = "group_permission";
    public static final String groupPermissionValue = "group_permission_value";
}
