/*
 * Runs the main screen: a sliding-menu activity that adds a dashboard fragment to its content
 * frame on a fresh start. Options items can start a station update or remove cookies, and each
 * start checks the time zone and may show a warning dialog. The savedState field only holds a
 * Bundle for other code to set and read.
 */
package com.fentarix.rail.android.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.fentarix.rail.android.app.receivers.WakefulStationUpdateReceiver;
import com.fentarix.rail.android.ui.fragment.dashboard.DashboardParentFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DifferentTimeZoneDialogFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class HomeActivity extends BaseSlidingActivity {

    private Bundle savedState;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_actvity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_update_stations:
                // Both items fall through to super.onOptionsItemSelected, so the drawer toggle
                // still gets its chance at the same click.
                WakefulStationUpdateReceiver.startStationUpdateService(getApplicationContext(),
                        0L,
                        true);
                break;
            case R.id.action_remove_cookies:
                OtrlWebViewFragment.removeCookie();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void populateFragments(Bundle savedInstanceState, FragmentTransaction transaction) {
        // Super adds the menu drawer fragment first; the dashboard joins the same transaction that
        // BaseActivity commits.
        super.populateFragments(savedInstanceState, transaction);
        addDashboardFragment(savedInstanceState, transaction);
    }

    private void addDashboardFragment(Bundle savedInstanceState, FragmentTransaction transaction) {
        // Only on a fresh start, since a recreated activity gets its dashboard fragment back from
        // the FragmentManager.
        if (findViewById(R.id.content) != null && savedInstanceState == null) {
            transaction.add(R.id.content, DashboardParentFragment.newInstance(), DashboardParentFragment.TAG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the time zone check repeats each
        // time.
        checkTimeZone();
    }

    private void checkTimeZone() {
        Calendar cal = Calendar.getInstance();
        final long currentTime = cal.getTimeInMillis();
        if (!TimeUtils.isInLondonTimeZone(cal)) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing key reads as 0, so the first check outside London time always shows the
            // dialog.
            final long lastTimeZoneCheckTime = preferences.getLong("last_time_zone_check_time", 0L);
            // Show the dialog at most once an hour
            if (lastTimeZoneCheckTime < (currentTime - TimeUnit.HOURS.toMillis(1))) {
                // The check time is saved before the dialog is shown. Example: a visit 30 minutes
                // after a stored check shows nothing, one 61 minutes after shows the dialog and
                // stores the new time.
                preferences.edit().putLong("last_time_zone_check_time", currentTime).commit();
                DifferentTimeZoneDialogFragment.showDialog(getSupportFragmentManager(), new DifferentTimeZoneDialogFragment(), DifferentTimeZoneDialogFragment.TAG);
            }
        }
    }

    public void setSavedState(Bundle savedInstanceState) {
        // Only stored here; nothing in this class reads it except the getter.
        this.savedState = savedInstanceState;
    }

    public Bundle getSavedState() {
        return this.savedState;
    }
}
