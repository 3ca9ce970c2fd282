package com.fentarix.rail.android;

import android.app.Activity;
import android.view.View;

import com.fentarix.rail.android.ui.activity.WelcomeActivity;
import com.londonmidland.ontrack.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app from its launcher as Android would, runs it
 * until the splash shows, then until the welcome page it hands over to shows, and writes what the
 * screen shows at each under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        File out = new File("target/start");
        Activity splash = host.launch();
        // The splash is laid out: its train icon has the width the splash waits for before it hands over.
        host.runUntil(() -> splash.findViewById(R.id.train_progress_view).getWidth() > 0, 30000);
        host.capture(out, "1-splash", splash);
        host.runUntil(() -> welcomeShown(host.current()), 30000);
        host.capture(out, "2-" + host.current().getClass().getSimpleName());
    }

    /**
     * The welcome page has played its intro: once its views are in the window the intro has begun
     * (it is posted to run after layout), and it has ended when the train icon is back in place and
     * the texts have faded in.
     */
    private static boolean welcomeShown(Activity top) {
        View icon = top instanceof WelcomeActivity ? top.findViewById(R.id.train_icon) : null;
        if (icon == null || !icon.isAttachedToWindow() || icon.getTranslationY() != 0) {
            return false;
        }
        for (int id : new int[] {R.id.welcome_text, R.id.welcome_button, R.id.welcome_skip_text}) {
            if (top.findViewById(id).getAlpha() != 1) {
                return false;
            }
        }
        return true;
    }
}
