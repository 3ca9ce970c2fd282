/*
 * Adapts a list of notifications to rows showing a title and an HTML body whose links respond to
 * taps. Each row is inflated from element_notifications once and then reused through the
 * ViewHolder stored in its tag. A null list counts as empty in getCount.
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

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationsAdapter extends BaseAdapter {
    /**
     * Caches a row's two text views. Setting LinkMovementMethod on the body lets links in the
     * converted HTML respond to taps.
     */
    static class ViewHolder {
        TextView title;
        TextView body;

        ViewHolder(View view) {
            title = (TextView)view.findViewById(R.id.notification_title);
            body = (TextView)view.findViewById(R.id.notification_body);
            body
                    .setMovementMethod(LinkMovementMethod
                            .getInstance());
        }
    }

    private LayoutInflater inflater;
    private List<Notification> notifications = new ArrayList<Notification>();

    /**
     * The given list replaces the default empty one and is kept as passed, so it may be null.
     */
    public NotificationsAdapter(Context context, List<Notification> notifications) {
        inflater = LayoutInflater.from(context);
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotification(position);
    }

    public Notification getNotification(int position) {
        return notifications == null ? null : notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not ids tied to a notification.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its holder in its tag. A new view is inflated and
        // tagged.
        if (view == null) {
            view = inflater.inflate(R.layout.element_notifications, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        Notification notification = getNotification(position);

        holder.title.setText(notification.getTitle());
        // The body is parsed as HTML before display, so its markup and links render.
        holder.body.setText(Html.fromHtml(notification.getBody()));

        return view;
    }
}
