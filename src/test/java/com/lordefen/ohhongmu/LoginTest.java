package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.loginmodule.view.LoginActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import app.util.PreferenceHelper;

public class LoginTest extends AppTest {

    static String newMobile() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    @Test
    public void smsCodeLoginLogsInToImAndCachesFriends() {
        final boolean[] refreshed = {false};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("refreshLoginStatus"));
        final String mobile = newMobile();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_name)).setText(mobile);
        login.findViewById(R.id.verification_code).performClick();
        Backend.waitFor(() -> Backend.server.smsCode(mobile) != null && ShadowToast.getLatestToast() != null);
        assertEquals("60 s", ((TextView) login.findViewById(R.id.tv_ver_code)).getText().toString());
        assertFalse(login.findViewById(R.id.verification_code).isEnabled());

        ((EditText) login.findViewById(R.id.ed_login_code)).setText(Backend.server.smsCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(login::isFinishing);

        assertEquals(1, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        String account = PreferenceHelper.getInstance().getCurrentUserAccount();
        assertEquals(account, TIMManager.getInstance().getLoginUser());
        assertNotNull(UserFriendEventHelper.getInstance().getMyInfo());
        assertTrue(refreshed[0]);
    }
}
