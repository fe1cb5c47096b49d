package com.lordefen.ohhongmu;

import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.hyphenate.easeui.utils.IMHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
     * The IM client and its helper are process-wide, unlike the application: each test leaves them
     * logged out.
     */
    @After
    public void logOut() throws Exception {
        IMHelper.getInstance().clearUserInfo();
        ShadowLooper.idleMainLooper();
        // So are the local broadcast manager, whose receivers of this test must not hear the next
        // one, and Glide, whose handlers belong to this test's main looper.
        reset(LocalBroadcastManager.class, null, "mInstance");
        reset(Glide.class, null, "glide");
        reset(RequestManagerRetriever.class, RequestManagerRetriever.get(), "applicationManager");
    }

    private static void reset(Class<?> type, Object holder, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(holder, null);
    }
}
