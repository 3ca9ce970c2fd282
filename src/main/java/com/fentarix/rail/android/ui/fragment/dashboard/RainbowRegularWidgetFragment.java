/*
 * Supplies the rainbow widget base class with a CursorAdapter that draws each cursor row as a line
 * status. Each row shows the route name in the line's own foreground and background colors, with
 * the status text beside it, and the status text is drawn at half opacity when the status id is 0.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

public class RainbowRegularWidgetFragment extends RainbowWidgetBaseFragment {

	public static final String TAG = RainbowRegularWidgetFragment.class.getSimpleName();

	public static RainbowRegularWidgetFragment newInstance() {
		return new RainbowRegularWidgetFragment();
	}

	@Override
	protected CursorAdapter createAdapter() {
		return new RainbowLineStatusAdapter(getActivity());
	}

	final static class RainbowLineStatusAdapter extends CursorAdapter {

		static class ViewHolder {
			TextView lineName;
			TextView statusText;
			View container;
		}

		private final LayoutInflater inflater;

		public RainbowLineStatusAdapter(Context context) {
			// Starts with no cursor and flags 0, so no automatic requery or content observer is
			// set up, and rows appear only once a cursor is supplied.
			super(context, null, 0);
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = inflater.inflate(R.layout.element_rainbow_line_status_list_item, parent, false);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Child views are looked up once per inflated row and cached in its tag, so recycled
			// rows skip findViewById.
			ViewHolder holder = (ViewHolder) view.getTag();

			if (holder == null) {
				holder = new ViewHolder();

				holder.container = view.findViewById(R.id.rainbow_line_status_container);
				holder.lineName = (TextView) view.findViewById(R.id.rainbow_line_name);
				holder.statusText = (TextView) view.findViewById(R.id.rainbow_line_status_text);
				view.setTag(holder);
			}

			// Columns are found by name, so the cursor must carry route_name, background_color,
			// foreground_color, status_name and status_id; both colors are read as packed ARGB
			// ints.
			holder.lineName.setText(cursor.getString(cursor.getColumnIndex("route_name")));
			holder.lineName.setBackgroundColor(cursor.getInt(cursor.getColumnIndex("background_color")));
			holder.lineName.setTextColor(cursor.getInt(cursor.getColumnIndex("foreground_color")));

			holder.statusText.setText(cursor.getString(cursor.getColumnIndex("status_name")));
			// TextView marquee scrolling only runs on a selected view, so the status text is
			// marked selected.
			holder.statusText.setSelected(true);
			int statusId = cursor.getInt(cursor.getColumnIndex("status_id"));
			// dim the status of lines whose status id is 0
			if (statusId == 0) {
				ViewCompat.setAlpha(holder.statusText, 0.5f);
			} else {
				ViewCompat.setAlpha(holder.statusText, 1.0f);
			}
		}
	}
}
