/*
 * These tests drive the login screen in Robolectric against the backend that the Backend and Peer
 * helpers reach, and check the state each login path leaves behind. That state is the stored login
 * state, the IM SDK's login user, the cached own profile and the next started screen. Phone
 * numbers come from newMobile, so each test starts from a number it has not used before. WeChat
 * tests start WeChat login on LoginActivity, then build WXEntryActivity with the answer from
 * Backend.weChatAnswer, the way WeChat's reply would arrive. The stored "is_logining" value is
 * read throughout: 1 after a phone or password login, 2 for a WeChat tourist, and 0 when logged
 * out or refused.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.loginmodule.view.LoginActivity;
import com.lordefen.minemodule.improve.view.ImprovePersonActivity;
import com.lordefen.minemodule.setting.view.AccountSettingActivity;
import com.lordefen.minemodule.setting.view.SettingActivity;
import com.lordefen.ohhongmu.wxapi.WXEntryActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import app.util.PreferenceHelper;

public class LoginTest extends AppTest {

    static String newMobile() {
        // nextInt(89999999) yields 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
        // always has eight digits. For example, 0 gives "13910000000", an 11-digit number.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    @Test
    public void smsCodeLoginLogsInToImAndCachesFriends() {
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals, but it still needs to report back.
        final boolean[] refreshed = {false};
        // The receiver is registered before the screen is built, so a "refreshLoginStatus"
        // broadcast sent during login is caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("refreshLoginStatus"));
        final String mobile = newMobile();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen's own title row is its only one: the theme has no system action bar.
        assertNull(login.getSupportActionBar());
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(mobile);
        login.findViewById(R.id.verification_code).performClick();
        // Both conditions are needed: the server has issued a code for this number, and the screen
        // has shown its toast after the request.
        Backend.waitFor(() -> Backend.server.smsCode(mobile) != null && ShadowToast.getLatestToast() != null);
        // The countdown starts at "60 s", and the send-code button stays disabled while it runs.
        assertEquals("60 s", ((TextView) login.findViewById(R.id.tv_ver_code)).getText().toString());
        assertFalse(login.findViewById(R.id.verification_code).isEnabled());

        ((EditText) login.findViewById(R.id.ed_login_code)).setText(Backend.server.smsCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        // A successful login closes the login screen, so finishing marks the end of the whole
        // login.
        Backend.waitFor(login::isFinishing);

        assertEquals(1, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        String account = PreferenceHelper.getInstance().getCurrentUserAccount();
        // The IM SDK is logged in under the same account the preferences store as current.
        assertEquals(account, TIMManager.getInstance().getLoginUser());
        assertNotNull(UserFriendEventHelper.getInstance().getMyInfo());
        assertTrue(refreshed[0]);
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        String mobile = newMobile();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(mobile);
        // Login is tapped before any code is requested or typed, so the empty-code check must
        // refuse it.
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.verification_code).performClick();
        // The send-code button disabling itself is the sign that the code request went through.
        Backend.waitFor(() -> !login.findViewById(R.id.verification_code).isEnabled());
        // The wrong code is chosen to differ from the real one: if the server sent "000000",
        // "111111" is used instead.
        String wrong = Backend.server.smsCode(mobile).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.ed_login_code)).setText(wrong);
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open, the login state stays 0 and no auth token is
        // stored.
        assertFalse(login.isFinishing());
        assertEquals(0, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        assertEquals("", PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""));
    }

    @Test
    public void passwordLogin() {
        String mobile = newMobile();
        Peer user = new Peer(mobile);
        // The password is set on the server with the account's own token, before the app ever sees
        // this number.
        user.post("/apiCenter/setPassword", user.authToken, "password", "secret1", "repeat_password", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This switches the screen to password mode, which uses the account and password fields
        // instead of the code fields.
        login.findViewById(R.id.login_by_psd).performClick();
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.ed_login_psd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(login::isFinishing);
        assertEquals(user.account, TIMManager.getInstance().getLoginUser());
        assertEquals(1, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
    }

    @Test
    public void weChatLoginOfBoundAccountLeadsToProfileCompletion() {
        String code = "wx" + newMobile();
        // A different phone number is bound to this WeChat identity on the server, so WeChat login
        // resolves to a phone account.
        Peer.weChat(code).bindPhone(newMobile());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_we_chat).performClick();
        // WeChat comes to the front, then answers WXEntryActivity.
        login.pause().stop();
        Robolectric.buildActivity(WXEntryActivity.class, Backend.weChatAnswer(code)).setup();
        Backend.waitFor(() -> login.get().isFinishing());
        assertEquals(PreferenceHelper.getInstance().getCurrentUserAccount(), TIMManager.getInstance().getLoginUser());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A WeChat login of a bound account goes on to the profile-completion screen.
        assertEquals(ImprovePersonActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void weChatAccountWithoutPhoneGoesOnAsTourist() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_we_chat).performClick();
        login.pause().stop();
        Robolectric.buildActivity(WXEntryActivity.class, Backend.weChatAnswer("wx" + newMobile())).setup();
        Backend.waitFor(() -> login.get().isFinishing());
        // State 2 marks a tourist. The stored tourist name starts with the guest prefix, and no IM
        // login is made.
        assertEquals(2, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        assertTrue(PreferenceHelper.getInstance().getValueFromPreferences(CommonKeys.touristName, "").startsWith("游客"));
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void touristWhoseAccountEndedSeesWhyInAccountSecurityAndIsSignedOut() {
        String code = "wx" + newMobile();
        // This test leaves the login screen running while the WeChat answer arrives.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_we_chat).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, Backend.weChatAnswer(code)).setup();
        // The test waits on the stored state reaching 2, rather than on the screen finishing.
        Backend.waitFor(() -> PreferenceHelper.getInstance().getValueFromInt("is_logining") == 2);
        // A phone user binds that WeChat account elsewhere: the guest account is merged away.
        Peer other = new Peer(newMobile());
        // The same WeChat code is bound to another phone account, which ends the tourist account.
        other.post("/apiCenter/weixinBind", other.authToken, "code", code);
        // Starts already queued by the login are dropped, so the next started screens come from
        // settings.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.account_security).performClick();
        Backend.next(AccountSettingActivity.class);
        // Opening account security makes a server call with the ended account, which yields the
        // expired-login toast.
        Backend.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        Backend.next(LoginActivity.class);
        // The app then signs the tourist out, setting the state back to 0 and opening the login
        // screen.
        assertEquals(0, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
    }
}
