/*
 * Starts the app through AppHost and checks where start-up lands. A first launch is run until the
 * top activity is a WelcomeActivity, with 30000 as the limit. The other test takes AppHost's home
 * activity and waits for a DashboardParentFragment before checking the dashboard's tag and the
 * drawer's menu.
 */
package com.fentarix.rail.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;

import com.fentarix.rail.android.ui.activity.WelcomeActivity;
import com.fentarix.rail.android.ui.fragment.dashboard.DashboardParentFragment;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash hands over to welcome on a first start, and to home once welcome is done. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstStartReachesWelcome() {
        AppHost host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof WelcomeActivity, 30000);
    }

    @Test
    public void startWithWelcomeFinishedReachesHomeWithDashboardAndMenu() {
        AppHost host = new AppHost();
        AppCompatActivity home = host.home();
        // The dashboard fragment may not be there yet when home is returned, so the test waits for
        // it before the asserts read the fragment manager.
        host.waitFor(() -> !AppHost.fragments(home, DashboardParentFragment.class).isEmpty());
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(DashboardParentFragment.TAG));
        assertFalse("the menu drawer holds the menu", AppHost.fragments(home, MenuFragment.class).isEmpty());
    }
}
