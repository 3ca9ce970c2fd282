/*
 * Backs a drag-sort list in which each row shows a widget's name, a drag handle and a visibility
 * icon. setStatuses keeps the given list itself. drop() therefore reorders that same list in place
 * and rewrites every item's position to its new index before refreshing the rows.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.londonmidland.ontrack.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class WidgetVisibilitySortAdapter extends BaseAdapter implements DragSortListView.DropListener {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount() returns 0 before setStatuses is called.
     */
    private List<WidgetStatus> statuses = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        return getStatus(i);
    }

    public WidgetVisibilitySortAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
    }

    public void setStatuses(List<WidgetStatus> statuses) {
        this.statuses = statuses;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return statuses.size();
    }

    public WidgetStatus getStatus(int position) {
        return statuses.get(position);
    }

    /**
     * Ids are row indexes, so an item's id changes when it is dragged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the item and reinserts it at droppedAt, which indexes the shortened list, then
     * numbers all items from 0. With [A, B, C], drop(0, 2) gives [B, C, A] with positions 0, 1, 2.
     */
    @Override
    public void drop(int removedIndex, int droppedAt) {
        WidgetStatus removedStatus = statuses.remove(removedIndex);

        statuses.add(droppedAt, removedStatus);

        int position = 0;
		for(WidgetStatus status : statuses){
			status.setPosition(position);
			position++;
		}

		notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_widget_settings, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WidgetStatus status = getStatus(position);

        holder.nameText.setText(status.getName());

        holder.moveHandle.setVisibility(View.VISIBLE);

        // Visible widgets get the visible icon with the unchecked background; hidden widgets get
        // the invisible icon with the checked background.
        if (status.getVisible()) {
            holder.visibilityIcon.setBackgroundResource(R.drawable.ic_widget_visible_icon);
            holder.itemLayout.setBackgroundResource(R.drawable.dashboard_check_box_unchecked_background);
        } else {
            holder.visibilityIcon.setBackgroundResource(R.drawable.ic_widget_invisible_icon);
            holder.itemLayout.setBackgroundResource(R.drawable.dashboard_check_box_checked_background);

        }

        return convertView;
    }

    /**
     * Caches the four child views of one row layout.
     */
    static class ViewHolder {

        final TextView nameText;
        final ImageView moveHandle;
        final ImageView visibilityIcon;
        final LinearLayout itemLayout;

        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.widget_name);
            moveHandle = (ImageView) view.findViewById(R.id.move);
            visibilityIcon = (ImageView) view.findViewById(R.id.widget_visibility);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);

        }
    }
}
