/*
 * Tests the web screens by driving each WebView through its Robolectric shadow and the
 * WebViewClient set on it. Here open builds a WebActivity and returns its WebFragment, pageLoaded
 * fires onPageFinished, and call queues one handler message and decodes the native answer from the
 * last loaded javascript URL. post and login reach the server through HttpRequestManager to get a
 * real auth token. The tests cover the login headers, the ajax and refreshToken handlers, an ended
 * login, image upload with the images served back by mbcore address, the ad page and its jumps,
 * and routing to WebFragment and WebImgActivity.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordefen.basemodule.jsbridge.BridgeWebView;
import com.lordefen.basemodule.jsbridge.CallBackFunction;
import com.lordefen.loginmodule.view.AdActivity;
import com.lordefen.loginmodule.view.JsJumpBridge;
import com.lordefen.ohhongmu.view.activity.WebActivity;
import com.lordefen.ohhongmu.view.activity.WebImgActivity;
import com.lordefen.ohhongmu.view.activity.WebOpenNewActivity;
import com.lordefen.ohhongmu.view.fragment.ChooseImageCallBack;
import com.lordefen.ohhongmu.view.fragment.WebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.capture.CaptureDialogView;
import app.net.request.HttpRequestManager;
import app.util.AesUtil;
import app.util.ApiConfig;
import app.util.PreferenceHelper;
import app.util.UrlConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The web screens against the stand-in server, the page's side of the JS bridge played by the
 * test through the URLs WebViewJavascriptBridge.js sends.
 */
public class WebTest extends AppTest {
    /**
     * The start of the javascript URL through which the native side hands a message to the page;
     * message strips it, and the closing "');", to get the JSON.
     */
    private static final String NATIVE_PREFIX = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    /**
     * Fails on the cast if the fragment in R.id.content is not a WebFragment, and fails on the
     * assertion if the title bar does not show the title extra.
     */
    private WebFragment open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("titleName", title);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, activity.getTitleName().getText().toString());
        return (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The fragment's BridgeWebView wraps the platform WebView, which shadowOf needs.
     */
    private static WebView platform(WebFragment fragment) {
        return (WebView) WebFragment.getWebView(fragment).getView();
    }

    /** The page loaded: the bridge script goes in. */
    private static WebViewClient pageLoaded(WebFragment fragment, String url) {
        ShadowWebView shadow = shadowOf(platform(fragment));
        WebViewClient client = shadow.getWebViewClient();
        // Robolectric's WebView loads no page, so onPageFinished is called by hand; the asserts
        // then require that the client answered by loading the bridge script as a javascript: URL.
        client.onPageFinished(platform(fragment), url);
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadow.getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        return client;
    }

    /** The page calls handler with data; returns the answer's responseData. */
    @SuppressWarnings("deprecation")
    private static String call(WebFragment fragment, String handler, JSONObject data) throws Exception {
        WebView web = platform(fragment);
        ShadowWebView shadow = shadowOf(web);
        WebViewClient client = shadow.getWebViewClient();
        // First step of the handshake: the page signals that messages are queued, and the client
        // must take the URL and ask for the queue with _fetchQueue.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow.getLastLoadedUrl());
        // A fixed callbackId, cb_7_1, which message then requires back as responseId.
        String queue = "[{\"handlerName\":\"" + handler + "\",\"data\":" + data.toJSONString() + ",\"callbackId\":\"cb_7_1\"}]";
        // URLEncoder writes a space as "+"; it is rewritten as %20, the form the page's
        // encodeURIComponent would send.
        assertTrue(client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20")));
        // The answer arrives asynchronously; the wait ends once the last loaded URL is a
        // native-to-page message.
        Backend.waitFor(() -> shadow.getLastLoadedUrl().startsWith(NATIVE_PREFIX));
        return message(shadow.getLastLoadedUrl()).getString("responseData");
    }

    /**
     * The replacements reverse an escaping of %, the single quote and the backslash, with %
     * restored first. For example, "...FromNative('{"responseId":"cb_7_1"}');" yields
     * {"responseId":"cb_7_1"}.
     */
    private static JSONObject message(String js) {
        assertTrue(js.endsWith("');"));
        // Subtracting 3 drops the trailing "');".
        String quoted = js.substring(NATIVE_PREFIX.length(), js.length() - 3);
        JSONObject message = JSON.parseObject(quoted.replace("%25", "%").replace("\\'", "'").replace("\\\\", "\\"));
        assertEquals("cb_7_1", message.getString("responseId"));
        return message;
    }

    /**
     * Blocks in waitFor until the callback fills the slot; a failure stores the exception's text
     * in place of a body, so either outcome ends the wait.
     */
    private static String post(String url, int level, HashMap<String, Object> form) {
        // A one-element array, because the anonymous callback cannot assign a local variable but
        // can fill an array slot.
        String[] body = new String[1];
        HttpRequestManager.getInstance().generatePostRequest(url, level, form, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body[0] = e.toString();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().string();
            }
        });
        Backend.waitFor(() -> body[0] != null);
        return body[0];
    }

    /**
     * Requests an SMS code, reads it back from the server, logs in with mobile and captcha, and
     * stores result.auth_token. The same form map is reused, so the login request also carries
     * scene.
     */
    private static void login(String mobile) {
        HashMap<String, Object> form = new HashMap<>();
        form.put("mobile", mobile);
        form.put("scene", "testAuth");
        post(ApiConfig.smsUrl, 0, form);
        form.put("captcha", Backend.server.smsCode(mobile));
        JSONObject reply = JSON.parseObject(post(ApiConfig.loginUrl, 0, form));
        PreferenceHelper.getInstance().updateAuthToken(reply.getJSONObject("result").getString("auth_token"));
    }

    @Test
    public void appPageOpensWithTitleAndLoginHeaders() {
        // Set before the page opens, so the first load must carry both tokens as headers.
        PreferenceHelper.getInstance().updateAccessToken("access-1");
        PreferenceHelper.getInstance().updateAuthToken("auth-1");
        WebFragment fragment = open(UrlConfig.agreementUrl, "用户协议");
        ShadowWebView web = shadowOf(platform(fragment));
        assertEquals(UrlConfig.agreementUrl, web.getLastLoadedUrl());
        assertEquals("auth-1", web.getLastAdditionalHttpHeaders().get("mbcore-auth-token"));
        assertEquals("access-1", web.getLastAdditionalHttpHeaders().get("mbcore-access-token"));
    }

    @Test
    public void ajaxHandlerAnswersWithTheServersReply() throws Exception {
        WebFragment fragment = open(UrlConfig.faqUrl, "常见问题");
        pageLoaded(fragment, UrlConfig.faqUrl);
        JSONObject data = new JSONObject();
        data.put("url", ApiConfig.baseSettingUrl);
        // params becomes a nested JSON object inside the message data.
        data.put("params", Collections.singletonMap("version", "1.7"));
        // The handler's responseData is the server's reply text, which is parsed here.
        JSONObject reply = JSON.parseObject(call(fragment, "ajaxAccessToken", data));
        assertEquals(1, reply.getIntValue("code"));
        assertNotNull(reply.getJSONObject("result").getJSONArray("myConfig"));
    }

    @Test
    public void endedLoginGoesToLoginInsteadOfAnswering() throws Exception {
        WebFragment fragment = open(UrlConfig.walletUrl, "钱包");
        WebViewClient client = pageLoaded(fragment, UrlConfig.walletUrl);
        JSONObject data = new JSONObject();
        data.put("url", ApiConfig.getUserUrl);
        WebView web = platform(fragment);
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        String queue = "[{\"handlerName\":\"ajaxAuthToken\",\"data\":" + data.toJSONString() + ",\"callbackId\":\"cb_7_1\"}]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.lordefen.loginmodule.view.LoginActivity", next[0].getComponent().getClassName());
        // The last load is still the _fetchQueue request, so no answer was sent to the page.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("_fetchQueue"));
    }

    @Test
    public void refreshTokenLoadsThePageWithNewToken() throws Exception {
        WebFragment fragment = open(UrlConfig.orderUrl, "订单");
        WebViewClient client = pageLoaded(fragment, UrlConfig.orderUrl);
        WebView web = platform(fragment);
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        // This message has no callbackId, so no answer is awaited; the effect checked is the
        // reload.
        String queue = "[{\"handlerName\":\"refreshToken\",\"data\":{\"url\":\"" + UrlConfig.myPraiseUrl + "\"}}]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        ShadowWebView shadow = shadowOf(web);
        // The page must be reloaded at myPraiseUrl, with the access token that is now stored sent
        // as its header.
        Backend.waitFor(() -> UrlConfig.myPraiseUrl.equals(shadow.getLastLoadedUrl()));
        String token = PreferenceHelper.getInstance().getAccessToken();
        assertTrue(!token.isEmpty());
        assertEquals(token, shadow.getLastAdditionalHttpHeaders().get("mbcore-access-token"));
    }

    @Test
    public void chosenImagesAreUploadedAndServedBackToThePage() throws Exception {
        // Stores a real auth token first, for the upload the chosen image triggers.
        login("13800000777");
        WebFragment fragment = open(UrlConfig.myCommunityUrl, "社区");
        WebViewClient client = pageLoaded(fragment, UrlConfig.myCommunityUrl);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The bytes begin like a PNG signature and are compared one by one after being served
        // back.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png);
        }
        // Synchronized, since the fragment may add messages from another thread while the test
        // polls the size.
        List<String> toPage = Collections.synchronizedList(new ArrayList<>());
        fragment.getCallBack(new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                toPage.add(data);
            }
        });
        // Delivers a gallery success for one photo at the file's path, as GalleryFinal's callback
        // would.
        new ChooseImageCallBack(fragment).onHandleSuccess(0, new ArrayList<>(Collections.singletonList(new PhotoInfo(1, image.getPath()))));
        // Three messages are expected, in order: codes 3, 6, and then 1 with the result.
        Backend.waitFor(() -> toPage.size() == 3);
        assertEquals("3", JSON.parseObject(toPage.get(0)).getString("code"));
        assertEquals("6", JSON.parseObject(toPage.get(1)).getString("code"));
        JSONObject done = JSON.parseObject(toPage.get(2));
        assertEquals("1", done.getString("code"));
        JSONObject file = done.getJSONArray("result").getJSONObject(0);
        assertTrue(file.getString("url").startsWith(Backend.server.url()));
        String local = file.getString("filepath");
        assertTrue(local.startsWith("mbcore://resourceid/"));
        WebResourceResponse served = client.shouldInterceptRequest(platform(fragment), local);
        assertEquals("image/png", served.getMimeType());
        byte[] read = new byte[png.length];
        assertEquals(png.length, served.getData().read(read));
        // ISO-8859-1 maps each byte to one char, so comparing the strings compares the raw bytes,
        // 0x89 included.
        assertEquals(new String(png, "ISO-8859-1"), new String(read, "ISO-8859-1"));
        // An mbcore id the fragment did not hand out yields null, so such a request is not
        // intercepted.
        assertNull(client.shouldInterceptRequest(platform(fragment), "mbcore://resourceid/bm90IGEgY2lwaGVy"));
    }

    @Test
    public void adPageShowsAndItsLinksJump() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad_img1.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        String link = Backend.server.url() + "/pages/ad_1.html";
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        // The ad screen's settings: id, countdown seconds, cached picture path and the link
        // target.
        preferences.setValueToInt("adId", 1);
        preferences.setValueToInt("adSeconds", 4);
        preferences.setValueToPreferences("adPath", image.getPath());
        preferences.setValueToPreferences("adUrl", link);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        BridgeWebView web = ad.findViewById(R.id.ad_fragment);
        ShadowWebView shadow = shadowOf((WebView) web.getView());
        // The ad page arrives as HTML data with the picture, seconds and link set as attributes.
        Backend.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        String html = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("src=\"file://" + image.getPath() + "\""));
        assertTrue(html.contains("data-seconds=\"4\""));
        assertTrue(html.contains("data-url=\"" + link + "\""));
        assertTrue(html.contains("android.jump_main()") && html.contains("android.jump_ad(url)"));

        // Plays the page's android.jump_ad(url) call.
        new JsJumpBridge(ad).jump_ad(link);
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(WebOpenNewActivity.class.getName(), next.getComponent().getClassName());
        WebOpenNewActivity page = Robolectric.buildActivity(WebOpenNewActivity.class, next).setup().get();
        WebFragment fragment = (WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.pub_content);
        assertEquals(link, shadowOf(platform(fragment)).getLastLoadedUrl());
        // Going back from a page opened from the ad must start the main screen and finish this
        // activity.
        page.onBackPressed();
        Backend.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.lordefen.ohhongmu.view.activity.MainActivity", started[0].getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkOutOfTheAdPageOpensInTheBrowser() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        WebView page = (WebView) ((BridgeWebView) ad.findViewById(R.id.ad_fragment)).getView();
        String link = "https://shop.example/offer";
        // True means the client took the URL: it is not loaded in the web view but sent out as an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertNull(shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
    }

    @Test
    public void aChosenImagesAddressDiffersEachTimeItIsHandedToThePage() {
        String path = "/data/picked.png";
        // Two encryptions of the same path differ, so encrypt's output depends on more than its
        // input.
        assertNotEquals(AesUtil.encrypt(path), AesUtil.encrypt(path));
    }

    @Test
    public void routedFragmentTakesPagesAndImagesShowByIndex() {
        // The route must yield an object that is both a WebFragment and a CaptureDialogView.
        Object routed = ARouter.getInstance().build("/web/WebFragment").withString("url", UrlConfig.faqUrl).navigation();
        assertTrue(routed instanceof WebFragment && routed instanceof CaptureDialogView);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebFragment fragment = (WebFragment) routed;
        // commitNow runs the transaction at once, so the fragment's first load has happened by the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
        assertEquals(UrlConfig.faqUrl, shadowOf(platform(fragment)).getLastLoadedUrl());
        Message search = Message.obtain();
        // A message with what 1004 and a url in its data bundle makes setData load that url.
        search.what = 1004;
        search.getData().putString("url", UrlConfig.searchUrl);
        fragment.setData(search);
        assertEquals(UrlConfig.searchUrl, shadowOf(platform(fragment)).getLastLoadedUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebImgActivity.class)
                .putStringArrayListExtra("urls", new ArrayList<>(java.util.Arrays.asList("/a.png", "/b.png", "/c.png")))
                .putExtra("index", 1);
        WebImgActivity images = Robolectric.buildActivity(WebImgActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) images.findViewById(R.id.img_pager)).getCurrentItem());
        assertEquals("2/3", ((TextView) images.findViewById(R.id.img_index)).getText().toString());
    }
}
