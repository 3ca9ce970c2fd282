/*
 * Onboarding screen that runs the welcome walkthrough while station and route data load in the
 * background. onCreate clears stored routes, requests a route fetch and starts two loaders that
 * report to onLoadFinished. Each loader has an entry in loadedFlags that turns true only when the
 * matching last-updated time in preferences is positive. Once every entry is true the progress
 * icon restarts, and finishing the walkthrough goes straight home; otherwise a prefetch screen is
 * shown. The static finishOnboardingAndGoHome records that onboarding is done and works with any
 * Activity.
 */
package com.fentarix.rail.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.util.Pair;
import android.util.SparseBooleanArray;

import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderActivityClient;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.dashboard.RainbowboardWidgetHelper;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomePagerFragment;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomePreFetchFragment;
import com.fentarix.rail.android.ui.fragment.welcome.WelcomeStartFragment;
import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

public class WelcomeActivity extends BaseActivity implements JourneyProviderListener, WalkthroughListener {

	private PrefsHelper prefs;
	/**
	 * Maps loader id to whether its data counts as loaded.
	 */
	private SparseBooleanArray loadedFlags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Clears stored rainbow board routes before a fresh fetch is requested.
		getContentResolver().delete(JourneyContract.RainbowBoardRoute.contentUri, null, null);
		prefs = new PrefsHelper(getApplicationContext());
		new RainbowboardWidgetHelper().fetchRoutes();
        JourneyQuery stationsQuery = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.contentUri))
                .setUri(JourneyContract.Stations.contentUri)
                .build();
        JourneyQuery routesQuery = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.RainbowBoardRoute.contentUri))
                .setUri(JourneyContract.RainbowBoardRoute.contentUri)
                .build();
        // Both queries are paired with this activity as listener, so results from either arrive in
        // onLoadFinished.
        JourneyProviderManager manager = new JourneyProviderManager(this, new JourneyProviderActivityClient(this),
                new Pair[] { Pair.create(stationsQuery, WelcomeActivity.this), Pair.create(routesQuery, WelcomeActivity.this) });
		// Both ids are seeded with false before the loaders start; allPrefsLoaded returns true on
		// an empty array, so without these entries it could report ready too early.
		loadedFlags = new SparseBooleanArray();
		loadedFlags.put(stationsQuery.getId(), false);
		loadedFlags.put(routesQuery.getId(), false);
		manager.startLoaders();
	}

	@Override
	protected void populateFragments(Bundle savedInstanceState, FragmentTransaction ft) {
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding again would duplicate it.
		if (savedInstanceState == null) {
			ft.replace(android.R.id.content, WelcomeStartFragment.newInstance());
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
		// Queries are matched by URI string. A finished load counts only if preferences show a
		// positive last-updated time, e.g. a time of 0 leaves the flag false even though a cursor
		// arrived.
		if (query.getUri().toString().equals(JourneyContract.Stations.contentUri.toString())) {
			loadedFlags.put(query.getId(), prefs.getStationDatabaseLastUpdated() > 0);
		}else if (query.getUri().toString().equals(JourneyContract.RainbowBoardRoute.contentUri.toString())) {
			loadedFlags.put(query.getId(), prefs.getRainbowLastUpdatedTime() > 0);
		}

		if (allPrefsLoaded()) {
			TrainIconProgressView progressView = (TrainIconProgressView) findViewById(R.id.welcome_train_icon);
			// The icon is only found when the fragment currently shown contains it.
			if (progressView != null) {
				progressView.restart();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onWalkthroughStart() {
		Analytics.WalkThroughEvent.send("Start");
		showFragment(WelcomePagerFragment.newInstance(), null, true);
	}

	@Override
	public void onWalkthroughFinish() {
		if (allPrefsLoaded()) {
			finishOnboardingAndGoHome(this);
		} else {
			showFragment(WelcomePreFetchFragment.newInstance(), null, true);
		}
	}

	private boolean allPrefsLoaded() {
		// Returns false at the first entry still false; an empty array gives true.
		for (int i = 0, count = loadedFlags.size(); i < count; i++) {
			int key = loadedFlags.keyAt(i);
			if (!loadedFlags.get(key)) {
				return false;
			}
		}
		return true;
	}

	private void showFragment(final Fragment fragment, String tag, boolean animate) {
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		// A Tagged fragment supplies its own tag when none is given; the same tag also names the
		// back stack entry.
		if (tag == null && fragment instanceof Tagged) {
			tag = ((Tagged) fragment).generateTag();
		}
		if (animate) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		transaction.addToBackStack(tag);
		transaction.replace(android.R.id.content, fragment, tag);
		transaction.commit();
	}

	public static void finishOnboardingAndGoHome(Activity activity) {
		// Written before navigating, so StartActivity routes to home on later launches.
		PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();

	}


}
