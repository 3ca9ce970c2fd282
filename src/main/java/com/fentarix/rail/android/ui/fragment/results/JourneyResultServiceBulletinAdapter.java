/*
 * Fills a list with service bulletins, one row per bulletin showing its title and description. A
 * null list is treated as empty.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.ServiceBulletin;
import com.londonmidland.ontrack.R;

import java.util.List;

public class JourneyResultServiceBulletinAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private final List<ServiceBulletin> bulletins;

    public JourneyResultServiceBulletinAdapter(final Context context, final List<ServiceBulletin> bulletins) {
        inflater = LayoutInflater.from(context);
        this.bulletins = bulletins;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a bulletin in that case.
        return bulletins == null ? 0 : bulletins.size();
    }

    @Override
    public Object getItem(final int position) {
        return getBulletin(position);
    }

    public ServiceBulletin getBulletin(final int position) {
        return bulletins == null ? null : bulletins.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_service_bulletin, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ServiceBulletin bulletin = getBulletin(position);
        holder.title.setText(bulletin.getTitle());
        holder.description.setText(bulletin.getDescription());

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView description;

        ViewHolder(final View view) {
            title = (TextView) view.findViewById(R.id.disruption_title);
            description = (TextView) view.findViewById(R.id.disruption_description);
            // The description is made visible once per inflated row. Since this adapter never
            // hides it, recycled rows keep it visible.
            description.setVisibility(TextView.VISIBLE);
        }
    }
}
