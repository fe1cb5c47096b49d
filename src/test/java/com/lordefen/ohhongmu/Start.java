/*
 * Walks the app screen by screen from its launch intent. Each activity is built, made visible and
 * then given five seconds, polled every 50 ms, to start another one, looked for first on the
 * application and then on the screen itself. The walk stops at the first screen that starts
 * nothing in time. That screen's decor view is then drawn to a PNG file and its visible texts are
 * printed depth-first.
 */
package com.lordefen.ohhongmu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README): the stand-in server, the application and the launcher activity
 * from the manifest, then each screen it opens; the last one is drawn to target/screen.png and
 * its texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server: " + Backend.server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The loop must run at least once, because screen is used after it, so the package needs a
        // launch intent.
        Activity screen = null;
        while (intent != null) {
            // The class is read from the intent's component, so every intent followed must name
            // its activity explicitly.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().visible().get();
            System.out.println("screen: " + type.getName());
            // The deadline is set afresh for each screen, so a slow screen does not shorten the
            // next one's wait.
            long end = System.currentTimeMillis() + 5000;
            // Cleared so the inner loop runs, and so that the outer loop ends if nothing is
            // started before the deadline.
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                Backend.waitFor(() -> true);
                // At 50 ms per round, at most about 100 polls fit in the five seconds.
                Thread.sleep(50);
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // followed once.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(screen).getNextStartedActivity();
                }
            }
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the 360x640 dp mdpi qualifiers, at
        // one pixel per dp, that is about 360x640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative: a target directory must exist under the working directory, or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
        System.out.println("drawn: target/screen.png");
    }

    /**
     * Prints a text view only if it is shown and has text; any other view group is searched child
     * by child, so texts appear in layout order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
