/*
 * Tracks whether the journey shown by a host fragment is among the saved journeys, and lets the
 * user save or remove it from the options menu. initialize builds a query on the saved-journeys
 * content URI and hands it to a JourneyProviderManager that calls back into onLoadFinished. There
 * each saved row is matched against the host's current request, and the match flag and row count
 * are kept in shared fields. Menu handling reads the flag, while save and remove go through an
 * AsyncQueryHandler whose completion callbacks set it. initialize must run first, then
 * startLoading, and release last.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CommonJourney;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyFailedDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SaveCommonJourneyMaxDialogFragment;
import com.fentarix.rail.android.ui.fragment.dialog.SavedJourneyDialogFragment;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

/**
 * F must be a Fragment that also implements SavedJourneyFragment, so one reference gives the
 * activity, the child fragment manager and the current journey request.
 */
public class SavedJourneyHelper<F extends Fragment & SavedJourneyHelper.SavedJourneyFragment> implements JourneyProviderListener {

    public static final String TAG = SavedJourneyHelper.class.getSimpleName();

    private final F fragment;

    private JourneyQuery query;

    private JourneyProviderManager providerManager;

    /**
     * The saved journey query handler to insert/delete on saving/removing action.
     */
    private SavedJourneyAsyncHandler asyncHandler;

    /**
     * Number of saved journeys from the last load. -1 means not yet known or the loader was reset,
     * and saveJourney refuses to save while the count is negative.
     */
    private volatile int savedCount = -1;

    /**
     * Whether the host's current request matches a saved journey. It is updated by each load and
     * by the completion of each insert or delete.
     */
    private volatile boolean saved;

    public SavedJourneyHelper(F fragment) {
        this.fragment = fragment;
    }

    public interface SavedJourneyFragment {

        /**
         * @return The current {@link RealTimeJourneyPlanRequest}, may return {@code null}.
         */
        RealTimeJourneyPlanRequest getJourneyRequest();
    }

// ------------------------------------------>> Initialization

    /**
     * This method must be called.
     */
    public void initialize() {

        // Setup the query.
        query = new JourneyQueryBuilder()
                .setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.SavedJourneys.contentUri))
                .setUri(JourneyContract.SavedJourneys.contentUri)
                .addProjection("_id")
                .addProjection("journey_id")
                .addProjection("origin")
                .addProjection("destination")
                .addProjection("via")
                .addProjection("toc")
                .addProjection("direct_trains")
                .addProjection("position")
                .setSortOrder("position ASC,timestamp DESC")
                .build();

        // Setup the provider manager to determine what the current save status is.
        providerManager = new JourneyProviderManager(fragment.getActivity(), fragment, query, this);

        // Init the query handler.
        asyncHandler = new SavedJourneyAsyncHandler(fragment.getActivity().getContentResolver());
    }

    public void startLoading() {
        providerManager.startLoaders();
    }

    public void stopLoading() {
        providerManager.restartLoaders();
    }

    /**
     * Destroys the loaders and drops the manager; no loading call may follow, since
     * providerManager is null from here on.
     */
    public void release() {
        providerManager.destroyLoaders();
        providerManager = null;
    }

// ------------------------------------------>> Life Cycle

    public void inflateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.save_journey, menu);
    }

    /**
     * Exactly one of the save and unsave items is visible, chosen by the saved flag.
     */
    public void updateMenu(Menu menu) {
        boolean isSaved = isSaved();
        MenuItem save = menu.findItem(R.id.action_save);
        MenuItem unsave = menu.findItem(R.id.action_unsave);

        save.setVisible(!isSaved);
        unsave.setVisible(isSaved);
    }

    /**
     * Returns true only for the save and unsave items, so other items are left for the caller to
     * handle.
     */
    public boolean handleMenuItem(MenuItem item) {
        boolean pressed = true;

        switch (item.getItemId()) {
            // Save journey.
            case R.id.action_save: {
                saveJourney();
                break;
            }
            case R.id.action_unsave: {
                removeJourney();
                break;
            }
            default: {
                pressed = false;
                break;
            }
        }

        return pressed;
    }

// ------------------------------------------>> JourneyProviderListener

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor, JourneyQuery query) {
        boolean saved = false;

        // The count is stored before matching, so it is known even when no row matches; an empty
        // cursor gives 0 and leaves saved false.
        savedCount = cursor.getCount();

        // Iterate the saved journeys and update the save state.
        final int originIndex = 2;
        // These indexes depend on the projection order in initialize: _id 0, journey_id 1, origin
        // 2, destination 3, via 4, toc 5, direct_trains 6. Adding or reordering projections there
        // shifts them.
        final int destinationIndex = 3;
        final int viaIndex = 4;
        final int tocIndex = 5;
        final int directIndex = 6;

        // Rewinds first so every row is checked from the first one, whatever position the cursor
        // was left at.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Get the journey data.
            final String origin = cursor.getString(originIndex);
            final String destination = cursor.getString(destinationIndex);
            final String via = cursor.getString(viaIndex);
            final String toc = cursor.getString(tocIndex);
            // direct_trains is read as an integer, and only 1 counts as true.
            final boolean direct = cursor.getInt(directIndex) == 1;

            // Check if this journey matches the requested one.
            saved = JourneyUtils.matchesSavedJourney(getRequest(), origin, destination, via, direct, toc);

            // Stops at the first match. With three rows where the second matches, the third is
            // never read and saved stays true.
            if (saved) {
                break;
            }
        }

        // Set the saved state and notify the parent activity.
        setSaved(saved);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Returns the count to unknown, so saving is refused until the next load finishes.
        savedCount = -1;
    }

// ------------------------------------------>> Save/Remove Journey

    private void saveJourney() {
        // Get the journey details - if the journey details are not provided we can just return,
        // if the saved journey count is not known return.
        final RealTimeJourneyPlanRequest request = getRequest();
        if ((request == null) || (savedCount < 0)) {
            return;
        }

        // Each check gets the child fragment manager and returns false to abort the save. They run
        // in this order, so the first failing check stops the rest, including the maximum-count
        // check.
        if (!SaveCommonJourneyFailedDialogFragment.checkJourneyStationsDiffer(
                fragment.getChildFragmentManager(), request.getOrigin(), request.getDestination())) {
            return;
        }

        if (!SaveCommonJourneyFailedDialogFragment.checkNoGroupStations(
                fragment.getChildFragmentManager(), request.getOrigin(), request.getDestination())) {
            return;
        }

        if (!SaveCommonJourneyFailedDialogFragment.checkBothNationalRail(
                fragment.getChildFragmentManager(), request.getOrigin(), request.getDestination())) {
            return;
        }

        // Check the maximum number of saved journeys is not already reached.
        if (!SaveCommonJourneyMaxDialogFragment.checkMaxCommonJourneys(fragment.getChildFragmentManager(), savedCount)) {
            return;
        }

        // Save the journey to content resolver.
        asyncHandler.insertJourney(request);

        // Track event.
        Analytics.JourneyPlannerEvent.send("AddCommonJourney", request.getOrigin().getName(),
                request.getDestination().getName());

        // Dismiss a previously shown confirmation dialog (if any).
        DialogFragment existing = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(TAG);
        // Dismissing the older dialog first leaves only the new one under TAG.
        if (existing != null) {
            existing.dismiss();
        }

        // Show the confirmation dialog.
        SavedJourneyDialogFragment.newInstance(
                R.string.dialog_save_journey_title,
                fragment.getString(R.string.dialog_save_journey_message))
                .show(fragment.getChildFragmentManager(), TAG);
    }

    /**
     * Deletes by the journey id built from the current request; the saved flag changes only when
     * the delete completes.
     */
    private void removeJourney() {
        // Remove the journey from the content resolver.
        asyncHandler.deleteJourney(getRequest());
    }

// ------------------------------------------>> Helpers

    private boolean isSaved() {
        return saved;
    }

    /**
     * Requests an options menu rebuild so the visible items can follow the new flag. This is
     * skipped when the host has no activity.
     */
    private void setSaved(boolean saved) {
        this.saved = saved;
        if (fragment.getActivity() != null) {
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    private RealTimeJourneyPlanRequest getRequest() {
        // A null fragment yields a null request, which saveJourney treats as nothing to save.
        return (fragment != null) ? fragment.getJourneyRequest() : null;
    }

// ------------------------------------------>> Query Handler

    /**
     * The query handler responsible for inserting and deleting saved journeys.
     */
    class SavedJourneyAsyncHandler extends AsyncQueryHandler {

        public SavedJourneyAsyncHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Add new common journey.
         */
        private void insertJourney(CommonJourney journey) {
            // Insert and delete both use token 11 and a null cookie; the completion callbacks
            // below do not check either.
            startInsert(11, null, JourneyContract.SavedJourneys.contentUri,
                    JourneyUtils.toContentValues(journey));
        }

        /**
         * Remove common journey.
         */
        public void deleteJourney(CommonJourney journey) {
            // Deletes every row whose journey_id equals the id built from the journey, passing the
            // id as a bound argument rather than as text in the selection.
            startDelete(11, null, JourneyContract.SavedJourneys.contentUri,
                    "journey_id = ?", new String[]{JourneyUtils.buildJourneyId(journey)});
        }

        @Override
        protected void onInsertComplete(int token, Object cookie, Uri uri) {
            super.onInsertComplete(token, cookie, uri);

            // Marks the journey saved as soon as the insert completes, without waiting for a
            // reload.
            setSaved(true);
        }

        @Override
        protected void onDeleteComplete(int token, Object cookie, int result) {
            super.onDeleteComplete(token, cookie, result);

            // Clears the flag whatever the deleted row count, including 0.
            setSaved(false);
        }
    }
}
