/*
 * Robolectric tests of two phone-number flows through the login module's screens, checked against
 * the backend server: resetting a forgotten password by SMS code, and a WeChat tourist binding a
 * phone from the main screen. Each test clicks through the activities in order, takes each
 * following screen from Backend.next, reads SMS codes back from Backend.server, and ends by
 * checking the server or the app's stored login state.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lordefen.loginmodule.view.ForgetPsdCodeActivity;
import com.lordefen.loginmodule.view.ForgetPsdPhoneActivity;
import com.lordefen.loginmodule.view.LoginActivity;
import com.lordefen.loginmodule.view.ResetPsdActivity;
import com.lordefen.ohhongmu.view.activity.MainActivity;
import com.lordefen.ohhongmu.wxapi.WXEntryActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import app.util.PreferenceHelper;

public class PhoneTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetWithSmsCode() {
        // The account is created through Peer first, so it exists on the server before the app
        // asks to reset its password.
        String mobile = LoginTest.newMobile();
        Peer user = new Peer(mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_by_psd).performClick();
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity phone = Backend.next(ForgetPsdPhoneActivity.class);
        Backend.type(phone, R.id.psd_phone, mobile);
        phone.findViewById(R.id.psd_phone_sure).performClick();
        Activity code = Backend.next(ForgetPsdCodeActivity.class);
        // The first code is kept so the wait below can tell when the resend has produced a
        // different one.
        String first = Backend.server.smsCode(mobile);
        // After the countdown the code can be sent again.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        code.findViewById(R.id.verification_code_send_again).performClick();
        // Waits until the server's code for this mobile changes, so the field gets the resent code
        // and not the first.
        Backend.waitFor(() -> !first.equals(Backend.server.smsCode(mobile)));
        Backend.type(code, R.id.psd_phone, Backend.server.smsCode(mobile));
        code.findViewById(R.id.psd_phone_sure).performClick();
        Activity reset = Backend.next(ResetPsdActivity.class);
        Backend.type(reset, R.id.psd_new_psd, "newsecret");
        Backend.type(reset, R.id.psd_confirm_psd, "newsecret");
        reset.findViewById(R.id.psd_new_sure).performClick();
        // The login screen reopens with type "pass"; the server check after it signs in with the
        // new password and expects the account Peer got at sign-up.
        assertEquals("pass", Backend.next(LoginActivity.class).getIntent().getStringExtra("type"));
        assertEquals(user.account, user.post("/apiCenter/loginByPwd", null, "account", mobile, "pwd", "newsecret")
                .getJSONObject("result").getString("account"));
    }

    @Test
    public void touristBindsPhoneFromTheChatsTabAndIsBackOnTheMainScreen() {
        // Taps WeChat login, then feeds WXEntryActivity an answer whose code is "wx" plus a fresh
        // number, so each run is a new WeChat identity.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_we_chat).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, Backend.weChatAnswer("wx" + LoginTest.newMobile())).setup();
        // is_logining becomes 2 after the WeChat login; the final asserts expect 1 once a phone is
        // bound.
        Backend.waitFor(() -> PreferenceHelper.getInstance().getValueFromInt("is_logining") == 2);
        // Drops the activities the login queued, so Backend.next below only sees those started
        // from the bind button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        String mobile = LoginTest.newMobile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_bind).performClick();
        // The bind button finishes the main screen before the phone screen is taken.
        assertTrue(main.isFinishing());
        Activity phone = Backend.next(ForgetPsdPhoneActivity.class);
        Backend.type(phone, R.id.psd_phone, mobile);
        phone.findViewById(R.id.psd_phone_sure).performClick();
        Activity code = Backend.next(ForgetPsdCodeActivity.class);
        Backend.type(code, R.id.psd_phone, Backend.server.smsCode(mobile));
        code.findViewById(R.id.psd_phone_sure).performClick();
        // Waiting for the code screen to finish lets the bind complete before the reopened main
        // screen is inspected.
        Backend.waitFor(code::isFinishing);
        // The main screen opens again, its Chats tab no longer asking to bind.
        assertEquals(View.GONE, Backend.next(MainActivity.class).findViewById(R.id.btn_bind).getVisibility());
        assertEquals(1, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        // The IM login user must be non-empty and equal the stored account, so IM is signed in as
        // the bound user.
        assertNotEquals("", TIMManager.getInstance().getLoginUser());
        assertEquals(PreferenceHelper.getInstance().getCurrentUserAccount(), TIMManager.getInstance().getLoginUser());
    }
}
