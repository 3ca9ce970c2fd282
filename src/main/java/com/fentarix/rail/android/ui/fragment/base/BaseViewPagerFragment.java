/*
 * A base fragment that hosts a ViewPager, whose adapter a subclass supplies, and optionally builds
 * a row of tabs from a stub. The adapter is made once in onCreate and attached to the pager each
 * time a view is created. The tabs are then built and any saved page is restored. The fragment
 * registers itself as the pager's page-change listener. Scroll callbacks slide the tab indicator,
 * and selection callbacks mark the matching tab as selected. currentPosition caches the page index
 * across these calls and is saved in the instance state.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.fentarix.rail.android.ui.fragment.ticketwallet.FixedSpeedScroller;
import com.fentarix.rail.android.ui.views.TextViewWithFont;
import com.fentarix.rail.android.util.DisplayUtils;
import com.londonmidland.ontrack.R;

import java.lang.reflect.Field;

public abstract class BaseViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    // ================================================================================================================
    // ABSTRACT METHODS
    // ================================================================================================================

	public interface IconPagerAdapter {
		/**
		 * Adapters implementing this get an icon for each tab, drawn above its title.
		 */
		int getIconResId(int position);
	}

	/**
	 * Creates the proper pager adapter.
	 */
	protected abstract FragmentStatePagerAdapter createPagerAdapter();

    // ================================================================================================================
    // FIELDS
    // ================================================================================================================

	protected ViewPager viewPager;

	protected ViewStub disruptionViewStub;

	protected ViewStub filterViewStub;

	protected ViewStub tabViewStub;

	/**
	 * Created once per fragment instance in onCreate, so the same adapter is reused whenever the
	 * view is recreated.
	 */
	private FragmentStatePagerAdapter pagerAdapter;

	private ViewGroup tabContainer;

	private View tabIndicator;

	/**
	 * The last known page index. It is written by selectPage, onPageSelected and
	 * getCurrentPosition, and read by setupViewPager.
	 */
	private int currentPosition;

    // ================================================================================================================
    // LIFECYCLE METHODS
    // ================================================================================================================

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onViewCreated, which passes it to setupViewPager and
        // counts its pages in setupTabs.
        pagerAdapter = createPagerAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The pager is set up before the tabs, and both come before the restore below. This way
		// selectPage can move the pager and highlight tabs that already exist.
		setupViewPager(viewPager, pagerAdapter);
		setupTabs();

        if (savedInstanceState != null) {
            // Restores the page stored under the same key that onSaveInstanceState writes, jumping
            // there without animation.
            selectPage(savedInstanceState.getInt("state_tab_position"), false);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saves the pager's live index, or 0 when there is no pager.
            outState.putInt("state_tab_position", getCurrentPosition());
        }
    }

    // ================================================================================================================
    // PUBLIC METHODS
    // ================================================================================================================

	public ViewStub getDisruptionViewStub() {
		return disruptionViewStub;
	}

	public ViewStub getFilterViewStub() {
		return filterViewStub;
	}

    // ================================================================================================================
    // PROTECTED METHODS
    // ================================================================================================================

	/**
	 * Whether this fragment should have paging enabled, the default (true)
	 * is almost always OK.
	 * @return true if paging should be enabled
	 */
	protected boolean isPagingEnabled() {
		return true;
	}

	/**
     * Initialize the tabs.
     */
	private void setupTabs() {
        // On this early return the tab stub stays uninflated and tabContainer and tabIndicator
        // stay null. updateTabSelection and onPageScrolled then do nothing.
        if (!isPagingEnabled() || mAppCompatActivity == null || mAppCompatActivity.getSupportActionBar() == null) {
            return;
        }

		final boolean iconAdapter = pagerAdapter instanceof IconPagerAdapter;
		final IconPagerAdapter ipa = iconAdapter ? (IconPagerAdapter) pagerAdapter : null;
		final Resources res = getResources();
		// Inflating replaces the stub in its parent. Each new view hierarchy brings its own stub,
		// so this runs once per view.
		final View tabLayout = tabViewStub.inflate();

		tabLayout.setClickable(true);
		tabContainer = (ViewGroup) tabLayout.findViewById(R.id.tab_view_container);
		tabIndicator = tabLayout.findViewById(R.id.tab_view_indicator);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final int tabCount = pagerAdapter.getCount();

		// The indicator spans one tab's share of the screen width.
		tabIndicator.getLayoutParams().width = (int) (DisplayUtils.getScreenWidth(getActivity()) / tabCount);

		for(int i = 0; i < tabCount; i++) {
			final TextViewWithFont tabTitle = (TextViewWithFont) inflater.inflate(R.layout.tab_view, null);
			// Only the first tab starts as selected. A restored page changes this later, through
			// selectPage.
			tabTitle.setSelected(i == 0);

			final int pageIndex = i;
			tabTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Selection is updated right away rather than waiting for the pager's
					// onPageSelected callback.
					viewPager.setCurrentItem(pageIndex);
					updateTabSelection(pageIndex);
				}
			});

			float height = res.getDimension(R.dimen.ga_view_pager_tab_height);
			// Zero width with weight 1 makes all tabs share the container width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) height);
			params.weight = 1;
			tabTitle.setLayoutParams(params);

			if (iconAdapter) {
				tabTitle.setCompoundDrawablesWithIntrinsicBounds(0, ipa.getIconResId(i), 0, 0);
			}

			// The adapter must return a non-null title for every position, since toString is
			// called on it.
			tabTitle.setText(pagerAdapter.getPageTitle(i).toString());
			tabContainer.addView(tabTitle);

			tabContainer.setClickable(true);
			tabContainer.setFocusable(true);
		}
	}

	/**
	 * Returns the currently selected position (tab).
	 * @return the current pager item, or 0 if there is no pager
	 */
	public int getCurrentPosition() {
		if (viewPager != null) {
			// Refreshes the cache from the pager, so the saved state reflects swipes as well as
			// programmatic moves.
			currentPosition = viewPager.getCurrentItem();
			return currentPosition;
		}
		return 0;
	}

	protected void selectPage(final int position, final boolean smooth) {
		// Cached even without a pager, so a later setupViewPager can start from this page.
		currentPosition = position;
        if(viewPager != null) {
            viewPager.setCurrentItem(position, smooth);
        }
		updateTabSelection(position);
	}

	/**
	 * Setup the pager and the adapter.
	 */
	protected void setupViewPager(ViewPager viewPager, FragmentStatePagerAdapter adapter) {
		if (viewPager != null) {
			// Keeps one page on each side of the current page alive.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setCurrentItem(currentPosition);
			viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ga_view_pager_margin));
			viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.gag_solid_primary_hue_1));
			// This fragment receives the page callbacks below. Each setup of a new pager registers
			// it once.
			viewPager.addOnPageChangeListener(this);
			viewPager.setAdapter(adapter);

			// Runs after the adapter is set; the catch blocks below swallow reflection failures.
			installFixedSpeedScroller();
		}
	}

	// ================================================================================================================
	// PAGE CHANGE CALLBACKS
	// ================================================================================================================

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Turns the scroll into a page-based offset. For example, position 1 with offset 0.25
		// gives 1.25; with a 360-pixel indicator the translation is 450 pixels, one quarter of the
		// way past the second tab.
		float offset = position + positionOffset;
		if (isPagingEnabled() && tabIndicator != null) {
			float x = offset * tabIndicator.getWidth();
			ViewCompat.setTranslationX(tabIndicator, x);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Cached even when paging is disabled, so getCurrentPosition and saving stay consistent.
		currentPosition = position;
		if (isPagingEnabled()) {
			updateTabSelection(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// While the pager settles after a drag or fling, the tab for its current item is
		// highlighted.
		if (isPagingEnabled() && ViewPager.SCROLL_STATE_SETTLING == state) {
			updateTabSelection(viewPager.getCurrentItem());
		}
	}

	/**
	 * Only the child at activePosition is marked selected. A position outside the tab range clears
	 * every tab.
	 */
	private void updateTabSelection(int activePosition) {
		if (mAppCompatActivity != null && tabContainer != null) {
			for (int i = 0, j = tabContainer.getChildCount(); i < j; i++) {
				View child = tabContainer.getChildAt(i);
				child.setSelected(i == activePosition);
			}
		}
	}

	/**
	 * Replaces the pager's scroller field via reflection; failures are ignored.
	 */
	public void installFixedSpeedScroller() {
		try {
			// Looks up ViewPager's private field by name. If it is absent, the exception is caught
			// and the pager keeps its own scroller.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
			mScroller.set(viewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}


}
