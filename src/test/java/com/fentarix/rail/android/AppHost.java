package com.fentarix.rail.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.util.DatabaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part for the app under Robolectric, and nothing more: it binds RoboSpice's
 * service, starts the launcher activity the manifest names, creates each activity and service the
 * app starts, and runs the main looper while the app's background threads work.
 */
public final class AppHost {

    private static final long STEP_MS = 10;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> paused = new HashSet<>();

    public AppHost() {
        newProcessDatabaseDir();
        Service spice = Robolectric.setupService(GAGOkHttpSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GAGOkHttpSpiceService.class),
                spice.onBind(new Intent(app, GAGOkHttpSpiceService.class)));
    }

    /**
     * As in a new process, DatabaseUtils' database folder (a static final, fixed when the class is
     * first loaded) must be this test's application's, not an earlier test's: the database opened
     * at start-up from the wrong folder is dropped, so the next use installs it.
     */
    private void newProcessDatabaseDir() {
        String dir = app.getApplicationInfo().dataDir + "/databases";
        if (dir.equals(ReflectionHelpers.getStaticField(DatabaseUtils.class, "databaseDir"))) {
            return;
        }
        JourneyDatabase.getInstance(app).close();
        ReflectionHelpers.setStaticField(JourneyDatabase.class, "INSTANCE", null);
        app.deleteDatabase("journey.db");
        try {
            Field field = DatabaseUtils.class.getDeclaredField("databaseDir");
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), dir);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher, as the home screen does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!activities.isEmpty()) {
                pause(activities.get(activities.size() - 1));
            }
            activities.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the app until the condition holds, or fails after the time given. */
    public void runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not reach the expected state; on top: " + current());
            }
            step();
        }
    }

    /** Runs the app for the time given. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() {
        // The main looper's clock moves with real time, so delayed work (fades, polling) runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            deliver(service);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                pause(controller);
                controller.stop().destroy();
            }
        }
        // The activity beneath a finished one comes back to the front.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = activities.get(i);
            if (!controller.get().isFinishing()) {
                if (paused.remove(controller)) {
                    controller.resume();
                }
                break;
            }
        }
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void pause(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed() && paused.add(controller)) {
            controller.pause();
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // An IntentService runs the work on its own worker thread, as on a device.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes what the screen shows: a PNG of the top activity and its visible texts. */
    public void capture(File dir, String name) throws IOException {
        capture(dir, name, current());
    }

    public void capture(File dir, String name, Activity activity) throws IOException {
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            for (String text : visibleTexts(root)) {
                out.println(text);
            }
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
