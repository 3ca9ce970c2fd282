/*
 * Drag-sortable adapter for saved stations. Each row shows the alias over the name, or just the
 * name, plus either an icon or a move handle. Column indexes are resolved once from the
 * JourneyQuery at construction. After a drop, every row's new order is written back to the content
 * provider through one shared AsyncQueryHandler.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.io.provider.JourneyQuery;
import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortCursorAdapter;

import java.util.ArrayList;

public class SavedStationsAdapter extends DragSortCursorAdapter {
	private final LayoutInflater inflater;
	private final boolean iconMode;

	private final int nameColumn;
	private final int aliasColumn;
	private final int iconColumn;
	private AsyncQueryHandler queryHandler;

    private final JourneyQuery query;
	
	public SavedStationsAdapter(Context context, JourneyQuery query, boolean iconMode) {
		super(context, null, 0);
        inflater = LayoutInflater.from(context);
		this.iconMode = iconMode;

		// These indexes are fixed here, and the adapter starts with a null cursor. Any cursor
		// given to it later must follow this query's projection.
		this.nameColumn = query.getColumnIndex("name");
		this.aliasColumn = query.getColumnIndex("alias");
		this.iconColumn = query.getColumnIndex("icon");
		
		// This empty anonymous subclass only starts updates. It overrides no completion callback,
		// so update results are not handled.
		queryHandler = new AsyncQueryHandler(mContext.getContentResolver()) {};
        this.query = query;
	}

	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.element_saved_stations_widget_list_item, parent, false);

        // The holder injects the row's views and stores itself as the view's tag, which bindView
        // reads back.
        ViewHolder.attach(view);
        return view;
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String name = cursor.getString(nameColumn);
		final String alias = cursor.getString(aliasColumn);
		final StationIcon icon = StationIcon.fromName(cursor.getString(iconColumn));

		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		// Without an alias, the name becomes the primary line and the secondary line is hidden and
		// emptied. With an alias, the alias is primary and the name secondary; for example, alias
		// Home with name Euston shows Home above Euston.
		if(TextUtils.isEmpty(alias)) {
			viewHolder.primaryView.setText(name);
			viewHolder.secondaryView.setVisibility(View.GONE);
			viewHolder.secondaryView.setText(null);
		} else {
			viewHolder.primaryView.setText(alias);
			viewHolder.secondaryView.setText(name);
			viewHolder.secondaryView.setVisibility(View.VISIBLE);
		}

		// List mode hides the icon and shows the drag handle. Icon mode only sets the image.
		if(!iconMode) {
			viewHolder.iconView.setVisibility(View.GONE);
			viewHolder.moveView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iconView.setImageResource(icon.resId);
		}
	}

	// After a drag, stores the new position of every row
	@Override
	public void drop(int from, int to) {
		super.drop(from, to);

		// getCursorPositions gives, in display order after the move, the cursor position behind
		// each row.
		ArrayList<Integer> data = getCursorPositions();
		
		for(int i = 0; i < data.size(); i++) {
			// Each row's display index becomes its stored position. For example, with three rows
			// where the last is dragged to the top, cursor rows 2, 0 and 1 get positions 0, 1 and
			// 2.
			updatePosition(data.get(i), i);
		}
	}

	private void updatePosition(int position, int index) {
		// This moves the shared cursor to the row in order to read its crs, and leaves the cursor
		// on that row afterwards.
		getCursor().moveToPosition(position);
		
		Station station = new Station();
		station.setCrs(getCursor().getString(query.getColumnIndex("crs")));
		station.setPosition(index);
		
		ContentValues values = new ContentValues();
		values.put("position", station.getPosition());
		
		// The cursor position is passed as the token, which nothing here reads back.
		queryHandler.startUpdate(position, null, JourneyContract.Stations.buildCrsUri(station.getCrs()), values, null, null);
	}

	static class ViewHolder {
		View divider;
		TextView primaryView;
		TextView secondaryView;
		ImageView iconView;
		ImageView moveView;

		/**
		 * Constructing the holder does the whole job: it injects the fields and sets itself as the
		 * view's tag. That is why attach discards the new instance.
		 */
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
			view.setTag(this);
		}

		static void attach(View view) {
			new ViewHolder(view);
		}
	}
}
