/*
 * Builds share messages for WeChat, QQ, Qzone and Weibo and, for WeChat and QQ, hands them to
 * those SDKs. The four WeChat senders first re-create the shared api through regToWx. The webpage
 * and mini program shares then load and shrink a thumbnail on a new thread and send from there,
 * while sendWXImg sends on the calling thread. Each QQ or Qzone share re-creates mTencent and
 * reports back through qqListener, which forwards "1" or "0" to callBack when one is set. Weibo
 * requests and shareText's request are only built and returned, for the caller to send.
 */
package com.lordefen.ohhongmu.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.ohhongmu.share.activity.ShareActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.util.PreferenceHelper;
import app.util.ImageLoader;

import java.util.ArrayList;

public class ShareUtils {
    /**
     * Scene codes for the WeChat shares: 0 posts to the moments timeline, 1 to a chat session.
     */
    public static final int SHARE_TO_CICLE = 0;
    public static final int SHARE_TO_WEICHAT = 1;
    public Context        context;
    public AuthInfo mWeiboAuthInfo;
    public SsoHandler     mSsoHandler;
    /**
     * Read once when the instance is created; shareToWB picks its logo from it.
     */
    String keyWords = ThemeHolder.getLordefenTheme().getThemeKeyWord();
    /**
     * Only the two constructors that take a callback set it; otherwise QQ results are only logged.
     */
    ShareCallBack callBack;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI   api;
    /**
     * Shared instance from getInstance; the other constructors make separate instances.
     */
    private static ShareUtils m_Instance;
    /**
     * Last QQ result, "1" or "0", written by qqListener.
     */
    private String code;

    private ShareUtils(Context context){
        this.context = context;
    }

    /**
     * The first call's context is kept in the static instance; later calls return that same
     * instance and ignore their argument, so setContext is the way to change it.
     */
    public static ShareUtils getInstance(Context context) {
        if (m_Instance == null) {
            m_Instance = new ShareUtils(context);
        }
        return m_Instance;
    }

    /**
     * Leaves context null, so setContext must run before the WeChat, QQ or shareToWB calls, which
     * all use it.
     */
    public ShareUtils(ShareCallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Replaces the context for later calls; the QQ shares cast it to Activity, so it must be one
     * before they run.
     */
    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * Each WeChat share calls this first, so api is created and registered before sendReq runs.
     * Returns that api.
     */
    private IWXAPI regToWx() {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        return api;
    }

    /**
     * Same as regToWx but for the given app id; the field api then holds an instance for that id
     * until the next registration.
     */
    private IWXAPI regToWx(String appId){
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    private Tencent mTencent;
    /**
     * Made anew on each QQ or Qzone share, always with the fixed app id.
     */
    private void regToQQ(){
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
    }
    /**
     * Also loads the four share_* values from preferences, reading each with a null default.
     */
    public ShareUtils(ShareCallBack callBack,Context context){
        this.callBack = callBack;
        this.context = context;
                 share_url = PreferenceHelper.getInstance().getValueFromPreferences("share_url",null);
                 share_img = PreferenceHelper.getInstance().getValueFromPreferences("share_img",null);
                 share_title = PreferenceHelper.getInstance().getValueFromPreferences("share_title",null);
                 share_description = PreferenceHelper.getInstance().getValueFromPreferences("share_description",null);
    }

    /**
     * Edge length, in pixels, of the square thumbnail shareUrl attaches.
     */
    int WX_THUMB_SIZE = 120;
    private String share_url;
    private String share_img;
    private String share_title;
    private String share_description;


    /**
     * scence takes SHARE_TO_CICLE or SHARE_TO_WEICHAT; any other value leaves req.scene as the Req
     * was built. The message fields are set here, the thumbnail later on the worker thread, and
     * only then is it sent.
     */
    public void shareUrl(
            final String url, final String title, final String description,
            final String img, final int scence) {
        final IWXAPI wxApi = regToWx();
        // Sets the static ShareActivity.share_type from the title: a null or empty title gives
        // "app"; a title holding only the first phrase gives "app", one holding the second gives
        // "user" (it is checked last, so it wins when both appear); a title with neither leaves
        // the previous value.
        if(title!=null&&!title.isEmpty()) {
            if (title.contains("邀你一起玩一手红木APP")) ShareActivity.share_type = "app";
            if (title.contains("邀请你成为我的好友")) ShareActivity.share_type = "user";
        }else{
            ShareActivity.share_type = "app";
        }
        Log.e("share","img = " + img);
        Log.d("wxShare", "title: " + title);
        final WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // 在后台线程加载缩略图并发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the main thread; the image, whatever its size, is then squeezed
                // to 120x120 with filtering, so a 640x320 picture loses its aspect ratio.
                Bitmap thumb = ImageLoader.loadImage(context, img);
                Bitmap thumbBmp = Bitmap
                        .createScaledBitmap(thumb, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
                msg.thumbData = ImageLoader.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The send time in milliseconds tags the request; two shares in the same
                // millisecond get the same tag.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                switch (scence) {
                    case SHARE_TO_CICLE:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case SHARE_TO_WEICHAT:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                }

                // 调用api接口发送数据到微信
                wxApi.sendReq(req);

            }
        }).start();


    }

    /**
     * Like shareUrl, but sends a mini program card under the fixed app id with a 90x90 thumbnail;
     * miniprogramType is copied as given.
     */
    public void shareMiniWX(
            final String url, final String userName, final String path, final String title,
            final String description,
            final String img, int miniprogramType) {
        final IWXAPI wxApi = regToWx();
        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;           //小程序页面路径
        miniProgramObj.miniprogramType = miniprogramType;
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;     // 小程序消息desc

        // 在后台线程加载缩略图并发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                int thumbSize = 90;

                Bitmap thumb = ImageLoader.loadImage(context, img);
                Bitmap thumbBmp = Bitmap
                        .createScaledBitmap(thumb, thumbSize, thumbSize, true);
                msg.thumbData = ImageLoader.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // The switch is on a constant, so the card always goes to a chat session.
                switch (SHARE_TO_WEICHAT) {
                    case SHARE_TO_CICLE:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case SHARE_TO_WEICHAT:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                }

                // 调用api接口发送数据到微信
                wxApi.sendReq(req);

            }
        }).start();


    }

    /**
     * Same as shareMiniWX, except that registration uses appId, so the api field stays bound to
     * that id until the next regToWx call.
     */
    public void shareMiniWXAPPID(
            final String url, final String userName, final String path, final String title,
            final String description,
            final String img, final String appId, final int miniprogramType) {
        final IWXAPI wxApi = regToWx(appId);
        final WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;           //小程序页面路径
        miniProgramObj.miniprogramType = miniprogramType;
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;     // 小程序消息desc

        // 在后台线程加载缩略图并发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                int thumbSize = 90;

                Bitmap thumb = ImageLoader.loadImage(context, img);
                Bitmap thumbBmp = Bitmap
                        .createScaledBitmap(thumb, thumbSize, thumbSize, true);
                msg.thumbData = ImageLoader.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                switch (SHARE_TO_WEICHAT) {
                    case SHARE_TO_CICLE:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case SHARE_TO_WEICHAT:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        break;
                }

                // 调用api接口发送数据到微信
                wxApi.sendReq(req);

            }
        }).start();


    }

    /**
     * Registers with WeChat first. The caller's bitmap is recycled once the
     * 90x90 thumbnail is made, so the caller must not use it afterwards.
     */
    public void sendWXImg(Bitmap bitmap, String description, String title, int scene) {
        regToWx();
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.description = description;
        // Scaled before the recycle on the next line, which would otherwise leave nothing to read;
        // the result is 90x90 regardless of the source's shape.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
        bitmap.recycle();
        msg.thumbData = ImageLoader.bmpToByteArray(bmp, true);
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "img" prefix sets these request tags apart from the other shares' plain timestamps.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        switch (scene) {
            case SHARE_TO_CICLE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case SHARE_TO_WEICHAT:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        // Uses the api field that regToWx just set, not a local copy.
        api.sendReq(req);

    }

    /**
     * Only builds the request: scene stays unset, and nothing is registered or sent here; the
     * caller sends it.
     */
    public SendMessageToWX.Req shareText(String text) {

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        return req;
    }


    /**
     * Needs context to be an Activity, since the SDK call takes one; a plain Context fails the
     * cast with ClassCastException.
     */
    public void shareToQQ(String targetUrl, String imageUrl, String title, String summary) {
        regToQQ();
        Bundle params = new Bundle();
        params.putInt("req_type",1);
        params.putString("title",title);
        params.putString("summary",summary);
        params.putString("targetUrl",targetUrl);
        params.putString("imageUrl",imageUrl);
        params.putString("appName","YOUR_QQ_APP_ID");
        mTencent.shareToQQ((Activity)context,params,qqListener);
    }

    public void shareIMGToQQ(String imgLocalUrl, String title, String summary) {
        regToQQ();
        Bundle params = new Bundle();
        params.putInt("req_type",5);
        params.putString("title",title);
        params.putString("summary",summary);
        params.putString("imageLocalUrl",imgLocalUrl);
        params.putString("appName","YOUR_QQ_APP_ID");
        mTencent.shareToQQ((Activity)context,params,qqListener);
    }

    /**
     * Sends only a title and a link: the summary argument is what goes under targetUrl, and no
     * summary or image key is set.
     */
    public void shareToQQ(String title, String summary) {
        regToQQ();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title",title);
        params.putString("targetUrl",summary);
        params.putString("appName","YOUR_QQ_APP_ID");
        mTencent.shareToQQ((Activity)context,params,qqListener);
    }
    /**
     * QQ回调
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Result strings: "1" here, "0" from onError and onCancel; the field keeps the latest
            // one.
            code = "1";
            Log.e("share","onComplete  "+o);
            if (callBack!=null){
                callBack.getCode(code);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("share","onError  "+uiError);
            code = "0";
            if (callBack!=null){
                callBack.getCode(code);
            }
        }

        @Override
        public void onCancel() {
            Log.e("share","onCancel  ");
            code = "0";
            if (callBack!=null){
                callBack.getCode(code);
            }
        }
    };

    /**
     * A null qzoneImageUrls becomes an empty list, so the imageUrl key is always present; imageUrl
     * itself is sent as the link under targetUrl.
     */
    public void shareToQzone(String imageUrl, ArrayList<String> qzoneImageUrls, String title, String summary) {
        regToQQ();
        Bundle params = new Bundle();
        params.putInt("req_type",1);
        params.putString("title",title);
        params.putString("summary",summary);
        params.putString("targetUrl",imageUrl);
        if (qzoneImageUrls != null) {
            params.putStringArrayList("imageUrl", qzoneImageUrls);
        } else
            params.putStringArrayList("imageUrl", new ArrayList<String>());
        mTencent.shareToQzone((Activity)context,params,qqListener);
    }

    /**
     * Same as shareToQzone above, but the list goes under imageLocalUrl; a null list again becomes
     * an empty one.
     */
    public void shareIMGToQzone(String imageUrl, ArrayList<String> qzoneImageUrls, String title, String summary) {
        regToQQ();
        Bundle params = new Bundle();
        params.putInt("req_type",1);
        params.putString("title",title);
        params.putString("summary",summary);
        params.putString("targetUrl",imageUrl);
        if (qzoneImageUrls != null) {
            params.putStringArrayList("imageLocalUrl", qzoneImageUrls);
        } else
            params.putStringArrayList("imageLocalUrl", new ArrayList<String>());
        mTencent.shareToQzone((Activity)context,params,qqListener);
    }

    /**
     * Shares a link with a title only; imageUrl is sent under targetUrl and the image list is
     * always empty.
     */
    public void shareToQzone(String imageUrl,String title) {
        regToQQ();
        Bundle params = new Bundle();
        params.putInt("req_type",1);
        params.putString("title",title);
        params.putString("targetUrl",imageUrl);
        //创建imageUrl列表
        ArrayList<String> imageUrls = new ArrayList<>();

        params.putStringArrayList("imageUrl",imageUrls);
        mTencent.shareToQzone((Activity)context,params,qqListener);
    }


    /**
     * Builds a Weibo request holding the text and bitmap; nothing is sent here, and the request's
     * tag is the current time in milliseconds.
     */
    public SendMultiMessageToWeiboRequest shareIMGToWB(String text, Bitmap bitmap){


        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        TextObject textObject = new TextObject();
        textObject.text=text;
        message.textObject=textObject;
        message.imageObject = imageObject;
        request.multiMessage = message;

        return request;
    }

    /**
     * The text joins title, description and url with single spaces, so title "A", description "B"
     * and url "u" give "A B u"; a null part appears as "null".
     */
    public SendMultiMessageToWeiboRequest shareToWB(String title,String description,String url){

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text= title+" "+description+" "+url;
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap;
        // keyWords "guoshizhijia" picks the share_wx_logo drawable; any other value picks
        // share_hm_logo.
        if (keyWords.equals("guoshizhijia")) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), com.lordefen.ohhongmu.R.drawable.share_wx_logo);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), com.lordefen.ohhongmu.R.drawable.share_hm_logo);
        }
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;
        message.textObject = textObject;
        request.multiMessage = message;

        return request;
    }
}
