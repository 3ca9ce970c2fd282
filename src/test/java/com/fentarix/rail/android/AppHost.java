package com.fentarix.rail.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.services.GAGOkHttpSpiceService;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.stations.StationSearchFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.londonmidland.ontrack.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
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
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    /** What the main thread let fall, such as an Rx error with no handler: on a device the app stops. */
    private volatile Throwable crash;

    public AppHost() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash = e);
        Service spice = Robolectric.setupService(GAGOkHttpSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GAGOkHttpSpiceService.class),
                spice.onBind(new Intent(app, GAGOkHttpSpiceService.class)));
    }

    /**
     * Starts the app with the welcome pages done, as a returning user, and runs it until home
     * shows and the first start's station-list refresh has ended.
     */
    public AppCompatActivity home() {
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        launch();
        waitFor(() -> current() instanceof HomeActivity && PrefsHelperFactory.getInstance().getStationDatabaseLastUpdated() > 0);
        return (AppCompatActivity) current();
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

    /** Recreates the activity on top, as a configuration change (a rotation) does. */
    public void recreate() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() == current()) {
                controller.recreate();
                return;
            }
        }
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

    /** Runs the app until the condition holds (loads take longer on a busy machine). */
    public void waitFor(BooleanSupplier done) {
        runUntil(done, 20000);
    }

    private void step() {
        // The main looper's clock moves with real time, so delayed work (fades, polling) runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        if (crash != null) {
            throw new AssertionError("the app stopped", crash);
        }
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
        root.draw(new Canvas(bitmap));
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

    /** The fragment the top activity shows as its screen. */
    public Fragment content() {
        return ((FragmentActivity) current()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Waits for the screen given to show as the top activity's content. */
    public void shows(Class<?> screen) {
        waitFor(() -> screen.isInstance(content()) && content().isResumed());
    }

    /** Opens the side menu as a user does, taps the row with this title and waits for the menu to close. */
    public void menu(String title) {
        AppCompatActivity activity = (AppCompatActivity) current();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        waitFor(() -> {
            // A frame of the window is drawn, as the screen does: the drawer settles as its parent draws it.
            drawer.getRootView().draw(frame);
            if (!drawer.isDrawerVisible(Gravity.START)) {
                activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            }
            return drawer.isDrawerOpen(Gravity.START) && text(drawer, title) != null;
        });
        text(drawer, title).performClick();
        waitFor(() -> {
            drawer.getRootView().draw(frame);
            return !drawer.isDrawerVisible(Gravity.START);
        });
    }

    /** Waits for a shown text on the top activity and taps it, or the row that holds it. */
    public void tap(String text) {
        waitFor(() -> text(current().getWindow().getDecorView(), text) != null);
        View view = text(current().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            click(view);
        }
    }

    /** Taps the view once the app takes a tap again: its click guard lets one tap through until the main thread runs on. */
    public void click(View view) {
        waitFor(() -> ReflectionHelpers.<Boolean>getStaticField(DebouncingOnClickListener.class, "enabled"));
        view.performClick();
    }

    /** Taps an action-bar item of the top activity as the window does: the activity, then its fragments, get it. */
    public void action(int id) {
        AppCompatActivity activity = (AppCompatActivity) current();
        Toolbar bar = activity.findViewById(R.id.toolbar);
        waitFor(() -> bar.getMenu().findItem(id) != null && bar.getMenu().findItem(id).isVisible());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, bar.getMenu().findItem(id));
    }

    /**
     * Picks a station in the picker shown, as a user does: its Search tab, the query typed, the
     * row with this name tapped. Waits for the picker to go.
     */
    public void pick(String query, String name) {
        waitFor(() -> !fragments((FragmentActivity) current(), StationsParentFragment.class).isEmpty());
        StationsParentFragment picker = fragments((FragmentActivity) current(), StationsParentFragment.class).get(0);
        waitFor(() -> text(picker.getView(), "Search") != null);
        text(picker.getView(), "Search").performClick();
        waitFor(() -> shownPage(picker) instanceof StationSearchFragment);
        StationSearchFragment search = (StationSearchFragment) shownPage(picker);
        ((EditText) search.getView().findViewById(R.id.search_view_et)).setText(query);
        ListView list = search.getListView();
        waitFor(() -> row(list, name) >= 0);
        int position = row(list, name);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        waitFor(() -> !picker.isResumed());
    }

    /** Waits for the dialog fragment of this type, shown by the fragment given under its class name, to show its dialog. */
    public Dialog dialog(Fragment parent, Class<? extends DialogFragment> type) {
        Supplier<Dialog> shown = () -> {
            DialogFragment f = (DialogFragment) parent.getChildFragmentManager().findFragmentByTag(type.getSimpleName());
            return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
        };
        waitFor(() -> shown.get() != null);
        return shown.get();
    }

    /** The message an alert dialog shows. */
    public static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The page a pager fragment shows (its resumed child with the user-visible hint), or null. */
    public static Fragment shownPage(Fragment pager) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f != null && f.isResumed() && f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }

    /** The position of the list's row that shows this text, or -1. */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (TextView view : views(list.getAdapter().getView(i, null, list), TextView.class)) {
                if (text.equals(view.getText().toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The shown text view under the root with exactly this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (text.equals(view.getText().toString()) && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The views of a type under the root, in layout order. */
    public static <T> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The resumed fragments of a type the activity holds, its fragments' children included. */
    public static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        List<T> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Fragment fragment = all.get(i);
            if (fragment == null) continue;
            if (type.isInstance(fragment) && fragment.isResumed()) found.add(type.cast(fragment));
            all.addAll(fragment.getChildFragmentManager().getFragments());
        }
        return found;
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
