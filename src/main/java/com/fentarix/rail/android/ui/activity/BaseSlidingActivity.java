/*
 * Runs a screen with a menu drawer beside the content frame, where sliding the drawer shrinks,
 * fades and shifts the content and the toolbar. BaseActivity.onCreate inflates the sliding layout
 * and binds the drawer views before this class builds its drawer toggle, and the toggle's
 * onDrawerSlide does all the per-frame view work. Fragment navigation through NavigationController
 * always targets the content container. The content can also be slid out and back by a width with
 * animateContentOpen and animateContentClose. A shared animating flag keeps those two animations
 * from overlapping.
 */
package com.fentarix.rail.android.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.app.events.MenuClosedEvent;
import com.fentarix.rail.android.app.events.MenuOpenedEvent;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.ui.fragment.menu.MenuFragment;
import com.fentarix.rail.android.util.BusProvider;
import com.londonmidland.ontrack.R;
import com.squareup.otto.Bus;

/**
 * Base activity with a sliding menu drawer next to the content, which animates the content while the
 * drawer slides.
 */
public abstract class BaseSlidingActivity extends BaseActivity implements MenuController, NavigationController {

    /**
     * Computed once when the class loads; onDrawerSlide uses it to choose between animating the
     * toolbar and simply hiding or showing the support action bar.
     */
    private static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    protected DrawerLayout drawerLayout;
    /**
     * Created in setUpDrawer and registered on the bus for the activity's lifetime, so it is
     * non-null from the end of onCreate until onDestroy.
     */
    protected GAGActionBarDrawerToggle drawerToggle;
    protected final Bus bus = BusProvider.getInstance().getBus();
    protected FrameLayout contentParent;
    protected ImageView contentBlurImage;
    protected FrameLayout drawerFrame;

    /**
     * True while a content slide from animateContentOpen or animateContentClose runs; a call made
     * meanwhile is ignored and its listener is never notified.
     */
    private volatile boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate: BaseActivity only remembers the layout here and
        // inflates it and binds views inside its own onCreate, which setUpDrawer then needs.
        setContentView(R.layout.activity_sliding);
        super.onCreate(savedInstanceState);
        setUpDrawer();
        // Registered only after setUpDrawer has created the toggle; onDestroy unregisters the same
        // object.
        bus.register(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any restored drawer state is in place, and the overridden syncState also
        // schedules the one-off layout pass that sets the content's pivot and slide state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the pair with the register call in onCreate is
        // kept.
        bus.unregister(drawerToggle);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);

    }

    /**
     * @return true if the menu drawer is open
     */
    @SuppressWarnings("unused")
    public boolean isMenuOpen() {
        // 8388611 is the start gravity of the drawer
        return drawerLayout != null && drawerLayout.isDrawerOpen(8388611);
    }

    @Override
    public void closeMenu() {
        if (drawerLayout != null && isMenuOpen()) {
            drawerLayout.closeDrawer(8388611);
        }
    }

    @Override
    public void animateContentOpen(ViewPropertyAnimatorListener updateListener) {
        // The drawer is locked in whatever state it has now, open or closed, so a user swipe
        // cannot fight the content animation; both end and cancel unlock it.
        if (!animating) {
            drawerLayout.setDrawerLockMode(isMenuOpen() ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            animating = true;
            // Moves the content right by one full width from its current translation, e.g. from 0
            // to 1080 on a 1080-pixel-wide frame, speeding up as it goes.
            ViewCompat.animate(contentParent)
                    .translationX(ViewCompat.getTranslationX(contentParent) + contentParent.getWidth())
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new DelegateAnimationListener(updateListener) {
                        @Override
                        public void onAnimationStart(View view) {
                            super.onAnimationStart(view);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // The flag is cleared and the drawer unlocked before the caller's
                            // listener runs, so that listener may start another content animation.
                            animating = false;
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            super.onAnimationEnd(view);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            animating = false;
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            super.onAnimationCancel(view);
                        }
                    })
                    .setDuration(getResources().getInteger(R.integer.anim_slide_content_out)).start();
        }
    }

    @Override
    public void animateContentClose(ViewPropertyAnimatorListener animatorListener) {
        if (!animating) {
            animating = true;
            drawerLayout.setDrawerLockMode(isMenuOpen() ? DrawerLayout.LOCK_MODE_LOCKED_OPEN : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Mirror of animateContentOpen: slides left by one width with a slowing curve, e.g.
            // from 1080 back to 0.
            ViewCompat.animate(contentParent)
                    .translationX(ViewCompat.getTranslationX(contentParent) - contentParent.getWidth())
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new DelegateAnimationListener(animatorListener) {
                        @Override
                        public void onAnimationStart(View view) {
                            super.onAnimationStart(view);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            animating = false;
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            super.onAnimationEnd(view);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            animating = false;
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                            super.onAnimationCancel(view);
                        }
                    })
                    .setDuration(getResources().getInteger(R.integer.anim_slide_content_out)).start();
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = beginFragmentTransaction(fragment, tag, addToBackStack);
        transaction.replace(R.id.content, fragment, tag);
        transaction.commit();
    }

    @Override
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = beginFragmentTransaction(fragment, tag, addToBackStack);
        transaction.add(R.id.content, fragment, tag);
        transaction.commit();
    }

    @Override
    public void navigateTo(Fragment fragment, String tag, boolean addToBackStack) {
        // navigateTo, showFragment and pushFragment all behave exactly like replaceFragment.
        replaceFragment(fragment, tag, addToBackStack);
    }

    @Override
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        replaceFragment(fragment, tag, addToBackStack);
    }

    @Override
    public void pushFragment(Fragment fragment, String tag, boolean addToBackStack) {
        replaceFragment(fragment, tag, addToBackStack);
    }

    @Override
    public void popBackStack() {
        // An empty back stack makes this a no-op; otherwise FragmentManager pops the top entry
        // asynchronously.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    private FragmentTransaction beginFragmentTransaction(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Generate an arbitrary tag if the fragment requests it and one has not been provided
        if (tag == null) {
            if (fragment instanceof Tagged) {
                tag = ((Tagged) fragment).generateTag();
            }
        }

        if (addToBackStack) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        transaction.addToBackStack(tag);
        return transaction;
    }

    @Override
    public BaseFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Returns null when the content container holds no fragment; any fragment placed there
        // must be a BaseFragment or this cast throws.
        return (BaseFragment) fm.findFragmentById(R.id.content);
    }

    @Override
    protected void populateFragments(Bundle savedInstanceState, FragmentTransaction ft) {
        addDrawerFragment(savedInstanceState, ft);
    }

    private void addDrawerFragment(Bundle savedInstanceState, FragmentTransaction ft) {
        // On recreation the FragmentManager restores the existing menu fragment, so adding it
        // again only on a fresh start avoids a duplicate.
        if (drawerFrame != null && savedInstanceState == null) {
            MenuFragment content = MenuFragment.newInstance();
            if (content != null) {
                ft.add(R.id.drawer_frame, content, "SlidingDrawer.Fragment.TAG");
            }
        }
    }

    private void setUpDrawer() {
        // The two string resources are the accessibility descriptions the toggle gives for the
        // open and closed drawer.
        drawerToggle = new GAGActionBarDrawerToggle(this,
                drawerLayout,
                R.string.menu_open_desc,
                R.string.menu_closed_desc);
        drawerLayout.setDrawerListener(drawerToggle);
        // No dimming scrim is drawn over the content; onDrawerSlide fades and scales the content
        // instead.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Drawer toggle that, besides the standard home-icon behaviour, posts menu open and close
     * events on the bus, sends analytics on open, and moves the content and toolbar on every slide
     * step.
     */
    public class GAGActionBarDrawerToggle extends ActionBarDrawerToggle {

        /**
         * A factor of 0.9 gives a curve slightly gentler than the default factor of 1.
         */
        private Interpolator createInterpolator(boolean accelerate) {
            return accelerate ?
                    new AccelerateInterpolator(0.9f) :
                    new DecelerateInterpolator(0.9f);
        }

        public GAGActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            // Starts with the decelerating curve, the same one onDrawerClosed restores.
            interpolator = createInterpolator(false);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            // Rebuilds the options menu so menu items can reflect the drawer's state.
            BaseSlidingActivity.this.supportInvalidateOptionsMenu();
            bus.post(new MenuClosedEvent());
            interpolator = createInterpolator(false);
            // Clears any leftover horizontal offset, including one left by animateContentOpen or
            // animateContentClose.
            ViewCompat.setTranslationX(contentParent, 0f);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            Analytics.View.sendScreen("Menu");
            Analytics.MenuEvent.send("Open");
            BaseSlidingActivity.this.supportInvalidateOptionsMenu();
            bus.post(new MenuOpenedEvent());
            // The curve switches with each end state: a slide that begins from open uses the
            // accelerating curve, one that begins from closed the decelerating one.
            interpolator = createInterpolator(true);
        }

        /**
         * Vertical pivot for scaling the content, set once in syncState's pre-draw pass and 0
         * until then.
         */
        private float contentOffset;
        private Interpolator interpolator;

        @Override
        public final void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);

            // The drawer's right edge is how far it currently reaches into the screen.
            float slideWidth = drawerView.getRight();
            float drawerWidth = drawerView.getWidth();
            float contentAnimationAmount = 0.5f;
            // At slideOffset 1 both curves give 1, so the content scale is 1 - 0.5 * 1 = 0.5; at
            // slideOffset 0 the scale stays 1.
            float inverseAnimationAmount = 1f - (contentAnimationAmount * interpolator.getInterpolation(slideOffset));

            if (toolbar != null) {
                if (isHoneycombOrLater) {
                    // The toolbar is fully transparent once slideOffset reaches 0.2 (1 - 5 * 0.2 =
                    // 0), and at 0.25 it has moved up by its whole height.
                    ViewCompat.setAlpha(toolbar, Math.min(1f, Math.max(0f, 1f - 5f * slideOffset)));
                    ViewCompat.setTranslationY(toolbar, -toolbar.getHeight() * (4f * slideOffset));
                } else {
                    // Without these view properties the action bar is only hidden once the drawer
                    // is at least 90% open.
                    if (slideOffset >= 0.9f) {
                        BaseSlidingActivity.this.getSupportActionBar().hide();
                    } else {
                        BaseSlidingActivity.this.getSupportActionBar().show();
                    }
                }
            }

            // The blur overlay's opacity follows the slide directly, from clear when closed to
            // opaque when open.
            if (contentBlurImage.getVisibility() != View.GONE) {
                ViewCompat.setAlpha(contentBlurImage, slideOffset);
            }

            // The content fades to 0.6 opacity when the drawer is fully open.
            ViewCompat.setAlpha(contentParent, 1.0f - (0.4f * slideOffset));

            // Example: with a drawer right edge of 600 and slideOffset 1, the pivot is 600 * 0.5 *
            // 0.5 = 150 pixels from the content's left.
            float xOffset = slideWidth * contentAnimationAmount * inverseAnimationAmount;
            ViewCompat.setPivotX(contentParent, xOffset);

            ViewCompat.setPivotY(contentParent, contentOffset);

            // The content is pushed right by the drawer's full width when fully open, following
            // the current curve.
            ViewCompat.setTranslationX(contentParent, drawerWidth * interpolator.getInterpolation(slideOffset));

            ViewCompat.setScaleX(contentParent, inverseAnimationAmount);
            ViewCompat.setScaleY(contentParent, inverseAnimationAmount);
        }

        @Override
        public void syncState() {
            super.syncState();
            // Content and root heights are only known after layout, so the work waits until the
            // next draw.
            drawerFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    drawerFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: a 1800-pixel content frame in a 1920-pixel root gives 0.2 * 1800 -
                    // 0.2 * 120 = 336.
                    contentOffset = (contentParent.getHeight() * 0.2f) - (contentParent.getRootView().getHeight() - contentParent.getHeight()) * 0.2f;
                    if (isMenuOpen()) {
                        // Applies the fully open or fully closed look at once, so a restored open
                        // drawer starts with the content already scaled.
                        onDrawerSlide(drawerFrame, 1f);
                    } else {
                        onDrawerSlide(drawerFrame, 0f);
                    }
                    // Returning true lets the pending draw go ahead.
                    return true;
                }
            });
        }
    }

    /**
     * Forwards each animation callback to a wrapped listener, which may be null; the subclasses in
     * the content animations do their own bookkeeping first and then call through.
     */
    abstract static class DelegateAnimationListener implements ViewPropertyAnimatorListener {
        private final ViewPropertyAnimatorListener listener;

        private DelegateAnimationListener(ViewPropertyAnimatorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationStart(View view) {
            if (listener != null) {
                listener.onAnimationStart(view);
            }

        }

        @Override
        public void onAnimationEnd(View view) {
            if (listener != null) {
                listener.onAnimationEnd(view);
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            if (listener != null) {
                listener.onAnimationCancel(view);
            }
        }
    }
}
