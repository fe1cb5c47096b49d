package com.lordefen.ohhongmu;

import com.hyphenate.easeui.utils.IMHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

/**
 * Tests of the app: the stand-in server runs and the host setting points at it before the
 * application, and with it ApiConfig, is first created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void server() {
        Backend.server.url();
    }

    /**
     * The IM client and its helper are process-wide: each test leaves them logged out.
     */
    @After
    public void logOut() {
        IMHelper.getInstance().clearUserInfo();
        ShadowLooper.idleMainLooper();
    }
}
