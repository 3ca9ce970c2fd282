package com.fentarix.rail.android.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.londonmidland.ontrack.R;

/**
 * Base class for all preference/settings fragment. Classes that extend this
 * and implement abstract methods can be used to easily render a preference page as
 * it takes care of all common functionality regarding preferences and settings.
 * <br/>
 * Subclasses can create preferences by extending/implementing
 * {@link com.fentarix.rail.android.ui.fragment.base.BasePreferenceFragment#populatePreferences(android.widget.LinearLayout)}
 * and getting the state of the "done" button by extending/implementing
 * {@link com.fentarix.rail.android.ui.fragment.base.BasePreferenceFragment#isDoneButtonVisible()}.
 */
public abstract class BasePreferenceFragment extends BaseFragment {

	// ================================================================================================================
	// FIELDS
	// ================================================================================================================

	protected LinearLayout preferenceLayout;

	protected Button doneButton;

	protected LayoutInflater inflater;

	// ================================================================================================================
	// ABSTRACT METHODS
	// ================================================================================================================

	/**
	 * Override this method to add the desired preference views to the container view.
	 * You should use {@link com.fentarix.rail.android.ui.fragment.base.BasePreferenceFragment#addPreference(android.view.View, android.view.View[])}
	 * to add the views.
	 *
	 * @param container the view container.
	 */
	protected abstract void populatePreferences(LinearLayout container);

	/**
	 * Whether to show the "done" button at the bottom of the view.
	 *
	 * @return true if it should be visible.
	 */
	protected abstract boolean isDoneButtonVisible();

	// ================================================================================================================
	// FRAGMENT LIFECYCLE
	// ================================================================================================================

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Kept so subclasses can inflate preference rows inside populatePreferences; cleared again
		// in onDestroy.
		this.inflater = inflater;
		final View root = inflater.inflate(R.layout.frag_preference_screen, container, false);
		return root;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// preferenceLayout and doneButton must already be assigned by the view injector at this
		// point, or both calls below fail.
		populatePreferences(preferenceLayout);
		// GONE rather than INVISIBLE, so a hidden done button takes no space in the layout.
		doneButton.setVisibility(isDoneButtonVisible() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		// Must run while preferenceLayout is still assigned, because the injector's reset sets it
		// to null.
		preferenceLayout.removeAllViews();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Dropping these references means the fragment holds no views or inflater after it is
		// destroyed.
		inflater = null;
		doneButton = null;
		preferenceLayout = null;
		super.onDestroy();
	}

	// ================================================================================================================
	// OVERRIDE
	// ================================================================================================================

	protected void onDoneButtonClick(final View view) {
		// No-op hook; the view injector routes every done button click here.
		;
	}

	protected void onPreferenceItemClick(final View view) {
		// No-op hook that receives clicks from every row or extra view registered through
		// addPreference.
		;
	}

	// ================================================================================================================
	// PROTECTED METHODS
	// ================================================================================================================

	protected void addPreference(final View toAdd, final View... extraClickableViews) {
		addPreferenceWithDivider(toAdd, false, extraClickableViews);
	}

	/**
	 * A null toAdd is ignored. When extra views are given, each one gets toAdd's tag and the click
	 * listener, and toAdd itself gets no listener. The handler can then tell rows apart by tag.
	 * Each extra view must be non-null.
	 */
	protected void addPreferenceWithDivider(final View toAdd, final boolean divider, final View... extraClickableViews) {
		if (toAdd != null) {
			if ((extraClickableViews != null) && (extraClickableViews.length > 0)) {
				for (final View view : extraClickableViews) {
					view.setTag(toAdd.getTag());
					view.setOnClickListener(clickListener);
				}
			}
			else {
				toAdd.setOnClickListener(clickListener);
			}
			// Removing first lets a view already in this layout be moved to the end; addView would
			// throw for a child that still has a parent.
			preferenceLayout.removeView(toAdd);
			preferenceLayout.addView(toAdd);
			if (divider) {
				preferenceLayout.addView(createDivider());
			}
		}
	}

	private final View createDivider() {
		final View divider = new View(getActivity().getApplicationContext());
		final int height = getResources().getDimensionPixelSize(R.dimen.list_view_divider_height);
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		divider.setBackgroundColor(getResources().getColor(R.color.gag_list_view_divider));
		return divider;
	}

	/**
	 * Snapshot in layout order; dividers count as children too.
	 */
	protected View[] getChildViews() {
		final View[] views = new View[preferenceLayout.getChildCount()];
		for (int i = 0, j = preferenceLayout.getChildCount(); i < j; i++) {
			views[i] = preferenceLayout.getChildAt(i);
		}
		return views;
	}

	// ================================================================================================================
	// CALLBACKS
	// ================================================================================================================

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			// The listener is a field initialised at construction, so it is set before any
			// addPreference call.
			BasePreferenceFragment.this.onPreferenceItemClick(view);
		}
	};

}
