/*
 * Hosts a vertical list of top banners inside a FrameLayout. The constructor inflates
 * widget_top_banner into the view itself and binds recyclerView, but nothing is listed until
 * setPresenter runs. TopBannerWidgetPresenter's constructor calls setPresenter, so creating a
 * presenter wires the adapter to its banners. fadeOut hides the widget with an alpha animation.
 * OnEventAction is the event the presenter posts on the shared bus for show-all and dismiss-all.
 */
package com.fentarix.rail.android.ui.views.topbanner;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.banner.adapters.TopBannerRecyclerAdapter;
import com.londonmidland.ontrack.R;

public class TopBannerWidgetView extends FrameLayout
        implements ITopBannerWidgetView {

    /**
     * Package-private so the view injector can assign it; it is null until inflation and injection
     * finish.
     */
    RecyclerView recyclerView;
    private ITopBannerWidgetPresenter presenter;
    private TopBannerRecyclerAdapter adapter;

    public TopBannerWidgetView(Context context) {
        this(context, null);
    }

    public TopBannerWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBannerWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Because attachToRoot is true, the returned root is this view, so injection searches the
        // inflated children.
        View root = inflater.inflate(R.layout.widget_top_banner, this, true);
        //inject views
        ButterKnife.inject(this, root);
    }

    /**
     * Needs both presenter and recyclerView to be set. Each call builds a fresh adapter from the
     * presenter's current banner list.
     */
    private void setupRecycler() {
        adapter = new TopBannerRecyclerAdapter(presenter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //set data
        adapter.setBanners(presenter.getBanners());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPresenter(ITopBannerWidgetPresenter presenter) {
        this.presenter = presenter;
        setupRecycler();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the presenter reference on detach; a later setPresenter call rebuilds the adapter.
        presenter = null;
    }

    /**
     * Fades to transparent over 700 ms. On completion the view becomes GONE with alpha back at 1,
     * so showing it again needs only a visibility change. A cancelled animation leaves the partial
     * alpha and the visibility as they are.
     */
    public void fadeOut() {
        ViewCompat.animate(this)
                .alpha(0.0F)
                .setDuration(700L)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(GONE);
                        // reset alpha to 1 for re-usage
                        ViewCompat.setAlpha(view, 1.0F);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).start();
    }

    /**
     * @hide
     */
    public static class OnEventAction {

        /**
         * Indicate that all messages should be shown
         */
        public static final String ACTION_MORE_MESSAGES = "ACTION_MORE_MESSAGES";

        /**
         * Indicate that all messages should be dismissed
         */
        public static final String ACTION_DISMISS_ALL_MESSAGES = "ACTION_DISMISS_ALL_MESSAGES";

        private final String action;

        public OnEventAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }
}
