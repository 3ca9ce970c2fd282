/*
 * Lists car parks from the content provider in a searchable list with pinned section headers, and
 * opens the payment options for a tapped one. JourneyProviderManager runs a default query that
 * puts recently used car parks first. onLoadFinished hands the cursor to CursorToCarParkListTask,
 * which builds the header and car park items off the main thread and then puts them in both
 * sectionItems and the adapter. Typing in the SearchView swaps in a name search against the search
 * URI, and clearing or closing the search brings back the default query. sectionItems and
 * searchText go into the saved state and come back in onCreate, so the list and the search
 * reappear after the fragment is recreated.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.io.model.nre.SectionItem;
import com.fentarix.rail.android.io.model.nre.SectionItemImpl;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.PinnedSectionListView;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CarParkListFragment extends BaseFragment implements
        SearchView.OnCloseListener, SearchView.OnQueryTextListener, JourneyProviderListener {

    private JourneyQuery query;
    private JourneyProviderManager providerManager;
    private PinnedSectionListView listView;
    private CarParkListAdapter adapter;
    private View emptyView;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Mirrors the adapter's rows. The click listener indexes this list by list position, so it
     * must always hold the same items in the same order as the adapter.
     */
    private java.util.ArrayList<SectionItem> sectionItems;
    /**
     * Starts empty, so on a fresh start onPrepareOptionsMenu reopens no search.
     */
    private String searchText;

    public CarParkListFragment() {
        sectionItems = new java.util.ArrayList<>();
        searchText = "";
    }

    public static CarParkListFragment newInstance() {
        // The screen view is logged when the fragment is created through this factory, not each
        // time it is shown.
        Analytics.View.sendScreen("CarParking");
        return new CarParkListFragment();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.car_park, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final FragmentActivity activity = getActivity();
        getActivity().getApplicationContext();
        final SearchManager searchManager =
                (SearchManager) activity.getSystemService("search");
        // The search view is looked up again each time the menu is prepared, because the menu may
        // be rebuilt.
        this.searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        this.searchMenuItem = menu.findItem(R.id.action_search);

        final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)
                searchView.findViewById(android.support.design.R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.hint_color));
        searchAutoComplete.setTextColor(0xffffffff);
        searchAutoComplete.setHint(R.string.search_car_park);

        // Set a white text cursor through the hidden cursor drawable field
        try {
            // Sets a hidden TextView field by reflection. Any failure is ignored, so the search
            // field keeps its default cursor and the menu still works.
            final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchAutoComplete,R.drawable.white_cursor);
        } catch(Exception ignored) {
        }

        // searchText can be null after a restore whose bundle lacked the key, hence the null
        // check. A restored search expands the view by clicking its search button, puts the text
        // back without submitting and runs the search query itself. The query listener is only
        // attached after this, so setQuery triggers no onQueryTextChange here.
        if (searchText != null && !searchText.equals("")) {
            searchView.findViewById(android.support.design.R.id.search_button)
                    .performClick();
            searchView.setQuery(searchText, false);
            runQuery(buildSearchQuery());
        }

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setHasOptionsMenu(true);

        // Restores the rows and search text written in onSaveInstanceState, so onViewCreated can
        // show the rows before the loader finishes.
        if (bundle != null) {
            ArrayList<SectionItem> sectionItems = bundle.getParcelableArrayList("car_parks");
            this.sectionItems.addAll(sectionItems);

            searchText = bundle.getString("car_parks_search");
        }

        // Builds the default query. The task reads its columns by name through
        // query.getColumnIndex. The selection keeps paid car parks with at least one payment
        // method, plus every free one. The LIMIT 3 rides on the ORDER BY, so where the provider
        // passes the sort order into SQL, the list holds at most the three most recently used
        // rows. The unique id comes from the content URI, the same id the search query uses, so
        // both queries share one loader.
        this.query = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.CarPark.contentUri))
                .setUri(JourneyContract.CarPark.contentUri)
                .addProjection("_id")
                .addProjection("code")
                .addProjection("name")
                .addProjection("pay_by_sms")
                .addProjection("sms_number")
                .addProjection("pay_by_phone")
                .addProjection("phone")
                .addProjection("pay_by_web")
                .addProjection("url")
                .addProjection("url_with_id")
                .addProjection("free")
                .addProjection("total_capacity")
                .addProjection("disabled_total_capacity")
                .addProjection("recent_timestamp")
                .addSelection(" ((pay_by_sms = 1 OR pay_by_phone = 1 OR pay_by_web = 1) AND free = 0) OR free = 1", new String[0])
                .setSortOrder("recent_timestamp DESC LIMIT 3")
                .build();

        // The fragment serves as both the loader host and the listener that receives
        // onLoadFinished.
        this.providerManager = new JourneyProviderManager(getActivity(), this, query, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        return inflater.inflate(R.layout.fragment_car_park_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);

        this.emptyView = view.findViewById(R.id.empty_message);

        this.listView = (PinnedSectionListView) view.findViewById(android.R.id.list);
        this.adapter = new CarParkListAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);

        // Shows restored rows right away. Otherwise the adapter stays empty until the first load
        // finishes.
        if (!sectionItems.isEmpty()) {
            adapter.setItems(this.sectionItems);
        }
    }

    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);

        // Loaders start only once the activity exists, which needs providerManager from onCreate
        // already in place.
        this.providerManager.startLoaders();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.menu_car_park_tickets));

        // Restarting on each resume reloads the rows. After a car park is chosen and its recent
        // timestamp written, returning here shows the updated order.
        this.providerManager.restartLoaders();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // sectionItems holds parcelable items, and searchText may be empty. onCreate reads back
        // both keys.
        outState.putParcelableArrayList("car_parks", sectionItems);
        outState.putString("car_parks_search", searchText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loaders are torn down before the manager reference is dropped. Nothing may call runQuery
        // after this.
        this.providerManager.destroyLoaders();
        this.providerManager = null;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor, final JourneyQuery query) {
        // A non-empty cursor is parsed in the background. The list is made visible at once and
        // gets its rows in onPostExecute. An empty result clears both sectionItems and the
        // adapter, so a click can never index rows that no longer exist.
        if (cursor.getCount() > 0) {
            new CursorToCarParkListTask(cursor, query.getUri()).execute();
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            sectionItems.clear();
            adapter.setItems(sectionItems);
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves a submit to the SearchView's own handling, because the search
        // already runs as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(java.lang.String s) {
        // Each change reruns a query: any non-empty text runs a name search, and empty text goes
        // back to the default query. setSelection(0) scrolls back to the top for the new results.
        this.searchText = s;
        if (!s.equals("")) {
            runQuery(buildSearchQuery());
            listView.setSelection(0);
        } else {
            runQuery(query);
            listView.setSelection(0);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView clear and collapse itself after the default query is
        // put back.
        runQuery(query);
        return false;
    }

    protected void runQuery(final JourneyQuery query) {
        // A null query is ignored. updateQuery must come before restartLoaders, or the loader
        // would rerun with the old query.
        if (query != null) {
            this.providerManager.updateQuery(query);
            this.providerManager.restartLoaders();
        }
    }

    protected JourneyQuery buildSearchQuery() {
        // The first pattern matches names that start with the text, and the second matches any
        // later word that starts with it. For example, "ham" matches "Hampton" by the first and
        // "East Ham" by the second. The text is bound as an argument, not joined into the SQL.
        final String args[] = new String[]{
                searchText + "%",
                "% " + searchText + "%"};
        // It uses the same projection in the same order as the default query, so the task's column
        // indexes fit either cursor. It reuses the content URI's loader id, so it replaces the
        // default load instead of adding a second one. Results are sorted by name, ignoring case,
        // and have no limit.
        return new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.CarPark.contentUri))
                .setUri(JourneyContract.CarPark.searchUri)
                .addProjection("_id")
                .addProjection("code")
                .addProjection("name")
                .addProjection("pay_by_sms")
                .addProjection("sms_number")
                .addProjection("pay_by_phone")
                .addProjection("phone")
                .addProjection("pay_by_web")
                .addProjection("url")
                .addProjection("url_with_id")
                .addProjection("free")
                .addProjection("total_capacity")
                .addProjection("disabled_total_capacity")
                .addProjection("recent_timestamp")
                .addSelection(" (name LIKE ? OR name LIKE ?)", args)
                .addSelection(" ((pay_by_sms = 1 OR pay_by_phone = 1 OR pay_by_web = 1) AND free = 0) OR free = 1", new String[0])
                .setSortOrder("name COLLATE NOCASE ASC")
                .build();
    }

    // Stores the selection time so the car park is listed among the recent searches
    private void updateRecentTimestamp(CarPark carPark) {
        ContentValues contentValues = new ContentValues();
        // The row is picked by a URI built from the car park's name through buildIdUri. The update
        // runs on the calling thread before the next screen is shown.
        contentValues.put("recent_timestamp", System.currentTimeMillis());
        Uri updateUri = JourneyContract.CarPark.buildIdUri(carPark.getName());
        getActivity().getContentResolver().update(updateUri, contentValues, null, null);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
            // Drops focus from the search field before the next screen opens.
            searchView.clearFocus();

            // Position i indexes sectionItems, which always matches the adapter because
            // applyResults sets both from the same list. Header rows are disabled in the adapter,
            // and the instanceof check skips any non-car-park item as well.
            final SectionItem sectionItem = sectionItems.get(i);
            if (sectionItem instanceof CarPark) {
                final CarPark carPark = (CarPark) sectionItem;
                updateRecentTimestamp(carPark);
                getNavigationController().showFragment(CarParkPayOptionsFragment.newInstance(carPark), null, true);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        // When the search is open, back clears and collapses it and the press is consumed (true).
        // Clearing the query fires onQueryTextChange with "", which reloads the default list. In
        // every other case, back goes to the base fragment.
        if (isVisible()) {
            if( !searchView.isIconified()) {
                searchView.setQuery("", false);
                MenuItemCompat.collapseActionView(searchMenuItem);
                searchView.setIconified(true);
            } else {
                result = super.onBackPressed();
            }
        } else {
            result = super.onBackPressed();

        }
        return result;
    }

    /**
     * An inner class, so it reads the fragment's query and writes the fragment's sectionItems and
     * adapter.
     */
    final class CursorToCarParkListTask extends AsyncTask<Void, Void, List<SectionItem>> {

        private final Cursor cursor;
        private final Uri uri;
        /**
         * Read when the task is built on the main thread, while the fragment is still attached.
         */
        private final String recentSearchesTitle = getString(R.string.recent_searches);

        public CursorToCarParkListTask(final Cursor cursor, final Uri uri) {
            this.cursor = cursor;
            this.uri = uri;
        }

        @Override
        protected List<SectionItem> doInBackground(Void... voids) {
            List<SectionItem> sectionItems = buildSectionItems(voids);
            return sectionItems;
        }

        @Override
        protected void onPostExecute(List<SectionItem> sectionItems) {
            applyResults(sectionItems);
        }

        protected List<SectionItem> buildSectionItems(Void... voids) {
            final List<SectionItem> sectionItems = new ArrayList<>();
            if (cursor != null && !cursor.isClosed()) {
                // These indexes come from the fragment's default query, not from the query that
                // produced the cursor. Both queries list the same projection in the same order, so
                // the positions hold either way.
                final int codeIdx = query.getColumnIndex("code");
                final int nameIdx = query.getColumnIndex("name");
                final int payBySmsIdx = query.getColumnIndex("pay_by_sms");
                final int smsNumberIdx = query.getColumnIndex("sms_number");
                final int payByPhoneIdx = query.getColumnIndex("pay_by_phone");
                final int phoneNumberIdx = query.getColumnIndex("phone");
                final int payByWebIdx = query.getColumnIndex("pay_by_web");
                final int urlIdx = query.getColumnIndex("url");
                final int urlWithIdIdx = query.getColumnIndex("url_with_id");
                final int freeIdx = query.getColumnIndex("free");
                final int totalCapacityIdx = query.getColumnIndex("total_capacity");
                final int totalDisabledIdx = query.getColumnIndex("disabled_total_capacity");
                final int recentTimestampIdx = query.getColumnIndex("recent_timestamp");

                // Starts as a space, so the first row grouped by letter always gets a header,
                // unless its name begins with a space.
                char firstLetter = ' ';
                boolean addedRecent = false;
                List<String> recentItems = new ArrayList<String>();
                // Rewinds the cursor, because it may already have been read before it reached this
                // task.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    final String name = cursor.getString(nameIdx);
                    // Outside search results, the first recently used rows go under a
                    // "recent searches" header and the rest are grouped by initial letter
                    if (!this.uri.getLastPathSegment().equals(JourneyContract.CarPark.searchUri.getLastPathSegment())) {
                        // A row counts as recent when its name isn't already in the recent group,
                        // its timestamp is non-zero and it is one of the cursor's first three
                        // rows. The header goes in once, before the first recent row. Any other
                        // row gets a new letter header only when its first character differs from
                        // the previous grouped row's. For example, Acocks, Aston, Bath gives
                        // headers A and B. Search results skip this block and get no headers.
                        if (!recentItems.contains(name) && cursor.getInt(recentTimestampIdx) != 0 && cursor.getPosition() < 3) {
                            recentItems.add(name);
                            if (!addedRecent) {
                                sectionItems.add(new SectionItemImpl(recentSearchesTitle));
                                addedRecent = true;
                            }
                        } else if (name.charAt(0) != firstLetter) {
                            final SectionItemImpl sectionItem = new SectionItemImpl(Character.toString(name.charAt(0)));
                            sectionItems.add(sectionItem);
                            firstLetter = name.charAt(0);
                        }
                    }

                    // One CarPark is built per row. Flag columns count as true only when they
                    // equal 1. The url column goes to extraInfo and url_with_id to url.
                    final CarPark carPark = new CarPark();
                    carPark.setCode(cursor.getString(codeIdx));
                    carPark.setName(name);
                    carPark.setPayBySms(cursor.getInt(payBySmsIdx) == 1);
                    carPark.setSmsNumber(cursor.getString(smsNumberIdx));
                    carPark.setPayByPhone(cursor.getInt(payByPhoneIdx) == 1);
                    carPark.setPhoneNumber(cursor.getString(phoneNumberIdx));
                    carPark.setPayByWeb(cursor.getInt(payByWebIdx) == 1);
                    carPark.setExtraInfo(cursor.getString(urlIdx));
                    carPark.setUrl(cursor.getString(urlWithIdIdx));
                    carPark.setFree(cursor.getInt(freeIdx) == 1);
                    carPark.setTotalCapacity(cursor.getInt(totalCapacityIdx));
                    carPark.setDisabledCapacity(cursor.getInt(totalDisabledIdx));

                    sectionItems.add(carPark);
                }
            }
            return sectionItems;
        }

        protected void applyResults(List<SectionItem> itmes) {
            // Runs on the main thread from onPostExecute. It replaces sectionItems and the adapter
            // rows together, so click positions and visible rows stay in line.
            super.onPostExecute(itmes);
            sectionItems.clear();
            sectionItems.addAll(itmes);
            adapter.setItems(itmes);
        }
    }
}
