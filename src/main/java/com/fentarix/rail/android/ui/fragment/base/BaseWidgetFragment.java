/*
 * A base fragment for a card-style widget. It inflates a shared frame and, when the subclass
 * supplies a layout, adds that content into the frame's container. It sets the title, and shows
 * the settings button unless a subclass hides it. While resumed, it listens on the event bus: it
 * refreshes when the network connects, and refreshes the last-update label when the network drops
 * or an error is posted. setShowEmptyView hides the progress, swaps between the subclass's empty
 * view and the card, and updates the label. The last-update time is stored in preferences under
 * the concrete class's simple name.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.ConnectivityChangeEvent;
import com.fentarix.rail.android.app.events.GenericErrorEvent;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.TimeUtils;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Subscribe;

public abstract class BaseWidgetFragment extends BaseFragment {

	// ================================================================================================================
	// ABSTRACT METHODS
	// ================================================================================================================

	protected abstract void refresh();

	protected abstract int getTitleResId();
	protected abstract View createEmptyView(LayoutInflater inflater);
	protected abstract int getWidgetLayoutResId();

	// ================================================================================================================
	// FIELDS
	// ================================================================================================================

	private Object busSubscriber;

	/**
	 * These view fields are package-private so the binder in this package can assign them
	 * directly.
	 */
	FrameLayout emptyViewContainer;

	LinearLayout updateInfoContainer;

	TextView updateTimestamp;

	CardView cardView;

	TextView titleView;

	View progressContainer;

	ImageButton settingsButton;

	private View widgetContent;

	// ================================================================================================================
	// LIFECYCLE
	// ================================================================================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_base_widget, container, false);
		// -1 means the widget has no content layout of its own.
		if (getWidgetLayoutResId() != -1) {
			// Inflated with the container's layout parameters but not attached there; it is
			// attached to the widget container instead.
			widgetContent = inflater.inflate(getWidgetLayoutResId(), container, false);
			LinearLayout widgetContainer = (LinearLayout) root.findViewById(R.id.widget_container);
			widgetContainer.addView(widgetContent);
		}

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// titleView is read only after super.onViewCreated has run.
		titleView.setText(getTitleResId());

		if (isSettingsVisible()) {
			settingsButton.setVisibility(View.VISIBLE);
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(final View view) {
					// Ignores taps that arrive after the fragment is no longer added.
					if (isAdded()) {
						BaseWidgetFragment.this.onSettingsClick(view);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh subscriber object is made each resume. It is registered here and unregistered in
		// onPause, so bus events reach it only while resumed.
		busSubscriber = new Object() {
			@Subscribe
			public void onConnectivityChange(ConnectivityChangeEvent event) {
				NetworkInfo info = event.getNetworkInfo();
				// Connected leads to a refresh. Fully disconnected updates the label. Still
				// connecting does nothing.
				if (info.isConnected()) {
					refresh();
				} else if (!info.isConnectedOrConnecting()) {
					updateTimestampLabel();
				}
			}
			@Subscribe
			public void onGenericError(GenericErrorEvent event) {
				updateTimestampLabel();
			}
		};
		BusProvider.getInstance().getBus().register(busSubscriber);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().getBus().unregister(busSubscriber);
	}

	// ================================================================================================================
	// CALLBACKS
	// ================================================================================================================

	protected void onSettingsClick(View view) {
		;
	}

	protected void onWidgetClick(View view) {
		;
	}

	protected boolean isSettingsVisible() {
		return true;
	}

	// ================================================================================================================
	// PROTECTED METHODS
	// ================================================================================================================

	protected void showProgress() {
		progressContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing when the fragment has no activity.
	 */
	protected void setShowEmptyView(final boolean showEmptyView) {
		if (getActivity() != null) {
			progressContainer.setVisibility(View.GONE);

			if (showEmptyView) {
				// The empty view is built once and reused while the container still holds it.
				if (emptyViewContainer.getChildCount() == 0) {
					final View emptyView = createEmptyView(LayoutInflater.from(getActivity()));
					emptyView.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(final View view) {
							onWidgetClick(view);
						}
					});
					emptyViewContainer.addView(emptyView);
				}
			}
			else {
				// Clearing here means the next time the empty view is shown, a new one is created.
				emptyViewContainer.removeAllViews();
			}

			updateTimestampLabel();
			emptyViewContainer.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
			// The empty view and the card are never visible together.
			cardView.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
		}
	}

	protected void updateTimestampLabel() {
		// A null time means no update was recorded, so the update info is hidden.
		if (getLastUpdateTime() == null) {
			hideUpdateInfo();
		}
		else {
			updateInfoContainer.setVisibility(View.VISIBLE);
			updateTimestamp.setText(getString(R.string.widget_last_update, getLastUpdateTime()));
		}
	}

	protected void hideUpdateInfo() {
		updateInfoContainer.setVisibility(View.GONE);
	}

	@Override
	protected NavigationController getNavigationController() {
		// Returns null when the activity is missing or is not a NavigationController.
		return getActivity() instanceof NavigationController ? (NavigationController) getActivity() : null;
	}

	protected void clearLastUpdate() {
		// Keyed by the concrete class's simple name, so each widget subclass keeps its own record.
		PrefsHelperFactory.getInstance().clearLastUpdate(getClass().getSimpleName().toString());
	}

	protected String getLastUpdateTime() {
		final long lastUpdate = PrefsHelperFactory.getInstance().getLastUpdate(getClass().getSimpleName().toString());
		// A stored 0 means there is no update. Otherwise the time is formatted as hours and
		// minutes, for example 14:05.
		return lastUpdate == 0L ? null : TimeUtils.formatMillis(lastUpdate, "HH:mm");
	}

}
