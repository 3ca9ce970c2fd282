package com.fentarix.rail.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.WelcomeActivity;
import com.fentarix.rail.android.ui.fragment.dashboard.DashboardParentFragment;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the splash hands over to welcome on a first start, and to home once welcome is done. */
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
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        AppHost host = new AppHost();
        host.launch();
        host.runUntil(() -> host.current() instanceof HomeActivity, 30000);
        host.run(500);
        FragmentActivity home = (FragmentActivity) host.current();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(DashboardParentFragment.TAG));
        boolean menu = false;
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            menu |= fragment instanceof MenuFragment;
        }
        assertTrue("the menu drawer holds the menu", menu);
    }
}
