/*
 * Binds the station info parent fragment's views. inject looks up the frame and the progress bar
 * by resource id, fails if either is absent, casts each one and stores it on the fragment's field.
 * reset clears both fields so the fragment holds no views after teardown.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class StationInfoParentFragment$$ViewInjector<T extends StationInfoParentFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.frameLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.station_info_parent_frame, "field 'mFrameLayout'"), R.id.station_info_parent_frame, "field 'mFrameLayout'");
        target.progressBar = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.station_info_parent_progress, "field 'mProgressBar'"), R.id.station_info_parent_progress, "field 'mProgressBar'");
    }

    @Override
    public void reset(T target) {
        target.frameLayout = null;
        target.progressBar = null;
    }
}
