/*
 * Drives three starts of the app through AdActivity, each built with Robolectric, and then hands
 * Backend.next the activity class expected to follow, in order. On a first start a four-page guide
 * leads to the main screen and clears the first-use flag. On a later start with a saved login, the
 * IM login user is restored, and the ad picture fetched on that start is shown on the next one. A
 * push start carries JSON data whose webview action opens a web page over the main screen.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;

import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.jsbridge.BridgeWebView;
import com.lordefen.loginmodule.view.AdActivity;
import com.lordefen.loginmodule.view.GuideActivity;
import com.lordefen.loginmodule.view.JsJumpBridge;
import com.lordefen.loginmodule.view.PageControl;
import com.lordefen.ohhongmu.view.activity.MainActivity;
import com.lordefen.ohhongmu.view.activity.WebActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.util.PreferenceHelper;

public class SplashTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() {
        // Unlike the other two tests, firstUseFlag is not set to false before this start, so the
        // guide is expected.
        Robolectric.buildActivity(AdActivity.class).setup();
        GuideActivity guide = Backend.next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_pager);
        PageControl dots = guide.findViewById(R.id.page_control);
        Button enter = guide.findViewById(R.id.btn);
        // The adapter and the page control must agree: four pages and four dots.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getPageSize());
        assertFalse(enter.isShown());
        // Index 3 is the last of the four pages; only there must the enter button show, with the
        // fourth dot selected.
        pager.setCurrentItem(3);
        assertTrue(enter.isShown() && dots.getChildAt(3).isSelected());
        enter.performClick();
        Backend.next(MainActivity.class);
        // The read defaults to true, so this passes only if clicking enter stored false under
        // firstUseFlag.
        assertFalse(PreferenceHelper.getInstance().getValueFromBoolean(CommonKeys.firstUseFlag, true));
    }

    @Test
    public void savedLoginReturnsToImAndTheCachedAdLeadsToTheMainScreen() {
        // The user id returned here is compared later with the IM login user, so it is the
        // identity the restart must restore.
        String me = Backend.login(LoginTest.newMobile());
        PreferenceHelper.getInstance().setValueToBoolean(CommonKeys.firstUseFlag, false);
        // The app is started again: the IM session is gone, the saved login is not.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
        Robolectric.buildActivity(AdActivity.class).setup();
        Backend.next(MainActivity.class);
        assertEquals(me, TIMManager.getInstance().getLoginUser());
        // This start fetched the ad picture for the next one.
        Backend.waitFor(() -> new File(PreferenceHelper.getInstance().getValueFromPreferences("adPath", "")).isFile());

        // A third start, now with the picture cached, so the ad page is loaded as HTML data that
        // must contain that file's path.
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        WebView page = (WebView) ((BridgeWebView) ad.findViewById(R.id.ad_fragment)).getView();
        Backend.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains(PreferenceHelper.getInstance().getValueFromPreferences("adPath", "")));
        // Calls jump_main directly, as the ad page's script would.
        new JsJumpBridge(ad).jump_main();
        // getBooleanExtra defaults to true here, so the extra must be present and false.
        assertFalse(Backend.next(MainActivity.class).getIntent().getBooleanExtra("account_removed", true));
    }

    @Test
    public void pushOpensItsTargetOverTheMainScreen() {
        Backend.login(LoginTest.newMobile());
        String url = Backend.server.url() + "/pages/help.html";
        // The push data is a webview action carrying the page's url and title.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("fromPush", true)
                .putExtra("data", "{\"action\":\"webview\",\"data\":{\"url\":\"" + url + "\",\"title\":\"帮助\"}}");
        Robolectric.buildActivity(AdActivity.class, push).setup();
        // The latest start first: the page, over the main screen started before it.
        assertEquals(url, Backend.next(WebActivity.class).getIntent().getStringExtra("url"));
        Backend.next(MainActivity.class);
    }
}
