/*
 * List adapter that shows an array of HTML bulletin strings, one per row, and reuses recycled rows
 * through a holder kept in each row's tag. A null array behaves as an empty list. Each row's text
 * is parsed as HTML and given a link movement method, so links inside a bulletin can be tapped.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.londonmidland.ontrack.R;

public class DisruptionBulletinAdapter extends BaseAdapter {

	private final String[] bulletins;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getBulletin(position);
	}


	public DisruptionBulletinAdapter(Context context, String[] bulletins) {
		this.inflater = LayoutInflater.from(context);
		this.bulletins = bulletins;
	}

	@Override
	public int getCount() {
		return bulletins == null ? 0 : bulletins.length;
	}

	public String getBulletin(int position) {
		// Returns null only when the array itself is null, and getCount is zero in that case. A
		// position past the end throws from the array access.
		return bulletins == null ? null : bulletins[position];
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if(convertView == null) {
			convertView = inflater.inflate(R.layout.element_service_bulletin, parent, false);
			viewHolder = new ViewHolder(convertView);
			// Storing the holder lets a reused row skip the findViewById lookup in the else
			// branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String item = getBulletin(position);
		viewHolder.title.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.title.setText(Html.fromHtml(item));


		return convertView;
	}

	static class ViewHolder {

		TextView title;

		ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.disruption_title);
		}
	}
}
