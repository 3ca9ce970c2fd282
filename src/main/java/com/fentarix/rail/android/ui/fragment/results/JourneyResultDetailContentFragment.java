/*
 * Hosts the journey header and the legs list as child fragments inside one linear container, and
 * moves them out of the way while a map is shown. The showMap flag is the shared state. Map events
 * from the bus set it and animate the views, and a back press while it is true posts a hide event
 * instead of leaving. The flag survives recreation through the saved-state bundle. On resume the
 * fragment registers on the bus and reapplies the flag, so restored state is drawn again once the
 * views exist.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.fentarix.rail.android.app.events.JourneyResultShowMapEvent;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Class that holds the detail components of a JourneyResult. Responsible of loading two child Fragments defined as {@link JourneyResultDetailHeaderFragment} and
 * {@link JourneyResultDetailLegsListFragment}.
 * 
 */
public final class JourneyResultDetailContentFragment extends BaseJourneyResultFragment {

	/**
	 * Assigned by the generated view injector. setShowMap treats its first two children as header
	 * and content, which is the order in which the child fragments are added to it.
	 */
	ViewGroup layout;

	/* Event Bus */
	private final Bus bus = BusProvider.getInstance().getBus();

	// ////////////////////////////////////////////////////////////
	// DATA
	// ////////////////////////////////////////////////////////////

	/** We need to remember if we are showing the map so we can transition correctly to and from this state */
	private transient boolean showMap = false;

	// ////////////////////////////////////////////////////////////
	// LIFECYCLE
	// ////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			showMap = savedInstanceState.getBoolean("state_show_map", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_journey_result_detail_content, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Children are added only on first creation. After a restore the child fragment manager
		// brings them back itself, and adding them again would duplicate them.
		if(savedInstanceState == null) {
			final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.disallowAddToBackStack();
			// Load fragments.
			addChildFragment(ft, JourneyResultFragmentHelper.newFragment(JourneyResultDetailHeaderFragment.class, journey, request));
			addChildFragment(ft, JourneyResultFragmentHelper.newFragment(JourneyResultDetailLegsListFragment.class, journey));
			ft.commit();
		}
	}

	// ////////////////////////////////////////////////////////////
	// EVENT BUS
	// ////////////////////////////////////////////////////////////

	@Override
	public void onResume() {
		super.onResume();
		bus.register(this);
		// Reapplies the stored flag, for example sliding the views out again after a restore with
		// the map showing. With the flag false, the views animate to their resting offset of zero.
		setShowMap(showMap);
	}

	@Override
	public void onPause() {
		// Paired with registration in onResume, so map events reach this fragment only while it is
		// resumed.
		bus.unregister(this);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("state_show_map", showMap);
	}

	// ////////////////////////////////////////////////////////////
	// ACTIONS
	// ////////////////////////////////////////////////////////////

	/** @see com.fentarix.rail.android.ui.fragment.base.BaseFragment#onBackPressed() */
	@Override
	public boolean onBackPressed() {
		QLog.d("BackPressed Fragments");

		if(showMap) {
			// Hiding goes through the bus rather than a direct call, so every registered
			// subscriber, including this fragment's own, sees the same event. Returning true
			// consumes the back press.
			bus.post(new JourneyResultShowMapEvent(false));
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	// ////////////////////////////////////////////////////////////
	// EVENTS
	// ////////////////////////////////////////////////////////////

	@Subscribe
	public void subscribeShowMapEvent(final JourneyResultShowMapEvent event) {
		setShowMap(event.showMap);
	}

	// ////////////////////////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////////////////////////

	private void setShowMap(boolean showMap) {
		// The flag is stored before the view checks, so it is kept even when the views are not
		// ready and is applied on the next resume.
		this.showMap = showMap;

		// Nothing is animated until the injected container holds at least two children.
		if(layout == null || layout.getChildCount() < 2) {
			return;
		}

		final View header = layout.getChildAt(0);
		final View content = layout.getChildAt(1);

		if(header == null || content == null) {
			return;
		}

		if(showMap) {
			animateShowMap(header, content);
		} else {
			animateHideMap(header, content);
		}

	}

	private void animateShowMap(View header, View content) {
		final int duration = getResources().getInteger(R.integer.anim_short);
		// Each view moves by its own height, the header upward and the content downward. A header
		// 120 px tall ends at translationY -120, fully above its resting place.
		ViewCompat.animate(header).translationY(-header.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(duration).start();
		ViewCompat.animate(content).translationY(content.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(duration).start();
	}

	private void animateHideMap(View header, View content) {
		final int duration = getResources().getInteger(R.integer.anim_short);
		// Zero translation returns both views to their layout positions, with a decelerating curve
		// that mirrors the accelerating exit.
		ViewCompat.animate(header).translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(duration).start();
		ViewCompat.animate(content).translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(duration).start();
	}

	private <F extends Fragment & Tagged> void addChildFragment(final FragmentTransaction transaction, final F fragment) {
		// The intersection bound makes each child supply its own tag, and the child is added under
		// that tag.
		transaction.add(R.id.journey_result_details_content_linear, fragment, fragment.generateTag());
	}

}
