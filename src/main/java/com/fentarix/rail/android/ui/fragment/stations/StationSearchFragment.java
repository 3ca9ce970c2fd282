/*
 * Searches stations by name as the user types. Each text change stores the text, or '*' when the
 * text is empty, as query. refreshQuery from the base class then rebuilds the provider query
 * against the search URI, with that text as the last path segment, and restarts loading.
 * StationsSearchAdapter fills in each station's name and icon, and the empty-list message switches
 * to a no-results text only when something has been typed. The query is kept in the saved state,
 * and the soft keyboard is shown while the fragment is resumed and visible and hidden on pause or
 * when the fragment is hidden.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyQueryDecorator;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

public class StationSearchFragment extends StationListFragment {

    /**
     * Set by the view injector; it is null before the view exists, while visibility callbacks can
     * still arrive, hence the null checks.
     */
    EditText searchEditText;

    private StationsSearchAdapter searchAdapter;
    private JourneyQueryBuilder queryBuilder;
    private String query;

    @Override
    protected CursorAdapter createAdapter() {
        // Created once and then reused, so updateEmptyText can call this method to reach the
        // adapter without replacing it.
        if (searchAdapter == null) {
            searchAdapter = new StationsSearchAdapter(getActivity());
        }
        return searchAdapter;
    }

    @Override
    protected JourneyQuery createQuery() {
        // The shared builder's selection is cleared each time so the crs filter is not stacked on
        // earlier ones; a null query searches with '*'.
        queryBuilder.clearSelection()
                .addSelection("crs IS NOT NULL AND crs != ''", new String[]{})
                .setUri(JourneyContract.Stations.searchUri.buildUpon().appendPath(query != null ? query : "*").build());
        return new JourneyQueryDecorator(journeyType, pickerClient, queryBuilder).build();
    }

    @Override
    public StationPickerId getPickerId() {
        return StationPickerId.SEARCH;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
        }
        // Built before super.onCreate because the base onCreate calls createQuery, which reads
        // this builder. The LIMIT 20 carried in the sort order caps the result list.
        queryBuilder = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.Stations.contentUri))
                .setUri(JourneyContract.Stations.savedUri)
                .addProjection("_id")
                .addProjection("crs")
                .addProjection("name")
                .addProjection("icon")
                .addProjection("is_group")
                .setSortOrder("name COLLATE NOCASE ASC LIMIT 20");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stations_search, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(query)) {
            // Set before the watcher is attached, so restoring the text does not trigger another
            // refresh.
            searchEditText.setText(query);
        }
        searchEditText.addTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the keyboard only if the fragment is currently visible to the user.
        updateKeyboard(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        updateKeyboard(false);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (!TextUtils.isEmpty(query)) {
            bundle.putString("query", query);
        }
    }

    @Override
    public void onDestroyView() {
        // Detached here because the watcher reads searchEditText, which goes away with the view.
        searchEditText.removeTextChangedListener(textWatcher);
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor, JourneyQuery journeyQuery) {
        super.onLoadFinished(cursorLoader, cursor, journeyQuery);
        // The empty text can only be chosen once the new cursor is in the adapter.
        updateEmptyText();
    }

    public void clearSearch(final View clearButton) {
        // Clearing the text fires the watcher, which turns empty text into the '*' search.
        searchEditText.setText("");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may arrive before the view exists, in which case updateKeyboard does nothing.
        updateKeyboard(isVisibleToUser);
    }

    @Override
    protected CharSequence getEmptyText() {
        return getText(R.string.empty_list_no_search);
    }

    @Override
    protected Drawable getEmptyIcon() {
        return null;
    }

    protected void updateEmptyText() {
        // Example: the text 'xyz' with zero rows shows the no-results message, while empty text
        // with zero rows keeps the plain search prompt.
        if (searchEditText != null && searchEditText.getEditableText() != null
                && searchEditText.getEditableText().length() > 0
                && createAdapter().getCount() == 0) {
            setEmptyText(getString(R.string.empty_list_no_search_results));
        } else {
            setEmptyText(getString(R.string.empty_list_no_search));
        }
    }

    private void updateKeyboard(final boolean userVisibleHint) {
        if (searchEditText != null && getActivity() != null) {
            if (userVisibleHint) {
                // Focus and keyboard wait for the next layout pass; the listener removes itself so
                // it runs once per call.
                searchEditText.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                searchEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                searchEditText.requestFocus();
                                KeyboardUtils.showKeyboard(getActivity(), searchEditText);
                            }
                        });
            } else if (searchEditText.hasFocus()) {
                searchEditText.clearFocus();
                KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
            }
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {
            // Ignore
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {
            // Ignore
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            if (searchEditText != null && searchEditText.getEditableText() != null) {
                final String text = String.valueOf(searchEditText.getEditableText());
                // Empty text searches with '*'
                final String query = TextUtils.isEmpty(text) ? "*" : text;
                // Text rejected by isValidName keeps the previous query and its results.
                if (JourneyContract.Stations.isValidName(query)) {
                    StationSearchFragment.this.query = query;
                    refreshQuery();
                }
            }
        }
    };

    class StationsSearchAdapter extends CursorAdapter {

        private LayoutInflater inflater;

        public StationsSearchAdapter(final Context context) {
            super(context, null, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            return inflater.inflate(R.layout.element_stations_list_item, parent, false);
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            final TextView title = (TextView) view.findViewById(R.id.station_title);
            // Column positions come from the builder's projection, so the projection and this
            // adapter must stay in step.
            title.setText(cursor.getString(queryBuilder.indexOfProjection("name")));
            setStationIcon(title, cursor.getString(queryBuilder.indexOfProjection("icon")));
        }
    }
}
