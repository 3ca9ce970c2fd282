/*
 * Shows the user's saved common journeys in a dashboard widget and keeps their live departures
 * refreshed. A loader helper delivers the saved request list to onJourneysLoaded, and
 * showJourneyData stores it in journeyData, hands it to the adapter and schedules a request round.
 * Each round is a posted runnable that sends one DoubleJourneySpiceRequest per saved request and
 * reposts itself every REFRESH_INTERVAL_MS until cancelRequests removes it. Each response is
 * merged with still-future journeys cached for the same journey id, sorted by departure, cut to
 * five and added to journeyData. The switch button reverses a journey's direction in memory,
 * rotates its icon, and after the animation writes the change through an AsyncQueryHandler, with
 * directionChangePending blocking further switches until that write completes.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.io.model.nre.CommonJourneyData;
import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;
import com.fentarix.rail.android.io.model.nre.CommonJourneyResponse;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.RealTimeEnquiryType;
import com.fentarix.rail.android.io.provider.CommonJourneyRequestLoaderHelper;
import com.fentarix.rail.android.io.provider.CommonJourneyRequestLoaderListener;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.request.nre.DoubleJourneySpiceRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment;
import com.fentarix.rail.android.ui.fragment.base.Spiced;
import com.fentarix.rail.android.ui.fragment.commonjourneys.AddCommonJourneyFragment;
import com.fentarix.rail.android.ui.fragment.commonjourneys.EditCommonJourneyMasterFragment;
import com.fentarix.rail.android.ui.fragment.dialog.ErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultDetailParentFragment;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultFragmentHelper;
import com.fentarix.rail.android.ui.fragment.results.JourneyResultsListViewFragment;
import com.fentarix.rail.android.ui.views.CommonJourneyWidget;
import com.fentarix.rail.android.ui.views.CommonJourneyWidgetAdapterImpl;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonJourneyWidgetFragment
        extends BaseWidgetFragment
        implements CommonJourneyRequestLoaderListener
{
    /**
     * Read once when the class loads; it is the delay between repeated request rounds in
     * CommonJourneyRequestRunnable.run.
     */
    private static final long REFRESH_INTERVAL_MS = PropertyManagerFactory.getPropertyManager()
                                                                          .getRefreshInterval();

    public static final String TAG = CommonJourneyWidgetFragment.class.getSimpleName();

    /**
     * Takes no arguments, so no bundle is set; create() returns the same kind of instance.
     */
    public static CommonJourneyWidgetFragment newInstance() {
        return new CommonJourneyWidgetFragment();
    }

    /**
     * Taken from the parent fragment in onCreate, so the parent must implement Spiced or the cast
     * there throws.
     */
    private SpiceManager spiceManager;

    /**
     * Package-private so the generated view injector can assign it; it is null before injection
     * and after onDestroy.
     */
    CommonJourneyWidget widget;

    /**
     * Writes direction changes to the saved-journey provider; onDestroy nulls it, and
     * SwitchAnimatorListener checks for that before using it.
     */
    private CommonJourneyAsyncHandler asyncHandler;

    private CommonJourneyRequestLoaderHelper loaderHelper;

    /**
     * Saved requests plus their fetched responses; the click listeners index its request and
     * response lists with the widget's positions. It is saved and restored across recreation under
     * the "common_journey_data" key.
     */
    private CommonJourneyData journeyData;

    private CommonJourneyWidgetAdapterImpl adapter;

    /**
     * Runs the request runnable and its timed reposts; removeCallbacksAndMessages(null) on it
     * drops all of them at once.
     */
    private final Handler handler = new Handler();

    /**
     * Requests of the current round: filled by the runnable's constructor, executed by its run,
     * and cancelled and emptied by cancelRequests.
     */
    private final Set<DoubleJourneySpiceRequest> pendingRequests = new HashSet();

    /**
     * Set when a switch starts and cleared in onUpdateComplete, so further switch taps are ignored
     * until the provider update finishes.
     */
    private volatile boolean directionChangePending;

    /**
     * parentPos picks the saved request and its response, childPos the journey inside that
     * response; a disrupted journey also logs an extra screen view before the detail screen opens.
     */
    private final CommonJourneyWidget.OnItemClickListener itemClickListener = new CommonJourneyWidget.OnItemClickListener()
    {
        @Override
        public void onItemClick(int parentPos, int childPos)
        {
            CommonJourneyRequest request = CommonJourneyWidgetFragment.this.journeyData.getRequests()
                                                                                                             .get(parentPos);
            Journey j = CommonJourneyWidgetFragment.this.journeyData.getResponses().get(parentPos)
                                                                                                    .getJourneys()
                                                                                                    .get(childPos);

            if (JourneyUtils.hasDisruption(j))
            {
                Analytics.View.sendScreen("JourneyPlannerDisruptionInfo");
            }

            CommonJourneyWidgetFragment.this.getNavigationController()
                                           .navigateTo(
                                                   JourneyResultFragmentHelper.newFragment(
                                                           JourneyResultDetailParentFragment.class,
                                                           j,
                                                           request
                                                   ),
                                                   null,
                                                   true
                                           );
        }
    };

    /**
     * Opens the full results list for the saved request at the tapped header position.
     */
    private final CommonJourneyWidget.OnTitleClickListener titleClickListener = new CommonJourneyWidget.OnTitleClickListener()
    {
        @Override
        public void onTitleClick(int position)
        {
            Analytics.CommonJourneyEvent.send("JourneySummaryHeader");
            CommonJourneyRequest request = CommonJourneyWidgetFragment.this.journeyData.getRequests()
                                                                                                             .get(position);
            CommonJourneyWidgetFragment.this.getNavigationController()
                                           .navigateTo(
                                                   JourneyResultsListViewFragment.newInstance(request),
                                                   null,
                                                   true
                                           );
        }
    };

    /**
     * Reverses a saved journey's direction unless JourneyUtils.containsRequest reports the request
     * in the saved list, in which case a duplicate-journey error dialog is shown instead.
     */
    private final CommonJourneyWidget.OnSwitchClickListener switchClickListener = new CommonJourneyWidget.OnSwitchClickListener()
    {
        @Override
        public void onSwitchClick(int position, View view)
        {
            CommonJourneyRequest request = CommonJourneyWidgetFragment.this.journeyData.getRequests()
                                                                                                             .get(position);
            if (JourneyUtils.containsRequest(
                    request,
                    CommonJourneyWidgetFragment.this.journeyData.getRequests()
            ))
            {
                StationLruCache cache = StationLruCache.getInstance();
                String origin = cache.getStationByCrs(
                        request.getOrigin().getDisplayCode(),
                        CommonJourneyWidgetFragment.this.getActivity()
                )
                                     .getName();
                String destination = cache.getStationByCrs(
                        request.getDestination().getDisplayCode(),
                        CommonJourneyWidgetFragment.this.getActivity()
                ).getName();
                // The station names are passed destination first, so the message names the pair in
                // its reversed order.
                ErrorDialogFragment.newInstance(
                        CommonJourneyWidgetFragment.this.getString(
                                R.string.duplicate_common_journey_format,
                                destination,
                                origin
                        )
                )
                                   .show(
                                           CommonJourneyWidgetFragment.this.getTopFragmentManager(),
                                           ErrorDialogFragment.TAG
                                   );
            } else
            {
                // A switch already in progress, or data cleared by onDestroy, turns the tap into a
                // no-op.
                if ((CommonJourneyWidgetFragment.this.directionChangePending) ||
                    (CommonJourneyWidgetFragment.this.journeyData == null))
                {
                    return;
                }

                // The request object is swapped in place, so journeyData's request list shows the
                // new direction before the provider write happens.
                CommonJourneyWidgetFragment.this.directionChangePending = true;
                CrsCode origin = request.getOrigin();
                request.setOrigin(request.getDestination());
                request.setDestination(origin);

                // Rotates the switch icon to 180 degrees over the anim_long duration; the response
                // removal and provider update wait for onAnimationEnd.
                ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
                animator.rotation(180.0F).setListener(new CommonJourneyWidgetFragment.SwitchAnimatorListener(
                        request,
                        position
                )).setDuration(CommonJourneyWidgetFragment.this.getResources().getInteger(R.integer.anim_long)).start();
            }
        }
    };

    /**
     * Keyed by response journey id; each entry holds the list from the last non-empty fetch for
     * that id, topped up with earlier journeys that had not yet departed.
     */
    private HashMap<String, List<Journey>> cachedJourneys = new HashMap(5);
    /**
     * Orders journeys by departure, earliest first: departures at 10:05 and 10:20 give -900000 ms,
     * so 10:05 sorts first.
     */
    private Comparator<Journey> journeyComparator = new Comparator<Journey>()
    {

        @Override
        public int compare(Journey lhs, Journey rhs)
        {
            return compareByDeparture(lhs, rhs);
        }

        public int compareByDeparture(Journey lhs, Journey rhs)
        {
            return (int)(lhs.getDeparture().getTimeMillis()
                    - rhs.getDeparture().getTimeMillis());
        }
    };

    public static CommonJourneyWidgetFragment create()
    {
        return new CommonJourneyWidgetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The spice manager, async handler and loader helper are set up before loaderHelper.start
        // so that any onJourneysLoaded callback finds them ready.
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        this.spiceManager = ((Spiced)getParentFragment()).getSpiceManager();
        this.asyncHandler = new CommonJourneyAsyncHandler(getActivity().getContentResolver());
        this.loaderHelper = new CommonJourneyRequestLoaderHelper(
                getActivity(),
                this,
                this
        );
        this.loaderHelper.start();

        // Restored data is not shown here; onJourneysLoaded reuses it, with its responses, only if
        // the loaded request list equals it.
        if (savedInstanceState != null)
        {
            this.journeyData = ((CommonJourneyData)savedInstanceState.getParcelable("common_journey_data"));
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // setUpWidget dereferences widget, so it must run after view injection has set that field.
        super.onViewCreated(view, savedInstanceState);
        setUpWidget();
    }

    @Override
    public void onStart()
    {
        // Registering here pairs with the unregister in onStop, so pull-to-refresh events arrive
        // only while started; resume pairs with pause in onDestroy.
        super.onStart();
        BusProvider.getInstance().getBus().register(this);
        this.loaderHelper.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("common_journey_data", this.journeyData);
    }

    @Override
    public void onStop()
    {
        // cancelRequests removes the posted runnable and cancels in-flight requests, so periodic
        // refreshing stops until scheduleRequests runs again after a reload or refresh.
        BusProvider.getInstance().getBus().unregister(this);
        cancelRequests();
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Releases per-instance state; the switch listener and SwitchAnimatorListener check
        // journeyData and asyncHandler for null to cope with callbacks after this point.
        this.journeyData = null;
        this.adapter = null;
        this.widget = null;
        this.pendingRequests.clear();
        this.loaderHelper.pause();
        this.loaderHelper = null;
        this.asyncHandler = null;
        super.onDestroy();
    }

    /**
     * Delivered through the Otto bus only while the fragment is started.
     */
    @Subscribe
    public void onPullToRefresh(PullToRefreshEvent event)
    {
        refresh();
    }

    @Override
    public void onJourneysLoaded(ArrayList<CommonJourneyRequest> list)
    {
        CommonJourneyData data;

        // Existing data, with its fetched responses, is kept only when the new list equals its
        // request list; any other list starts from an empty CommonJourneyData, dropping old
        // responses.
        if (this.journeyData != null)
        {
            if (this.journeyData.getRequests().equals(list))
            {
                data = this.journeyData;
            } else
            {
                data = new CommonJourneyData();
            }
        } else
        {
            data = new CommonJourneyData();
        }

        // The list is set in both cases, and showJourneyData then schedules a fresh request round.
        data.setRequests(list);
        showJourneyData(data);
    }

    @Override
    protected void onSettingsClick(View view)
    {
        Analytics.View.sendScreen("CommonJourneysEdit");
        Analytics.CommonJourneyEvent.send("Edit");
        getNavigationController().navigateTo(
                EditCommonJourneyMasterFragment.newInstance(),
                null,
                true
        );
    }

    @Override
    protected void onWidgetClick(View view)
    {
        Analytics.CTAEvent.send("AddCommonJourney");
        getNavigationController().navigateTo(
                AddCommonJourneyFragment.newInstance(),
                null,
                true
        );
    }

    @Override
    protected void refresh()
    {
        // Starts a new round at once; progress shows only with at least one saved request, since
        // an empty list schedules no network requests.
        scheduleRequests();
        if (hasJourneys(this.journeyData))
        {
            showProgress();
        }
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.common_journeys;
    }

    @Override
    protected int getWidgetLayoutResId()
    {
        return R.layout.fragment_common_journeys_widget;
    }

    @Override
    protected View createEmptyView(LayoutInflater inflater)
    {
        // Inflated without a parent, so the caller must attach it.
        TextView emptyTextView = (TextView)inflater.inflate(
                R.layout.empty_widget,
                null,
                false
        );
        emptyTextView.setText(R.string.add_a_common_journey);
        return emptyTextView;
    }

    private void setUpWidget()
    {
        // A new adapter is made for each created view; showJourneyData and the request listener
        // push data into it.
        this.adapter = new CommonJourneyWidgetAdapterImpl(getActivity());

        this.widget.setAdapter(this.adapter);
        this.widget.setOnItemClickListener(this.itemClickListener);
        this.widget.setOnSwitchClickListener(this.switchClickListener);
        this.widget.setOnTitleClickListener(this.titleClickListener);
    }

    private void showJourneyData(CommonJourneyData journeyData)
    {
        // A null argument is ignored, leaving the current data, view and requests unchanged.
        if (journeyData != null)
        {
            boolean hasJourneys = hasJourneys(journeyData);
            this.journeyData = journeyData;
            this.adapter.setData(journeyData);
            // The empty view shows when the data has no saved requests.
            setShowEmptyView(!hasJourneys);
            scheduleRequests();
        }
    }

    private void scheduleRequests()
    {
        // Nothing is scheduled until journeyData exists.
        if (this.journeyData != null)
        {
            // The previous round is cancelled first, so only one runnable chain and one set of
            // pending requests exist; the new runnable's constructor then refills pendingRequests.
            cancelRequests();
            CommonJourneyRequestRunnable r = new CommonJourneyRequestRunnable(this.journeyData);
            this.handler.post(r);
        }
    }

    private void cancelRequests()
    {
        // A null token removes every callback and message on this handler, including a delayed
        // repost of the runnable.
        this.handler.removeCallbacksAndMessages(null);

        if (!this.pendingRequests.isEmpty())
        {
            Iterator<DoubleJourneySpiceRequest> iterator = this.pendingRequests.iterator();

            // Each request is cancelled and then removed from the set through the iterator.
            while (iterator.hasNext())
            {
                iterator.next().cancel();
                iterator.remove();
            }

            this.pendingRequests.clear();
        }
    }

    /**
     * Counts saved requests, not fetched journeys: data with two requests and no responses yet
     * returns true.
     */
    private boolean hasJourneys(CommonJourneyData journeyData)
    {
        return (journeyData != null)
               && (journeyData.getRequests() != null)
               && (!journeyData.getRequests().isEmpty());
    }

    /**
     * AsyncQueryHandler runs the update off the calling thread and calls onUpdateComplete back on
     * the thread that created it.
     */
    class CommonJourneyAsyncHandler
            extends AsyncQueryHandler
    {
        public CommonJourneyAsyncHandler(ContentResolver resolver)
        {
            super(resolver);
        }

        @Override
        protected void onUpdateComplete(int token, Object cookie, int result)
        {
            super.onUpdateComplete(token, cookie, result);
            // Cleared whatever row count the update reports, which re-enables the switch button.
            CommonJourneyWidgetFragment.this.directionChangePending = false;
        }

        /**
         * Writes the swapped codes and a journey id rebuilt from the swapped request into the
         * saved row for this request's id; token 12 is passed back to onUpdateComplete, which does
         * not read it.
         */
        private void updateDirection(CommonJourneyRequest journeyRequest)
        {
            Analytics.CommonJourneyEvent.send("CHANGE_DIRECTION");

            ContentValues values = new ContentValues();
            values.put("journey_id", JourneyUtils.buildJourneyId(journeyRequest));
            values.put("origin", journeyRequest.getOrigin().getCrsCode());
            values.put("destination", journeyRequest.getDestination().getCrsCode());

            startUpdate(
                    12, null,
                    JourneyContract.SavedJourneys.buildUri(journeyRequest.getId()),
                    values, null, null
            );
        }
    }

    final class CommonJourneyRequestListener
            implements RequestListener<CommonJourneyResponse>
    {
        private CommonJourneyRequestListener()
        {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            CommonJourneyWidgetFragment.this.setShowEmptyView(false);
        }

        @Override
        public void onRequestSuccess(CommonJourneyResponse commonJourneyResponse)
        {
            List<Journey> journeyList = commonJourneyResponse.getFetchedJourneys();
            if (null != journeyList && !journeyList.isEmpty())
            {
                if (CommonJourneyWidgetFragment.this.cachedJourneys.containsKey(commonJourneyResponse.getJourneyId()))
                {
                    List<Journey> cachedJourneyList = CommonJourneyWidgetFragment.this.cachedJourneys.get(commonJourneyResponse.getJourneyId());
                    int cachedCounter = cachedJourneyList.size();

                    // The room left under five: with 3 fetched and 4 cached, the room is 2, so at
                    // most 2 cached journeys that depart now or later and are not already fetched
                    // (by Journey.equals) are appended.
                    int maxNumberOfCachedJourneys = 5 - journeyList.size();
                    if (cachedCounter > maxNumberOfCachedJourneys) cachedCounter = maxNumberOfCachedJourneys;
                    for (Journey journey : cachedJourneyList)
                    {
                        if (cachedCounter == 0) break;
                        if (journey.getDeparture().getTimeMillis() >= System.currentTimeMillis() && !journeyList.contains(journey))
                        {
                            journeyList.add(journey);
                            --cachedCounter;
                        }
                    }
                    // The merged list replaces the cache entry, so later fetches carry over these
                    // journeys.
                    CommonJourneyWidgetFragment.this.cachedJourneys.put(commonJourneyResponse.getJourneyId(), journeyList);
                } else CommonJourneyWidgetFragment.this.cachedJourneys.put(commonJourneyResponse.getJourneyId(), journeyList);
            }
            // Also runs when the fetch was empty, so an earlier entry can still supply journeys;
            // departed ones leave the cache and the rest are added to the response.
            if (CommonJourneyWidgetFragment.this.cachedJourneys.containsKey(commonJourneyResponse.getJourneyId()))
            {
                List<Journey> cachedJourneyList = CommonJourneyWidgetFragment.this.cachedJourneys.get(commonJourneyResponse.getJourneyId());
                // Iterates over an array copy because the loop removes items from the cached list.
                Journey[] cachedJourneyArray = cachedJourneyList.toArray(new Journey[cachedJourneyList.size()]);
                for (int index = 0; index < cachedJourneyArray.length; ++index)
                {
                    Journey journey = cachedJourneyArray[index];
                    if (journey.getDeparture().getTimeMillis() < System.currentTimeMillis()) {
                        cachedJourneyList.remove(journey);
                    } else commonJourneyResponse.addJourney(journey);
                }
            }

            // After sorting, the sublist keeps the five earliest departures.
            Collections.sort(commonJourneyResponse.getJourneys(),journeyComparator);
            if (commonJourneyResponse.getJourneys().size() > 5) {
                commonJourneyResponse.setJourneys(commonJourneyResponse.getJourneys().subList(0,5));
            }

            // Uses journeyData without a null check; onStop cancels pending requests before
            // onDestroy clears it.
            CommonJourneyWidgetFragment.this.journeyData.addResponse(commonJourneyResponse);
            CommonJourneyWidgetFragment.this.adapter.setData(CommonJourneyWidgetFragment.this.journeyData);
            boolean hasJourneys = CommonJourneyWidgetFragment.this.hasJourneys(CommonJourneyWidgetFragment.this.journeyData);
            CommonJourneyWidgetFragment.this.clearLastUpdate();
            CommonJourneyWidgetFragment.this.setShowEmptyView(!hasJourneys);
        }
    }

    /**
     * The constructor builds the round's requests once, and every repost of run executes that same
     * set again every REFRESH_INTERVAL_MS until cancelRequests removes the callback.
     */
    final class CommonJourneyRequestRunnable
            implements Runnable
    {
        public CommonJourneyRequestRunnable(CommonJourneyData journeyData)
        {
            for (CommonJourneyRequest journeyRequest : journeyData.getRequests())
            {
                // Each saved request is switched to CHECK_ALTERNATIVES in place before being
                // wrapped.
                journeyRequest.setEnquiryType(
                        RealTimeEnquiryType.CHECK_ALTERNATIVES
                );
                CommonJourneyWidgetFragment.this.pendingRequests
                        .add(
                                new DoubleJourneySpiceRequest(
                                        journeyRequest,
                                        CommonJourneyWidgetFragment.this.spiceManager
                                )
                        );
            }
        }

        @Override
        public void run()
        {
            // Clears any earlier queued callback so only this chain stays on the handler.
            CommonJourneyWidgetFragment.this.handler.removeCallbacksAndMessages(null);

            for (SpiceRequest request : CommonJourneyWidgetFragment.this.pendingRequests)
            {
                // With no retry policy a failed request is not retried; the next timed round sends
                // it again.
                request.setRetryPolicy(null);
                // Each execution gets its own listener, and all of them merge into the shared
                // journeyData.
                CommonJourneyWidgetFragment.this.spiceManager.execute(
                        request,
                        new CommonJourneyWidgetFragment.CommonJourneyRequestListener()
                );
            }

            CommonJourneyWidgetFragment.this.handler.postDelayed(
                    this,
                    CommonJourneyWidgetFragment.REFRESH_INTERVAL_MS
            );
        }
    }

    /**
     * Carries the swapped request and its row position to the end of the switch rotation.
     */
    final class SwitchAnimatorListener
            implements ViewPropertyAnimatorListener
    {
        private final CommonJourneyRequest journeyRequest;
        private final int position;

        SwitchAnimatorListener(CommonJourneyRequest journeyRequest, int position)
        {
            this.journeyRequest = journeyRequest;
            this.position = position;
        }

        @Override
        public void onAnimationStart(View view)
        {
        }

        @Override
        public void onAnimationEnd(View view)
        {
            // Nothing is left to update once onDestroy has dropped the data and the handler.
            if ((CommonJourneyWidgetFragment.this.journeyData == null) ||
                (CommonJourneyWidgetFragment.this.asyncHandler == null))
            {
                return;
            }
            // Drops the row's response, whose journeys are for the old direction; the position
            // must still match the responses list.
            CommonJourneyWidgetFragment.this.journeyData.getResponses().remove(this.position);
            // Saves the new direction; its completion clears directionChangePending.
            CommonJourneyWidgetFragment.this.asyncHandler.updateDirection(this.journeyRequest);
        }

        @Override
        public void onAnimationCancel(View view)
        {
        }
    }
}
