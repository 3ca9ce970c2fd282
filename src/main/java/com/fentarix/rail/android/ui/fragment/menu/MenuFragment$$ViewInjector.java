/*
 * Binds the two menu LinearLayouts of a MenuFragment by resource id through ButterKnife, which
 * reports the named field when a required view is missing or has the wrong type, and clears both
 * fields again in reset.
 */
package com.fentarix.rail.android.ui.fragment.menu;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

/** Injector for MenuFragment **/
public class MenuFragment$$ViewInjector<T extends MenuFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		target.primaryMenuLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.primary_menu_linear_layout, "field 'mPrimaryMenuLayout'"), R.id.primary_menu_linear_layout, "field 'mPrimaryMenuLayout'");
		target.secondaryMenuLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.secondary_menu_linear_layout, "field 'mSecondaryMenuLayout'"), R.id.secondary_menu_linear_layout, "field 'mSecondaryMenuLayout'");
	}

	/**
	 * Nulling both layouts here makes MenuFragment.populateMenus skip its work, because it only
	 * builds items while the primary layout is bound.
	 */
	@Override
	public void reset(T target) {
		target.primaryMenuLayout = null;
		target.secondaryMenuLayout = null;
	}
}
