/*
 * Shows the first onboarding screen. After binding views it sets the title, then posts an intro
 * animation: the train icon slides up and the title, walkthrough button and skip text fade in. The
 * walkthrough button and skip text report to the host activity through WalkthroughListener. A
 * hidden counter spins the icon after repeated taps.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.ui.activity.WalkthroughListener;
import com.fentarix.rail.android.ui.views.TrainIconProgressView;
import com.londonmidland.ontrack.R;

public class WelcomeStartFragment extends Fragment {
    TrainIconProgressView trainIcon;
    TextView titleView;
    TextView skipView;
    Button   walkThroughButton;
    /**
     * Counts train icon taps since the last spin, from 0 to 4.
     */
    private int     animationCount;
    /**
     * A field, so it survives view recreation on the same instance and the intro plays only once.
     */
    private boolean animationStarted;

    public static WelcomeStartFragment newInstance() {
        return new WelcomeStartFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);

        // The format takes two arguments, the operator name and the app store name.
        titleView.setText(getString(R.string.welcome_title_format,
                getText(R.string.toc_name),
                getText(R.string.app_store_name)));

        if (!animationStarted) {
            animationStarted = true;

            // Posted so the animation starts after layout; startIntroAnimation reads measured
            // heights, which are still zero before layout.
            trainIcon.post(new Runnable() {
                @Override
                public void run() {
                    startIntroAnimation();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records the walkthrough screen view each time the activity is created.
        Analytics.View.sendScreen("WalkThrough");
    }

    /**
     * The host activity must implement WalkthroughListener, or the cast throws.
     */
    public void onWalkThroughClicked() {
        ((WalkthroughListener) getActivity()).onWalkthroughStart();
    }

    /**
     * The skip is recorded in analytics before the walkthrough ends.
     */
    public void onSkipClicked() {
        // Track on skip
        Analytics.WalkThroughEvent.send("Skip");
        ((WalkthroughListener) getActivity()).onWalkthroughFinish();
    }

    // Spins the train icon once it has been tapped five times
    public void onTrainIconClicked() {
        // Taps 1 to 4 raise the count to 4; the fifth makes it 5, which passes the check. The
        // count resets to 0 and the icon turns 1080 degrees, three full turns, in one second.
        animationCount++;
        if (animationCount > 4) {
            animationCount = 0;
            ViewCompat.animate(trainIcon)
                    .rotationBy(1080F)
                    .setDuration(1000L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }
    }

    /**
     * The title, button and skip text start transparent. The icon starts lower by half their
     * combined measured height: with a 100 px title and a 60 px button, that is 80 px. The icon
     * slides to 0 over the medium duration. The three views wait that same medium delay, then fade
     * in over the short duration, so they appear as the icon arrives.
     */
    private void startIntroAnimation() {
        int mediumAnimTime = getResources().getInteger(R.integer.anim_medium);
        int shortAnimTime = getResources().getInteger(R.integer.anim_short);

        ViewCompat.setAlpha(titleView, 0F);
        ViewCompat.setAlpha(walkThroughButton, 0F);
        ViewCompat.setAlpha(skipView, 0F);

        ViewCompat.setTranslationY(trainIcon, 0.5f * (titleView.getMeasuredHeight() + walkThroughButton.getMeasuredHeight()));

        ViewCompat.animate(trainIcon)
                .translationY(0F)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(mediumAnimTime)
                .start();

        ViewCompat.animate(titleView)
                .alpha(1F)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(mediumAnimTime)
                .setDuration(shortAnimTime)
                .start();

        ViewCompat.animate(walkThroughButton)
                .alpha(1F)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(mediumAnimTime)
                .setDuration(shortAnimTime)
                .start();

        ViewCompat.animate(skipView)
                .alpha(1F)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(mediumAnimTime)
                .setDuration(shortAnimTime)
                .start();
    }
}
