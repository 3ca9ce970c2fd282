/*
 * Shows a notifications list handed in through the intent extra. With no layout of its own,
 * BaseActivity skips inflating, so the fragment goes straight into android.R.id.content, once per
 * fresh start.
 */
package com.fentarix.rail.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fentarix.rail.android.ui.fragment.notifications.NotificationsListFragment;

import java.util.ArrayList;

public class NotificationsActivity extends BaseActivity {

    @Override
    protected void populateFragments(Bundle savedInstanceState, FragmentTransaction ft) {
        if (savedInstanceState == null && getIntent().hasExtra("extra_notifications")) {
            ft.add(android.R.id.content, NotificationsListFragment.newInstance((ArrayList) getIntent().getExtras().get("extra_notifications")));
        }
    }
}
