/*
 * Robolectric tests of what opening a push does: a JPush notification with an app running, the
 * same with no activity, and a Xiaomi message notification. Two helpers here are shared with other
 * tests: push builds a JPush broadcast whose extra wraps the given JSON under an extras key, and
 * started drains the application's started-activity queue until it finds one for a given class.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.loginmodule.view.AdActivity;
import com.lordefen.ohhongmu.chat.view.activity.ChatActivity;
import com.lordefen.ohhongmu.push.MyJPushReceiver;
import com.lordefen.ohhongmu.view.activity.MainActivity;
import com.lordefen.ohhongmu.view.activity.WebActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.util.PreferenceHelper;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTest {

    /**
     * A webview action used by both JPush tests; its url and title should come back as WebActivity
     * extras.
     */
    private static final String WEB_TARGET = "{\"action\":\"webview\",\"data\":{\"url\":\"http://127.0.0.1/pages/news.html\",\"title\":\"新闻\"}}";

    /** A JPush broadcast carrying the server's extras. */
    static Intent push(String action, String extras) {
        // E.g. extras {"a":1} gives the EXTRA_EXTRA string {"extras":{"a":1}}.
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":" + extras + "}");
    }

    /** The next activity started for the given screen, skipping others (10 s at most). */
    static Intent started(Class<?> screen) {
        // A one-element array, so the lambda can store the match it finds.
        final Intent[] found = {null};
        Backend.waitFor(() -> {
            Intent next;
            // Each poll drains the queue; intents for other screens or with no component are
            // consumed and lost, so callers must ask for screens in the order they start.
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            // Once found[0] is set the loop stops, leaving later intents queued for the next call.
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void openedNotificationOpensItsPageOnTheRunningApp() {
        // With an activity already running, the notification leads straight to WebActivity; the
        // next test, with none, gets AdActivity instead.
        Robolectric.buildActivity(Activity.class).setup();
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push(JPushInterface.ACTION_NOTIFICATION_OPENED, WEB_TARGET));
        Intent web = started(WebActivity.class);
        assertEquals("http://127.0.0.1/pages/news.html", web.getStringExtra("url"));
        assertEquals("新闻", web.getStringExtra("titleName"));
    }

    @Test
    public void openedNotificationStartsTheAppThroughTheAdScreen() {
        new MyJPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push(JPushInterface.ACTION_NOTIFICATION_OPENED, WEB_TARGET));
        Intent ad = started(AdActivity.class);
        // The ad screen is marked fromPush and carries the push's extras unchanged as data.
        assertTrue(ad.getBooleanExtra("fromPush", false));
        assertEquals(JSON.parseObject(WEB_TARGET), JSON.parseObject(ad.getStringExtra("data")));

        // Running the ad screen with that intent must then lead on to the page.
        Robolectric.buildActivity(AdActivity.class, ad).setup();
        assertEquals("http://127.0.0.1/pages/news.html", started(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void xiaomiMessageNotificationOpensItsChatOverTheMainScreenOnce() {
        Backend.login(LoginTest.newMobile());
        Peer sender = new Peer(LoginTest.newMobile());
        PreferenceHelper.getInstance().setValueToBoolean(CommonKeys.firstUseFlag, false);
        // The user taps the notification of an offline message: Xiaomi's SDK starts the app.
        ShadowBuild.setBrand("Xiaomi");
        MiPushMessage message = new MiPushMessage();
        // The ext extra holds the message kind and the sender's account, separated by a comma.
        message.getExtra().put("ext", "Message," + sender.account);
        Robolectric.buildActivity(AdActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("key_message", message)).setup();
        Backend.next(MainActivity.class);
        Intent chat = started(ChatActivity.class);
        assertEquals(sender.account, chat.getStringExtra("userId"));
        // chatType 0 is the value RedPacketTest also passes to open a chat with a friend.
        assertEquals(0, chat.getIntExtra("chatType", -1));
        // The saved push extra is emptied once used, so the chat opens only once.
        assertEquals("", PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.pushExtra, ""));
    }
}
