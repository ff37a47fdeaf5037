/*
 * Runs the app as a user launching it would. Each round calls idleFor(500) and asks started() for
 * an intent, and an intent that names a component class becomes the next screen, built and set up
 * by Robolectric. The loop ends after four seconds with no new screen, or one minute in all. The
 * visible text of the last screen is then printed.
 */
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.expert.init.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.AppTest;

/**
 * The start: `mvn -B test -Dtest=Start`. Starts the API and IM stand-ins on 127.0.0.1, lets Robolectric
 * create IMApplication from the manifest, launches SplashActivity, follows every activity the app starts
 * while the main looper runs, and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        bindIm();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // quiet is reset for each new screen, so the four-second window counts from the latest
        // screen.
        long quiet = System.currentTimeMillis();
        long end = quiet + 60_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 4_000) {
            idleFor(500);
            Thread.sleep(50);
            Intent next = started();
            // Intents without a component, such as implicit ones, are skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                quiet = System.currentTimeMillis();
            }
        }
        System.out.println("Screen: " + current.getClass().getName());
        print(current.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden view is skipped with its whole subtree, so only text that is on screen gets
        // printed.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
