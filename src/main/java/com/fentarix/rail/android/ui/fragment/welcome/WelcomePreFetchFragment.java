/*
 * Shows the onboarding progress screen. Once the view exists it starts the train icon progress
 * view, and when that reports completion it hands the activity to
 * WelcomeActivity.finishOnboardingAndGoHome to leave onboarding.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.ui.activity.WelcomeActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.londonmidland.ontrack.R;

public class WelcomePreFetchFragment extends BaseFragment {

    /**
     * Bound by its view injector; it must be non-null by the time onViewCreated's body runs.
     */
    TrainIconProgressView progressView;

    public static WelcomePreFetchFragment newInstance() {
        return new WelcomePreFetchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_pre_fetch, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is set before start() so a completion reported by start() is not missed.
        progressView.setProgressListener(new TrainIconProgressView.ProgressListener() {
            @Override
            public void onComplete() {
                // getActivity() is read when progress completes, not when the listener is created.
                WelcomeActivity.finishOnboardingAndGoHome(getActivity());
            }
        });
        progressView.start();
    }
}
