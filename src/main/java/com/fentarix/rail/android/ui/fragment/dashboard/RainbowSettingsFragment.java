/*
 * Lets the user choose which rainbow board routes are shown. onCreate builds a query over the
 * route table and a JourneyProviderManager, whose loaders start in onActivityCreated.
 * onLoadFinished turns the cursor into Route objects held in routes, a list shared with the
 * adapter. Tapping a row flips the enabled flag of that Route in memory. The save action writes
 * the visibility of every route in one batch, sends one analytics event per route and closes the
 * screen.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nexusalpha.Route;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyProviderListener;
import com.fentarix.rail.android.io.provider.JourneyProviderManager;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.BlockingListView;
import com.fentarix.rail.android.util.JourneyQueryBuilder;
import com.fentarix.rail.android.util.LoaderIdGenerator;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class RainbowSettingsFragment extends BaseFragment implements JourneyProviderListener {

	@InjectView(R.id.rainbow_settings_linear_list_view) BlockingListView listView;
	private RainbowLineVisibilityAdapter lineAdapter;
	private JourneyProviderManager loaderManager;
	/**
	 * Null until the first load finishes; the same list object is handed to the adapter, so
	 * toggles made by the click listener show up on the next redraw.
	 */
	private List<Route> routes;

	public static RainbowSettingsFragment newInstance() {
		RainbowSettingsFragment service = new RainbowSettingsFragment();
		// Set here rather than in onCreate, so only instances made through newInstance get the
		// save menu.
		service.setHasOptionsMenu(true);
		return service;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The loader id comes from LoaderIdGenerator for the route content URI, and rows come back
		// ordered by the sequence column, which sets the row order in the list.
		JourneyQuery query =
				new JourneyQueryBuilder().setUniqueId(LoaderIdGenerator.INSTANCE.getLoaderId(JourneyContract.RainbowBoardRoute.contentUri)).setUri(JourneyContract.RainbowBoardRoute.contentUri)
				                         .addProjection("_id")
				                         .addProjection("route_name")
				                         .addProjection("status_name")
				                         .addProjection("group_name")
				                         .addProjection("foreground_color")
				                         .addProjection("background_color")
				                         .addProjection("traffic_light")
				                         .addProjection("status_id")
				                         .addProjection("visibility")
				                         .setSortOrder("sequence ASC").build();
		// The fragment is passed twice; as the JourneyProviderListener it receives onLoadFinished
		// with the cursor for this query.
		loaderManager = new JourneyProviderManager(getActivity(), this, query, this);

		lineAdapter = new RainbowLineVisibilityAdapter(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_rainbow_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(lineAdapter);
		// Rows here are only toggled, not reordered.
		listView.setDragEnabled(false);
		// The footer is not selectable, so tapping it is not an item click.
		listView.addFooterView(LayoutInflater.from(view.getContext()).inflate(R.layout.edit_dashboard_hide_info_dark, null), null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here, after the activity exists, rather than in onCreate.
		loaderManager.startLoaders();
	}

	/**
	 * The row position indexes routes directly, which matches the adapter because both share one
	 * list; the change stays in memory until the save action.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Route route = routes.get(position);
			route.setEnabled(!route.isEnabled());
			lineAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data, JourneyQuery journeyQuery) {
		// Each finished load replaces both the fragment's list and the adapter's list with the
		// routes read from the new cursor.
		routes = JourneyContract.RainbowBoardRoute.readRoutes(data);
		lineAdapter.setRoutes(routes);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.rainbow_settings, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
			case R.id.action_save_rainbow_settings:
				saveVisibility();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	/**
	 * Builds one update operation per route and applies them in a single batch. Each update
	 * carries the route's _id and a visibility of 1 for enabled or 0 for hidden, and targets the
	 * route table URI without a selection. The analytics flag is true for a route saved as hidden;
	 * for example, an enabled route is written with visibility 1 and sends false.
	 */
	private void saveVisibility() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Route route : routes) {
			Analytics.RainbowBoardEvent.sendVisibility("Edit", route.getRouteName(), !route.isEnabled());
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", route.getId());
			contentValues.put("visibility", route.isEnabled() ? 1 : 0);
			operations.add(ContentProviderOperation.newUpdate(JourneyContract.RainbowBoardRoute.contentUri).withValues(contentValues).build());
		}
		try {
			// If the batch throws RemoteException or OperationApplicationException, the stack
			// trace is printed and the screen is still closed below.
			getActivity().getContentResolver().applyBatch("com.londonmidland.ontrack.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		getFragmentManager().popBackStack();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Title and home button are set on every resume, so they are restored when this screen
		// comes back to the front.
		final ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
		actionBar.setTitle(R.string.rainbow_settings_fragment_title);
		actionBar.setHomeButtonEnabled(true);

	}

	/**
	 * Starts with an empty list, so no rows show until setRoutes is called; after that it reads
	 * whatever list it was given.
	 */
	static final class RainbowLineVisibilityAdapter extends BaseAdapter {

		private List<Route> routes = new ArrayList<Route>();
		private final LayoutInflater inflater;

		@Override
		public Object getItem(int position) {
			return getRoute(position);
		}

		public RainbowLineVisibilityAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setRoutes(List<Route> routes) {
			this.routes = routes;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return routes.size();
		}

		public Route getRoute(int position) {
			return routes.get(position);
		}

		/**
		 * Ids are just row positions.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled, and the ViewHolder cached in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_rainbow_settings, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.colorView.setEnabled(getRoute(position).isEnabled());
			holder.colorView.setBackgroundColor(getRoute(position).getBackgroundColor());
			holder.nameView.setText(getRoute(position).getRouteName());

			// Both alpha branches are needed because a recycled row may still carry the dimming of
			// another route.
			if (getRoute(position).isEnabled()) {
				ViewCompat.setAlpha(holder.nameView, 1.0f);
				ViewCompat.setAlpha(holder.colorView, 1.0f);

			} else {
				ViewCompat.setAlpha(holder.nameView, 0.3f);
				ViewCompat.setAlpha(holder.colorView, 0.3f);
			}

			return convertView;
		}
	}

	/**
	 * Looks up the swatch and name views once per inflated row.
	 */
	static class ViewHolder {

		final ImageView colorView;
		final TextView nameView;

		public ViewHolder(View view) {
			colorView = (ImageView) view.findViewById(R.id.rainbow_line_color);
			nameView = (TextView) view.findViewById(R.id.rainbow_line_name);
		}
	}
}
