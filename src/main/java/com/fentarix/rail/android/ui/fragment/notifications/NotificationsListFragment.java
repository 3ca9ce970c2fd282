/*
 * Shows a list of notifications picked out by id. newInstance stores the ids in the fragment
 * arguments, and onCreate reads them back into notificationIds. onViewCreated then calls
 * loadNotifications, which queries the notifications content provider for exactly those ids and
 * fills the shared notifications list. The same list instance is handed to the adapter, so the
 * load must run before the adapter is built.
 */
package com.fentarix.rail.android.ui.fragment.notifications;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.results.NotificationsAdapter;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsListFragment extends BaseListFragment {

    public static final String LOG_TAG = NotificationsListFragment.class.getSimpleName();

    /**
     * Kept as one instance that is cleared and refilled, because the adapter holds a reference to
     * this exact list.
     */
    private List<Notification> notifications = new ArrayList<>();
    private ArrayList<String> notificationIds = new ArrayList<>();
    /**
     * The ids are stored under the key that onCreate reads back, so fragments must be built
     * through this method rather than the constructor.
     */
    public static NotificationsListFragment newInstance(ArrayList<String> notificationIds) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("notification_ids", notificationIds);

        NotificationsListFragment fragment = new NotificationsListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        notificationIds = getArguments().getStringArrayList("notification_ids");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = getListView();

        // Loading comes first so the adapter is created over an already filled list.
        loadNotifications();
        listView.setAdapter(new NotificationsAdapter(getActivity(), notifications));

        setListShown(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        Activity activity = getActivity();
        activity.setTitle(mAppCompatActivity.getString(R.string.notifications));
    }

    /**
     * Supplies no empty-list text to the base list fragment.
     */
    @Override
    protected CharSequence getEmptyText() {
        return null;
    }


    public void loadNotifications() {
        // The view may be recreated; start from an empty list so entries are not duplicated
        notifications.clear();

        String[] selectionArgs = notificationIds.toArray(new String[notificationIds.size()]);
        // Builds one bound placeholder per id; for three ids this gives "?,?,?", and the selection
        // becomes "_id IN (?,?,?)".
        String placeholders = TextUtils.join(",", Collections.nCopies(selectionArgs.length, "?"));
        String selection = "_id IN (" + placeholders + ")";
        // Newest start first, and rows with the same start are ordered by ascending weight.
        String order = "start DESC, weight ASC";
        Cursor notificationsCursor = getActivity().getContentResolver().query(JourneyContract.Notifications.contentUri,
                JourneyContract.Notifications.columns,
                selection, selectionArgs, order);

        // Each row is turned into a Notification in query order, so the list keeps the sort given
        // above.
        while (notificationsCursor.moveToNext()) {
            notifications.add(NotificationHelper.fromCursor(notificationsCursor, false));
        }

        notificationsCursor.close();
    }
}
