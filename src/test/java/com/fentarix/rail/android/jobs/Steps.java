package com.fentarix.rail.android.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.fentarix.rail.android.AppHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * AppHost's run loop, except that an activity that finishes is stopped and destroyed once: AppHost
 * pauses it when the next one starts and pauses it again before destroying it, which Android never
 * does (and an activity that unregisters from the bus in onPause then fails).
 */
final class Steps {

    @SuppressWarnings("unchecked")
    static void runUntil(AppHost host, BooleanSupplier done, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field field = AppHost.class.getDeclaredField("activities");
        field.setAccessible(true);
        List<ActivityController<? extends Activity>> activities = (List<ActivityController<? extends Activity>>) field.get(host);
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not reach the expected state; on top: " + host.current());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(next.getComponent().getClassName()), next).create().startCommand(0, 1);
            }
            for (ActivityController<? extends Activity> controller : activities.toArray(new ActivityController[0])) {
                Activity activity = controller.get();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    (activity.isResumed() ? controller.pause() : controller).stop().destroy();
                }
                if (activity.isDestroyed()) {
                    activities.remove(controller);
                }
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                host.start(next);
            }
            Thread.sleep(10);
        }
    }
}
