/*
 * Supplies the base rainbow widget fragment with a cursor adapter that draws one row per route,
 * with an optional group header, a route name and a status image. The adapter inflates the row
 * layout once per new view and keeps its child views in a holder stored as the view's tag. Each
 * bind reads group_name, route_name and status_id from the current cursor row. A header appears
 * only when the trimmed group name differs from the one stored by the previous bind, so that
 * stored name is state shared between successive bindView calls.
 */
package com.fentarix.rail.android.ui.fragment.dashboard.rainbowboard;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.dashboard.RainbowWidgetBaseFragment;
import com.londonmidland.ontrack.R;

public class LondonMidlandRainbowWidgetFragment extends RainbowWidgetBaseFragment {
    public static final String TAG = LondonMidlandRainbowWidgetFragment.class
            .getSimpleName();


    public static LondonMidlandRainbowWidgetFragment newInstance() {

        return new LondonMidlandRainbowWidgetFragment();
    }

    @Override
    protected CursorAdapter createAdapter() {
        // Hands the base class a new adapter, built on the activity context, each time it is asked
        // for one.
        return new LondonMidlandLineStatusAdapter(getActivity());
    }

    static final class LondonMidlandLineStatusAdapter extends CursorAdapter {

        private final LayoutInflater inflater;
        /**
         * Trimmed group name of the header last shown, compared by the next bind. Example: rows
         * grouped "West ", "West", "North" show a header, hide it, then show it, because "West "
         * trims to "West".
         */
        private String lastGroupName = "";


        public LondonMidlandLineStatusAdapter(final Context context) {
            // No cursor yet, so the list has no rows until one is supplied; flags 0 registers no
            // content observer and asks for no auto-requery.
            super(context, null, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            final View v = inflater.inflate(R.layout.element_londonmidland_rainbow_line_status_list_item,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            // Tagging the holder lets bindView reuse the looked-up children instead of searching
            // the row again.
            v.setTag(viewHolder);
            return v;
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            // The cursor must carry these three columns; their indexes are looked up again on
            // every bind.
            String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
            String routeName = cursor.getString(cursor.getColumnIndex("route_name"));
            int status = cursor.getInt(cursor.getColumnIndex("status_id"));

            // A row with no group name hides both the route name and the status image.
            if (groupName != null) {
                // Only show the group header for the first line of each group
                if (cursor.isFirst() || (!groupName.trim().equals(lastGroupName))) {
                    viewHolder.groupNameView.setVisibility(View.VISIBLE);
                    viewHolder.groupNameView.setText(groupName);
                    lastGroupName = groupName.trim();
                } else {
                    viewHolder.groupNameView.setVisibility(View.GONE);
                }

                // Shown again explicitly because a recycled view may have been hidden by the
                // null-group branch.
                viewHolder.lineNameView.setVisibility(View.VISIBLE);
                viewHolder.statusImage.setVisibility(View.VISIBLE);
                viewHolder.lineNameView.setText(routeName);
                // The status id becomes the drawable level, so the image's drawable picks its
                // appearance from that number.
                viewHolder.statusImage.setImageLevel(status);
            } else {
                viewHolder.lineNameView.setVisibility(View.GONE);
                viewHolder.statusImage.setVisibility(View.GONE);
            }
        }

        /**
         * Filled once per inflated row in newView, then fetched from the view tag on each bind.
         */
        static class ViewHolder {
            TextView groupNameView;
            TextView lineNameView;
            ImageView statusImage;
            View container;

            public ViewHolder(View v) {
                container = v.findViewById(R.id.rainbow_line_status_container);
                groupNameView = (TextView) v.findViewById(R.id.rainbow_line_group_name);
                lineNameView = (TextView) v.findViewById(R.id.rainbow_line_name);
                statusImage = (ImageView) v.findViewById(R.id.rainbow_line_status_image);
            }
        }
    }
}
