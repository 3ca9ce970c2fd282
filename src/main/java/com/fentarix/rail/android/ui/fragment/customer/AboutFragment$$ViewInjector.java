/*
 * Binds the About screen's three text views to the fragment's fields by id, throwing if any id is
 * missing from the layout. reset nulls all three fields, so the fragment no longer holds those
 * views.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class AboutFragment$$ViewInjector<T extends AboutFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.about_build, "field 'mBuild'");
        // castView checks that the found view is a TextView, and the field description names it in
        // any error.
        target.buildView = (TextView) finder.castView(view, R.id.about_build, "field 'mBuild'");
        view = (View) finder.findRequiredView(source, R.id.about_data, "field 'mData'");
        target.dataView = (TextView) finder.castView(view, R.id.about_data, "field 'mData'");
        view = (View) finder.findRequiredView(source, R.id.about_library, "field 'mLibrary'");
        target.libraryView = (TextView) finder.castView(view, R.id.about_library, "field 'mLibrary'");
    }

    @Override
    public void reset(T target) {
        target.buildView = null;
        target.dataView = null;
        target.libraryView = null;
    }
}
