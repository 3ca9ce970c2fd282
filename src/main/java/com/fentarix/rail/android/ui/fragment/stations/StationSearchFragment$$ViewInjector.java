/*
 * Binds the search fragment's views. inject stores the required search EditText on the fragment
 * and wires the required clear button, through a debouncing click listener, to clearSearch. A
 * missing view fails with a message naming the binding. reset clears only the EditText field and
 * leaves the click listener on the button.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class StationSearchFragment$$ViewInjector<T extends StationSearchFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.searchEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.search_view_et, "field 'mSearchView'"), R.id.search_view_et, "field 'mSearchView'");
        final View view;
        view = (View) finder.findRequiredView(source, R.id.search_clear_btn, "method 'onClearButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clearSearch(clicked);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.searchEditText = null;
    }
}
