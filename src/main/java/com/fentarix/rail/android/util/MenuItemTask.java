/*
 * Builds the navigation menu entries from a string-array resource on AsyncTask's background thread
 * and hands them to an optional listener when done. Each entry keeps its array position, an icon
 * chosen by matching its text against known menu strings, and a navigable flag. The framework
 * callbacks are final and forward to overridable hooks, so subclasses can change loading or
 * delivery without bypassing the listener.
 */
package com.fentarix.rail.android.util;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.ui.fragment.menu.MenuItem;
import com.londonmidland.ontrack.R;

/**
 * {@link AsyncTask} implementation to create a list of {@link MenuItem}s.
 */
public class MenuItemTask extends AsyncTask<Void, Void, MenuItem[]> {
	private Listener listener;

	/**
	 * Creates a new instance of a menu item task without a {@link Listener}
	 */
	public MenuItemTask() {
	}

	/**
	 * Creates a new instance of a menu item task with the provided {@link Listener}
	 *
	 * @param listener the listener to be notified with {@link MenuItem}s
	 */
	public MenuItemTask(Listener listener) {
		this.listener = listener;
	}

	@Override
	final protected MenuItem[] doInBackground(Void... params) {
		// Subclasses override loadMenuItemsInBackground instead; this method stays final so the
		// framework entry point always goes through that hook.
		return loadMenuItemsInBackground(params);
	}

	protected MenuItem[] loadMenuItemsInBackground(Void... params) {
		return buildMenuItems();
	}

	/**
	 * Each item's array index becomes its position, so reordering R.array.menu reorders the menu.
	 */
	public MenuItem[] buildMenuItems() {
		final Resources resources = GAGApplication.getInstance().getResources();
		final String[] menuItems = resources.getStringArray(R.array.menu);
		final MenuItem[] items = new MenuItem[menuItems.length];

		for (int i = 0; i < menuItems.length; i++) {
			final String item = menuItems[i];
			items[i] = new MenuItem(item, getMenuIconResource(resources, item), i, isNavigable(resources, item));
		}
		return items;
	}

	@Override
	final protected void onPostExecute(MenuItem[] items) {
		onMenuItemsLoaded(items);
	}

	/**
	 * Reached from onPostExecute on the main thread; with a null listener the items are delivered
	 * to no one.
	 */
	protected void onMenuItemsLoaded(MenuItem[] items) {
		super.onPostExecute(items);

		if (listener != null) {
			listener.onMenuItemsReady(items);
		}
	}

	private int getMenuIconResource(Resources resources, String item) {
		// Stays -1 when the text is empty or matches none of the five known menu strings, which
		// means the item gets no icon.
		int iconId = -1;
		if (!TextUtils.isEmpty(item)) {
			if (item.equals(resources.getString(R.string.menu_your_dashboard))) {
				iconId = R.drawable.selector_ic_menu_dashboard;
			} else if (item.equals(resources.getString(R.string.menu_journey_planner))) {
				iconId = R.drawable.selector_ic_menu_planner;
			} else if (item.equals(resources.getString(R.string.menu_live_trains))) {
				iconId = R.drawable.selector_ic_menu_livetrains;
			} else if (item.equals(resources.getString(R.string.menu_train_tickets))) {
				iconId = R.drawable.selector_ic_menu_buytickets;
			} else if (item.equals(resources.getString(R.string.menu_ticket_wallet))) {
				iconId = R.drawable.selector_ic_menu_tickets;
			}
		}
		return iconId;
	}

	/**
	 * Entries equal to any of the six listed strings are marked not navigable; all others,
	 * including unrecognised text, are navigable.
	 */
	private boolean isNavigable(Resources resources, String item) {
		return !(item.equals(resources.getString(R.string.menu_car_park_tickets))
				|| item.equals(resources.getString(R.string.menu_customer_service))
				|| item.equals(resources.getString(R.string.menu_my_account))
				|| item.equals(resources.getString(R.string.menu_delay_repay))
				|| item.equals(resources.getString(R.string.menu_station_info))
				|| item.equals(resources.getString(R.string.menu_door_to_door)));
	}

	public interface Listener {
		void onMenuItemsReady(MenuItem[] items);
	}
}
