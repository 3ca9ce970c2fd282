package com.fentarix.rail.android;

import com.fentarix.rail.android.ui.activity.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the app from its launcher as Android would, runs it
 * until the splash has handed over, and writes what the screen shows under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        File out = new File("target/start");
        host.capture(out, "1-splash", host.launch());
        host.runUntil(() -> host.current() != null && !(host.current() instanceof StartActivity), 30000);
        host.run(2000);
        host.capture(out, "2-" + host.current().getClass().getSimpleName());
    }
}
