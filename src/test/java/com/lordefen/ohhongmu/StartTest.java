/*
 * Checks that the manifest's application is MBCApplication, that the launch intent names
 * AdActivity, and that a start which is not the first one goes from AdActivity on to MainActivity,
 * which is then built from the very intent it was started with.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordefen.basemodule.common.CommonKeys;
import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.loginmodule.view.AdActivity;
import com.lordefen.ohhongmu.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceHelper;

public class StartTest extends AppTest {

    @Test
    public void launcherReachesMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MBCApplication);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(AdActivity.class.getName(), launcher.getComponent().getClassName());
        // Not the first start: the guide was seen before.
        PreferenceHelper.getInstance().setValueToBoolean(CommonKeys.firstUseFlag, false);
        Robolectric.buildActivity(AdActivity.class, launcher).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity removes each intent it returns.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }
}
