/*
 * Lists the user's tickets from the order endpoint, filtered by the current ticketFilter, and
 * cross-fades between progress, list, empty and error views. On start it requests orders with the
 * cache interceptor on the shared OkHttp client. The initial callback shows that result, and when
 * online it removes the cache interceptor, puts a fresh SessionInterceptor first and requests
 * again through refreshCallback. Pull-to-refresh and try-again fetch without the cache, and onStop
 * takes both interceptors off the shared client. fares keeps the unfiltered list, so a filter
 * change is applied locally without a network call.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.io.deserializer.otrl.OrderResponseDeserializer;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.retrofit.OtrlRestAdapterBuilder;
import com.fentarix.rail.android.io.retrofit.interceptors.AuthenticationInterceptor;
import com.fentarix.rail.android.io.retrofit.interceptors.SessionInterceptor;
import com.fentarix.rail.android.io.retrofit.orders.OrderEndpoint;
import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.TicketWalletHelper;
import com.fentarix.rail.android.util.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.londonmidland.ontrack.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * As a spinner listener, the selected position is used directly as ticketFilter, so the positions
 * must match the filter values TicketWalletHelper understands.
 */
public class TicketWalletListFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    public static final String TAG = TicketWalletListFragment.class.getCanonicalName();

    /**
     * Bundle key that carries the chosen filter across re-creation.
     */
    private static final String KEY_TICKET_FILTER = "ticket_filter";

    private OrderEndpoint orderEndpoint;

    private ItemsRecyclerAdapter adapter;

    @InjectView(R.id.progress_view_container) View progressViewContainer;

    @InjectView(R.id.ticket_list) RecyclerView recyclerView;

    @InjectView(R.id.error_view_container) View errorViewContainer;

    @InjectView(R.id.empty_view_container) View emptyViewContainer;
    @InjectView(R.id.empty_text_view) TextView emptyTextView;
    @InjectView(R.id.buy_train_ticket) TextView emptyBuyTicket;

    @InjectView(R.id.swipe_container) SwipeRefreshLayout swipeContainer;
    @InjectView(R.id.swipe_container_empty) SwipeRefreshLayout swipeContainerEmpty;

    /**
     * Last unfiltered fare list from a successful response, or null until the first one arrives.
     * showErrorView reads it to decide whether the list may stay on screen.
     */
    private List<Fare> fares;

    /**
     * Filter value used for filtering, for the empty-state texts and for the buy page choice.
     */
    private int ticketFilter = 0;

    /**
     * The instance this fragment put on the shared client, kept so that exactly this instance can
     * be removed later.
     */
    private SessionInterceptor sessionInterceptor;

    public static TicketWalletListFragment newInstance() {
        return new TicketWalletListFragment();
    }

    public TicketWalletListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the stored preference, so a re-created screen keeps the filter it
        // was showing.
        if (savedInstanceState != null) {
            ticketFilter = savedInstanceState.getInt(KEY_TICKET_FILTER);
        } else {
            ticketFilter = PrefsHelperFactory.getInstance().getTicketFilter();
        }

        // Each fragment builds its own endpoint: requests go through AuthenticationInterceptor,
        // and Gson parses OrderResponse with the custom deserializer.
        OtrlRestAdapterBuilder b = new OtrlRestAdapterBuilder();
        b.setRequestInterceptor(new AuthenticationInterceptor());
        Gson gson = new GsonBuilder().registerTypeAdapter(OrderResponse.class, new OrderResponseDeserializer()).create();
        b.setConverter(new GsonConverter(gson));
        orderEndpoint = b.build().create(OrderEndpoint.class);
        // The adapter is created here rather than in onCreateView, so it outlives view re-creation
        // and still holds its fares when the view is rebuilt.
        adapter = new ItemsRecyclerAdapter();
        adapter.setOnItemClickListener(new ItemsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Fare fare) {
                BaseFragment f = TicketDetailParentFragment.newInstance(fare);
                getNavigationController().pushFragment(f, f.generateTag(), true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_wallet_list, container, false /* attachToRoot */);

        // Must run before recyclerView and the swipe layouts are touched, because these fields are
        // null until injection.
        ButterKnife.inject(this, view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // Both swipe layouts refresh without the cache and without the progress view, since the
        // layout's own spinner already shows activity.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(false, false);
            }
        });

        swipeContainerEmpty.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders(false, false);
            }
        });

        swipeContainerEmpty.setColorSchemeResources(R.color.gag_primary, R.color.gag_secondary);
        swipeContainer.setColorSchemeResources(R.color.gag_primary, R.color.gag_secondary);

        return view;
    }

    /**
     * showProgress fades in the progress view unless it is already visible. withCache decides
     * whether cacheInterceptor is added to or removed from the application's client, and which
     * callback handles the answer. The change stays on that client until onStop.
     */
    private void loadOrders(boolean showProgress, boolean withCache) {
        if (showProgress && progressViewContainer.getVisibility() != View.VISIBLE) {
            ViewUtils.crossFade(getVisibleView(), progressViewContainer);
        }

        if (withCache) {
            // The client is application-wide, so this interceptor affects every request made
            // through it until something removes it.
            GAGApplication.getInstance().getOkHttpClient().interceptors().add(OtrlRestAdapterBuilder.cacheInterceptor);
            orderEndpoint.getOrders(PrefsHelperFactory.getInstance().getSessionToken(), initialLoadCallback);
        } else {
            GAGApplication.getInstance().getOkHttpClient().interceptors().remove(OtrlRestAdapterBuilder.cacheInterceptor);
            orderEndpoint.getOrders(PrefsHelperFactory.getInstance().getSessionToken(), refreshCallback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.TicketWalletEvent.send("OpenTicketWallet");
        // Every start, including a return from a detail screen, reloads with the progress view and
        // the cache first.
        loadOrders(true, true);
    }

    @Override
    public void onStop() {
        // Undoes what loadOrders and initialLoadCallback added. sessionInterceptor may still be
        // null here, and removing null from the list simply finds nothing.
        GAGApplication.getInstance().getOkHttpClient().interceptors().remove(OtrlRestAdapterBuilder.cacheInterceptor);
        GAGApplication.getInstance().getOkHttpClient().interceptors().remove(sessionInterceptor);
        sessionInterceptor = null;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TICKET_FILTER, ticketFilter);
    }

    @OnClick(R.id.try_again)
    public void tryAgain() {
        loadOrders(true, false);
    }

    @OnClick(R.id.buy_train_ticket)
    public void buyTrainTicket() {
        Analytics.MenuEvent.send("OpenBuyNow");
        // A filter of 2 opens the season search page; any other value opens the general search
        // page.
        String url = ticketFilter == 2
                ? "https://tickets.example/in-app/redirect/search/season?appVersion=2.5"
                : "https://tickets.example/in-app/search?appVersion=2.5";
        BaseFragment f = OtrlWebViewFragment.newInstance(url);
        getNavigationController().pushFragment(f, f.generateTag(), true);
    }

    private void showEmptyView() {
        // The texts are set on every call, so a filter change updates them even when the empty
        // view is already showing.
        emptyTextView.setText(TicketWalletHelper.getEmptyMessageRes(ticketFilter));
        emptyBuyTicket.setText(TicketWalletHelper.getBuyMessageRes(ticketFilter));
        // The fade runs only when switching from another state; if the empty view is already
        // visible, only the texts change.
        if (emptyViewContainer.getVisibility() != View.VISIBLE) {
            emptyViewContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ViewUtils.crossFade(getVisibleView(), swipeContainerEmpty);
        }
    }

    private void showErrorView() {
        // When fares are already loaded and non-empty, the list stays visible and only the bus
        // event reports the failure.
        if(fares == null || fares.size() == 0) {
            ViewUtils.crossFade(getVisibleView(), errorViewContainer);
        }
        // getString needs an attached activity, and the callback can arrive after the fragment has
        // been detached.
        if (getActivity() != null) {
            BusProvider.getInstance().getBus().post(new GenericErrorEvent(getString(R.string.error_loading_ticket_wallet)));
        }
    }

    /**
     * The order of the checks decides which view fades out if more than one is visible. It returns
     * null when none is visible.
     */
    private View getVisibleView() {
        if (swipeContainer.getVisibility() == View.VISIBLE) {
            return swipeContainer;
        } else if (swipeContainerEmpty.getVisibility() == View.VISIBLE) {
            return swipeContainerEmpty;
        } else if (progressViewContainer.getVisibility() == View.VISIBLE) {
            return progressViewContainer;
        } else if (errorViewContainer.getVisibility() == View.VISIBLE) {
            return errorViewContainer;
        } else if (emptyViewContainer.getVisibility() == View.VISIBLE) {
            return emptyViewContainer;
        }
        return null;
    }

    private Callback<OrderResponse> initialLoadCallback = new Callback<OrderResponse>() {
        @Override
        public void success(OrderResponse orderResponse, Response response) {
            handleInitialResponse(orderResponse, response);
        }

        @Override
        public void failure(RetrofitError error) {
            showErrorView();
        }

        public void handleInitialResponse(OrderResponse orderResponse, Response response) {
            // fares is assigned before filtering, so a later filter change can work from the full
            // set.
            fares = TicketWalletHelper.collectFares(orderResponse.getOrders());
            List<Fare> filteredFares = TicketWalletHelper.filterFares(ticketFilter, fares);

            // Offline, this cached answer is final, so the empty view is shown now. Online,
            // nothing changes yet, and the uncached request below decides between the empty view
            // and the list.
            if (filteredFares.size() == 0) {
                if (!ConnectionUtils.isOnline()) {
                    showEmptyView();
                }
            } else {
                adapter.setFares(filteredFares);

                emptyViewContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                ViewUtils.crossFade(getVisibleView(), swipeContainer);
            }

            if(ConnectionUtils.isOnline()) {
                // load again, without cache
                GAGApplication.getInstance().getOkHttpClient().interceptors().remove(OtrlRestAdapterBuilder.cacheInterceptor);
                GAGApplication.getInstance().getOkHttpClient().interceptors().remove(sessionInterceptor);
                sessionInterceptor = new SessionInterceptor();
                GAGApplication.getInstance().getOkHttpClient().interceptors().add(0, sessionInterceptor);
                orderEndpoint.getOrders(PrefsHelperFactory.getInstance().getSessionToken(), refreshCallback);
            }
        }
    };

    private Callback<OrderResponse> refreshCallback = new Callback<OrderResponse>() {
        @Override
        public void success(OrderResponse orderResponse, Response response) {
            handleRefreshResponse(orderResponse, response);
        }

        @Override
        public void failure(RetrofitError error) {
            // Both spinners are stopped, because either swipe layout may have started this
            // request.
            swipeContainer.setRefreshing(false);
            swipeContainerEmpty.setRefreshing(false);
            showErrorView();
        }

        public void handleRefreshResponse(OrderResponse orderResponse, Response response) {
            List<Fare> newFares = TicketWalletHelper.collectFares(orderResponse.getOrders());
            List<Fare> filteredFares = TicketWalletHelper.filterFares(ticketFilter, newFares);

            swipeContainer.setRefreshing(false);
            swipeContainerEmpty.setRefreshing(false);

            // An empty filtered result always shows the empty view and stores the new list, so a
            // later filter change sees the latest orders.
            if (filteredFares.size() == 0) {
                fares = newFares;
                showEmptyView();
            } else if(fares == null || !TicketWalletHelper.sameFares(fares, newFares)) {
                adapter.setFares(filteredFares);
                // switch if content was previously showing an error, the empty view, or there were no fares
                if(fares == null || fares.size() == 0 || emptyViewContainer.getVisibility() == View.VISIBLE) {
                    emptyViewContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ViewUtils.crossFade(getVisibleView(), swipeContainer);
                }
                fares = newFares;
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A repeated report of the current position is ignored, so the view does not flicker.
        if (ticketFilter != i) {
            swipeContainer.setRefreshing(false);
            swipeContainerEmpty.setRefreshing(false);

            ticketFilter = i;
            // Before the first response fares is null, so only ticketFilter changes, and the
            // pending callback filters with the new value.
            if (fares != null) {
                List<Fare> filteredFares = TicketWalletHelper.filterFares(ticketFilter, fares);
                if (filteredFares.size() == 0) {
                    showEmptyView();
                } else {
                    adapter.setFares(filteredFares);

                    emptyViewContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    ViewUtils.crossFade(getVisibleView(), swipeContainer);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
