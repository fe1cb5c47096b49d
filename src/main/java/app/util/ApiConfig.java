/*
 * Gathers the app's server endpoints as static URL strings, each made by joining a host root, a
 * path segment and an endpoint name, plus helpers that turn response bodies into result objects.
 * Most strings are joined once, when the class initializes, so each host and path field must stay
 * above the fields built from it. Strings built from baseUrls start from a freshly made
 * ServerUrls. requestBaseUrl later swaps in the server's list or a cached copy, and
 * refreshMainUrls rebuilds four of those strings, while the getter methods read baseUrls on every
 * call. The parse helpers never return null and mark unreadable bodies with code -1.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lordefen.basemodule.common.ThemeHolder;

import java.io.IOException;

import app.net.request.HttpRequestManager;
import app.user.BaseModel;
import app.user.BaseResponse;
import app.user.ModelResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import settings.ServerConfigResponse;

public class ApiConfig {
    /**
     * The one setting that points every host at another server: the system property app.host,
     * for example http://127.0.0.1:8080. Unset, the given hosts stay.
     */
    public static String host(String given) {
        // System.getProperty returns its second argument when the key is unset, so with no
        // property the host passed in comes back unchanged; each host root below goes through
        // here.
        return System.getProperty("app.host", given);
    }

    /**
     * 链接根地址：mainHost + advertPath + advertApi
     * 接口描述：APP广告页配置请求接口
     */
    static String mainHost = host("https://app.example");

    /**
     * Path segments start and end with a slash, so host + path + endpoint name needs no extra
     * separator; mainHost + this + services/app/adinit gives
     * host/OperatAdvert/services/app/adinit.
     */
    private static String advertPath = "/OperatAdvert/";

    /**
     * Joined after baseUrls.getMain() twice: once in liveBase at class load, and again inside each
     * live getter method at call time.
     */
    private static String livePath = "/Live/client/live/";

    /**
     * 链接根地址：storageHost + storageApiPath + storageApi
     * 接口描述：获取上传凭证请求接口、视频上传回调请求接口
     */
    private static String storageHost = host("https://storage.app.example");
    /**
     * Shared by both storage upload URLs through storageApiBase.
     */
    private static String apiPath = "/api/";


    /**
     * 链接根地址：coreHost + systemPath + systemApi
     * 接口描述：APP相关配置信息请求接口、更新版本请求接口、更新隐私协议接口
     * <p>
     * <p>
     * 链接根地址：coreHost + apiCenterPath + apiCenterApi
     * 接口描述：各种第三方登录请求接口、校检数据登录验证码是否有效接口、绑定第三方登录账号请求接口、
     * 获取用户ID请求接口、获取用户信息请求接口、设置支付密码请求接口、修改密码等接口、重置密码请求接口、
     * 获取匿名账号请求接口、获取客服（相关）信息请求接口、获取数据配置项请求接口
     */
    private static String coreHost = host("https://core.app.example");

    /**
     * The apiCenter, system and oauth paths all hang off coreHost, through apiCenterBase,
     * systemBase and oauthBase.
     */
    private static String apiCenterPath = "/apiCenter/";
    private static String systemPath = "/api/system/";
    private static String oauthPath = "/oauth/";

    /**
     * 链接根地址：messageHost + messageApiPath + messageApi
     * 接口描述：通讯录&用户基本接口分类
     */
    private static String messageHost = host("https://message.app.example");

    /**
     * Prefix for every contact and group endpoint, joined to messageHost in messageApiBase.
     */
    private static String messageApiPath = "/Api/";

    public static final String weixinPlatform = "weixin";

    public static String busyMessage = "网络在开小差，请稍候重试！";//网络在开小差

    public static String chatTypeUser = "user";//私聊
    public static String chatTypeGroup = "group";//群聊
    public static String appType = "app";

    /**
     * Passed as the second argument of generatePostRequest in requestBaseUrl; its effect is
     * decided inside HttpRequestManager.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_ZERO = 0;
    /**
     * Kept as strings because each carries a dotted suffix that an int cannot hold, so compare
     * them with equals.
     */
    public static final String CODE_403_5 = "403.5";
    public static final String CODE_403_6 = "403.6";
    public static final String CODE_403_11 = "403.11";
    public static final String CODE_403_12 = "403.12";
    public static final String CODE_403_14 = "403.14";


    public static final String noNetPage = "file:///android_asset/no_net.html";
    public static final String timeOutPage = "file:///android_asset/time_out.html";

    /**
     * Public and mutable: requestBaseUrl replaces the whole object, so any code still holding the
     * old object, or a string built from it, keeps the old hosts.
     */
    public static ServerConfigResponse.ServerUrls baseUrls = new ServerConfigResponse.ServerUrls();
    /**
     * Read once at class initialization, while appId() asks ThemeHolder again on every call.
     */
    public static final String themeKey = ThemeHolder.getLordefenTheme().getThemeKeyWord();


    /**
     * 群聊二维码链接
     */
    public static String groupQrPageUrl = mainHost + "/PMCoreClient/qrPage.html?argument=group-";

    public static String appId() {
        return ThemeHolder.getLordefenTheme().getThemeKeyWord();
    }

    /**
     * Built from mainHost, not baseUrls, so the server-supplied list never moves it.
     */
    public static String adInitUrl = mainHost + advertPath + "services/app/adinit";
    /**
     * Built from baseUrls at class load, before requestBaseUrl can have run; refreshMainUrls
     * rewrites this field, the next one, favoriteUrl and serviceMessageUrl.
     */
    public static String storeGoodsListUrl = baseUrls.getMain() + "/Mall/store/storeGoodsList";//店铺商品列表
    public static String auctionProductUrl = baseUrls.getMain() + "/Auction/api/productApi";//拍卖商品列表

    public static String favoriteUrl = baseUrls.getMain() + "/Mall/users/favorite";//用户收藏

    //    直播拍卖
    private static String liveBase = baseUrls.getMain() + livePath;
    /**
     * Every live URL here is liveBase plus a suffix, fixed at class load and not rebuilt by
     * refreshMainUrls; getLiveList and the other live getters give the same paths from the current
     * baseUrls.
     */
    public static String liveListUrl = liveBase + "liveList"; //直播列表
    public static String startLiveUrl = liveBase + "start/live";//开启直播
    public static String endLiveUrl = liveBase + "end/live";//关闭直播
    public static String enterLiveUrl = liveBase + "in/live";//进入直播
    public static String quitLiveUrl = liveBase + "out/live";//退出直播

    public static String goodsInfoUrl = liveBase + "goods/info";//商品详情
    public static String audienceUrl = liveBase + "audience";//观众界面请求

    /**
     * Fixed at class load like the live URLs; auctionBid() builds the same path from the current
     * baseUrls.
     */
    public static String auctionBidUrl = baseUrls.getMain() + "/Auction/client/user/auctionBid";//竞价
    public static String liveSetUrl = liveBase + "set/url";//设置直播地址

    /**
     * 附件相关接口
     */
    private static String storageApiBase = storageHost + apiPath;
    /**
     * Uses storageHost from host(), not baseUrls.getStorage(), so it keeps the same root after
     * requestBaseUrl runs.
     */
    public static String fileUploadUrl = storageApiBase + "file/upload"; //文件上传凭证请求接口、语音上传凭证请求接口
    public static String videoUploadUrl = storageApiBase + "video/upload"; //视频上传回调请求接口


    //apiCenter 系统配置信息
    private static String systemBase = coreHost + systemPath;
    /**
     * Each of these three bases is coreHost plus its path, so every apiCenter, system and oauth
     * URL below moves with coreHost alone.
     */
    private static String apiCenterBase = coreHost + apiCenterPath;
    private static String oauthBase = coreHost + oauthPath;
    /**
     * Oauth授权相关
     */
    public static String getAccessTokenUrl = oauthBase + "getAccessToken";//获取token
    /**
     * Same oauthBase as the token URL above; only the endpoint name differs.
     */
    public static String refreshAccessTokenUrl = oauthBase + "refreshAccessToken";//刷新token
    /**
     * apiCenter 用户登录
     */

    public static String smsUrl = apiCenterBase + "sms";//用户登录验证码
    /**
     * Shares apiCenterBase with the other login and account URLs, so all of them follow coreHost.
     */
    public static String loginUrl = apiCenterBase + "login";
    public static String loginByPwdUrl = apiCenterBase + "loginByPwd";//密码验证登录接口
    public static String wxCallbackUrl = apiCenterBase + "wxCallback";//微信回调

    public static String mobileBindUrl = apiCenterBase + "mobileBind";//手机号绑定
    public static String weixinBindUrl = apiCenterBase + "weixinBind";//微信绑定
    public static String getUserUrl = apiCenterBase + "getUser";//获取用户ID请求接口
    public static String completeUserInfoUrl = apiCenterBase + "completeUserInfo";//用户资料完善接口
    public static String editUserInfoUrl = apiCenterBase + "editUserInfo";//用户资料编辑接口
    public static String getUserInfoUrl = apiCenterBase + "getUserInfo";//获取用户信息请求接口
    public static String confirmPwdUrl = apiCenterBase + "confirmPwd";//付款密码验证接口
    public static String setPasswordUrl = apiCenterBase + "setPassword";//设置支付密码接口
    public static String getResetTokenUrl = apiCenterBase + "getResetToken";//重置密码接口
    public static String resetPasswordUrl = apiCenterBase + "resetPassword";//重置密码接口
    public static String getAnonymousInfoUrl = apiCenterBase + "getAnonymousInfo";//获取匿名账号接口
    /**
     * Target of requestBaseUrl; it sits on coreHost, so fetching the server list does not depend
     * on the list itself.
     */
    public static String baseUrlApi = apiCenterBase + "getBaseUrl";//获取配置BaseUrl
    public static String customerServiceUrl = apiCenterBase + "getCustomerService";//获取客服信息接口
    public static String baseSettingUrl = apiCenterBase + "getBaseSetting";//获取基础信息接口
    public static String pushTokenUrl = apiCenterBase + "pushToken";//上报小米、华为推送token

    //    红包
    private static String redPacketBase = mainHost + "/RedPacket/";
    /**
     * redPacketBase is built from mainHost, so these four URLs stay on the host set by host()
     * rather than baseUrls.
     */
    public static String sendRedPacketUrl = redPacketBase + "send";//发红包，返回收银台地址
    public static String validateRedPacketUrl = redPacketBase + "validate";//验证红包状态
    public static String receiveRedPacketUrl = redPacketBase + "receive";//领红包
    public static String queryRedPacketUrl = redPacketBase + "query";//红包详情

    /**
     * 系统相关
     */
    public static String settingUrl = systemBase + "setting";//获取APP配置信息接口
    /**
     * Taken from baseUrls.getService() rather than systemBase, and rebuilt by refreshMainUrls when
     * the server list arrives.
     */
    public static String serviceMessageUrl = baseUrls.getService() + "/api/system/message";//获取app tips
    public static String aboutConfigUrl = systemBase + "aboutConfig";//更新隐私协议请求接口
    public static String checkVersionUrl = systemBase + "check/version";//更新检测版本请求接口
    public static String pageTitleUrl = systemBase + "pageTitle";//修改顶部功能入口标题栏
    public static String shareSettingUrl = systemBase + "shareSetting";//获取分享内容，加好友，群的判断

    //通讯录
    private static String messageApiBase = messageHost + messageApiPath;
    /**
     * Every URL in this group is messageApiBase plus an endpoint name, so changing messageHost or
     * messageApiPath moves them all at once.
     */
    public static String signUrl = messageApiBase + "getSign";//获取登录态信息
    public static String groupCreateUrl = messageApiBase + "groupCreate"; // 创建群
    public static String friendListUrl = messageApiBase + "friendList";//我的好友
    public static String groupListUrl = messageApiBase + "groupList";//我的群

    public static String groupInfoUrl = messageApiBase + "groupInfo"; //群信息

    public static String applyUrl = messageApiBase + "apply"; //好友申请

    public static String userSearchUrl = messageApiBase + "userSearch";//用户列表

    public static String groupSearchUrl = messageApiBase + "groupSearch"; //群列表

    public static String imUserInfoUrl = messageApiBase + "getUserInfo";//获取用户信息
    public static String usersInfoUrl = messageApiBase + "getUsersInfo";//获取多用户信息

    public static String applyHandleUrl = messageApiBase + "applyHandle";//申请处理

    public static String applyListUrl = messageApiBase + "applyList";//申请列表

    public static String friendDelUrl = messageApiBase + "friendDel";//删除好友
    public static String signOutGroupUrl = messageApiBase + "signOutGroup";//退群
    public static String memberDelUrl = messageApiBase + "memberDel";//群删人

    public static String groupDisbandUrl = messageApiBase + "groupDisband";//解散群
    public static String groupEditUrl = messageApiBase + "groupEdit";//编辑群
    public static String nicknameEditUrl = messageApiBase + "nicknameEdit";//编辑群用户昵称
    public static String friendsRemarkUrl = messageApiBase + "friendsRemark";//好友备注
    public static String setStarFriendUrl = messageApiBase + "setStarFriend";//设置星标好友

    public static String memberInviteUrl = messageApiBase + "memberInvite";//邀请成员接口
    public static String groupMemberSettingUrl = messageApiBase + "groupMemberSetting";//群成员设置接口
    public static String qrCodeScanUrl = messageApiBase + "QRCodeScan";//二维码扫描接口
    public static String applyCountUrl = messageApiBase + "applyCount";//好友未读申请数接口
    public static String labelListUrl = messageApiBase + "labelList";//联系人标签列表
    public static String labelEditUrl = messageApiBase + "labelEdit";//新建、修改标签
    public static String labelDelUrl = messageApiBase + "labelDel";//删除标签
    public static String friendLabelUrl = messageApiBase + "friendLabel";//设置好友标签


    /**
     * Like groupQrPageUrl, this ends at the argument prefix, and both are built from mainHost.
     */
    public static String userQrPageUrl = mainHost + "/PMCoreClient/qrPage.html?argument=user-";


    /**
     * Never returns null. A JSONException leaves the HttpResult made above in place, because the
     * assignment never completes, and marks it with code -1 and the exception text as its message.
     * A parse that yields null is replaced below by a bare result with code -1.
     */
    public static HttpResult getHttpResult(String stringBody) {
        HttpResult httpResult = new HttpResult();
        try {
            httpResult = JSON.parseObject(stringBody, HttpResult.class);
        } catch (JSONException e) {
            /**
             * -1 表示请求到的数据不兼容
             */
            httpResult.setCode("-1");
            HttpResult.ResultBean body = new HttpResult.ResultBean();
            body.setMsg(e.toString());
            httpResult.setResult(body);
        }
        if (httpResult == null) {
            httpResult = new HttpResult();
            httpResult.setCode("-1");
        }
        return httpResult;
    }

    /**
     * Same contract as getHttpResult, but for IMHttpResult: the result is never null, and a body
     * that throws or parses to null gives code -1.
     */
    public static IMHttpResult getIMHttpResult(String stringBody) {
        IMHttpResult imHttpResult = new IMHttpResult();
        try {
            imHttpResult = JSON.parseObject(stringBody, IMHttpResult.class);
        } catch (JSONException e) {
            /**
             * -1 表示请求到的数据不兼容
             */
            imHttpResult.setCode("-1");
            IMHttpResult.IMResultBody body = new IMHttpResult.IMResultBody();
            body.setMsg(e.toString());
        }
        if (imHttpResult == null) {
            imHttpResult = new IMHttpResult();
            imHttpResult.setCode("-1");
        }
        return imHttpResult;
    }


    /**
     * Tries modelClass first, then the generic ModelResponse, then an error response with code -1,
     * so the result is never null. Callers tell the paths apart with instanceof: after a failed
     * first parse the result is a plain ModelResponse, which is what requestBaseUrl checks.
     * modelClass must extend BaseResponse, since a failed cast throws ClassCastException, which is
     * not caught here.
     */
    public static BaseResponse parseJSON(String stringBody, Class modelClass) {
        BaseResponse modelResponse;
        try {
            modelResponse = (BaseResponse) JSON.parseObject(stringBody, modelClass);
        } catch (JSONException e) {
            LogUtils.ajax("第一次JSON转换异常", e.toString());
            try {
                modelResponse = JSON.parseObject(stringBody, ModelResponse.class);
            } catch (JSONException e1) {
                LogUtils.ajax("第二次JSON转换异常", e1.toString());
                modelResponse = errorResponse(e1.toString());
            }
        }
        if (modelResponse == null) {
            modelResponse = errorResponse(null);
        }
        return modelResponse;
    }

    /**
     * -1 表示请求到的数据不兼容
     */
    private static ModelResponse errorResponse(String msg) {
        // msg is null when called from parseJSON's null-result branch; the response always carries
        // a BaseModel body, so callers can read the result without a null check.
        ModelResponse errorResponse = new ModelResponse();
        errorResponse.setCode("-1");
        BaseModel body = new BaseModel();
        body.setMsg(msg);
        errorResponse.setResult(body);
        return errorResponse;
    }

    /**
     * Returns false when no network is active; otherwise the active network's isAvailable()
     * decides. getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() == null) {
            return false;
        } else {
            return connectivity.getActiveNetworkInfo().isAvailable();
        }
    }

    /**
     * 获取直播列表
     */
    public static String getLiveList() {
        // Unlike liveListUrl, this is built at call time, so it follows whatever baseUrls
        // requestBaseUrl last applied; the other live getters below work the same way.
        return baseUrls.getMain() + livePath + "liveList";
    }

    /**
     * 上报开始直播流水
     */
    public static String reportStartLive() {
        return baseUrls.getMain() + livePath + "start/live";
    }

    /**
     * 上报结束直播流水
     */
    public static String reportEndLive() {
        return baseUrls.getMain() + livePath + "end/live";
    }

    /**
     * 上报进入直播流水
     */
    public static String reportEnterLive() {
        return baseUrls.getMain() + livePath + "in/live";
    }

    /**
     * 上报退出直播流水
     */
    public static String reportQuitLive() {
        return baseUrls.getMain() + livePath + "out/live";
    }

    /**
     * 获取直播商品详情信息
     */
    public static String getGoodsInfo() {
        return baseUrls.getMain() + livePath + "goods/info";
    }

    /**
     * 请求提交竞拍结果
     */
    public static String requestSendDealResult() {
        // No field holds this URL, so this method is the only place that builds the productDeal
        // path.
        return baseUrls.getMain() + "/Auction/client/product/productDeal";
    }

    /**
     * 竞价接口
     */
    public static String auctionBid() {
        // Same path as auctionBidUrl, but read from the current baseUrls.
        return baseUrls.getMain() + "/Auction/client/user/auctionBid";
    }

    public static String getUnReadMessage() {//未读消息
        // Built from the service root at call time, like serviceMessageUrl after a refresh.
        return baseUrls.getService() + "/api/system/unreadMessage";
    }

    /**
     * Rebuilds the four public fields whose initializers read baseUrls directly. It must run after
     * baseUrls is replaced, because it reads the new value. liveBase, the live URL fields and
     * auctionBidUrl keep their class-load values.
     */
    private static void refreshMainUrls() {
        storeGoodsListUrl = baseUrls.getMain() + "/Mall/store/storeGoodsList";
        auctionProductUrl = baseUrls.getMain() + "/Auction/api/productApi";
        favoriteUrl = baseUrls.getMain() + "/Mall/users/favorite";
        serviceMessageUrl = baseUrls.getService() + "/api/system/message";
    }

    public static void requestBaseUrl() {
        // Fetches the server's list of host roots and applies it. If the request fails, or the
        // reply is not a ServerConfigResponse with code 1, the last good reply cached under the
        // preference key baseUrl is applied instead. If nothing usable is cached, baseUrls stays
        // as it was.
        HttpRequestManager.getInstance().generatePostRequest(baseUrlApi, TYPE_ONE, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Falls back to the cached reply; when no good reply has been cached yet, the
                // checks below fail and nothing changes.
                BaseResponse providerModel = ApiConfig.parseJSON(PreferenceHelper.getInstance().getValueFromPreferences("baseUrl", ""), ServerConfigResponse.class);
                if (providerModel instanceof ServerConfigResponse && providerModel.getCode().equals("1")) {
                    ApiConfig.baseUrls = ((ServerConfigResponse) providerModel).getResult();
                    refreshMainUrls();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it is read once here and the same text is used
                // both for parsing and for the cache.
                String stringBody = response.body().string();
                LogUtils.defaultLog("获取BaseUrl", stringBody);

                BaseResponse providerModel = ApiConfig.parseJSON(stringBody, ServerConfigResponse.class);
                // The instanceof check rejects parseJSON's ModelResponse and error fallbacks, so
                // only a reply that parsed as ServerConfigResponse with code 1 is applied.
                if (providerModel instanceof ServerConfigResponse && providerModel.getCode().equals("1")) {
                    ApiConfig.baseUrls = ((ServerConfigResponse) providerModel).getResult();
                    refreshMainUrls();
                    // Cached only after the reply passed the checks above, so a bad reply never
                    // overwrites a good stored copy.
                    PreferenceHelper.getInstance().setValueToPreferences("baseUrl", stringBody);
                } else {
                    // The reply was unusable, so the cached copy is tried under the same checks as
                    // in onFailure.
                    providerModel = ApiConfig.parseJSON(PreferenceHelper.getInstance().getValueFromPreferences("baseUrl", ""), ServerConfigResponse.class);
                    if (providerModel instanceof ServerConfigResponse && providerModel.getCode().equals("1")) {
                        ApiConfig.baseUrls = ((ServerConfigResponse) providerModel).getResult();
                        refreshMainUrls();
                    }
                }
            }
        });
    }

    /**
     * Builds JSON text by hand from the five current roots. A root that is null prints as the word
     * null inside quotes, because string concatenation turns null into null.
     */
    public static String getBaseUrl() {
        return "{" +
                " \"main\" : \"" + baseUrls.getMain() + "\" " +
                ", \"core\" : \"" + baseUrls.getCore() + "\" " +
                ", \"message\" : \"" + baseUrls.getMessage() + "\" " +
                ", \"service\" : \"" + baseUrls.getService() + "\" " +
                ", \"storage\" : \"" + baseUrls.getStorage() + "\" }";
    }
}
