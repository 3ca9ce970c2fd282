/*
 * Lets fragments change the content screen without knowing the activity type. In
 * BaseSlidingActivity every fragment method works on the content container, and the content
 * animations ignore calls while one is running.
 */
package com.fentarix.rail.android.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPropertyAnimatorListener;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;

public interface NavigationController {

    public void replaceFragment(Fragment fragment, String tag, boolean addToBackStack);

    /**
     * Slides the content out by its width; the listener gets the animation callbacks.
     */
    public void animateContentOpen(ViewPropertyAnimatorListener listener);

    public void addFragment(Fragment fragment, String tag, boolean addToBackStack);

    /**
     * The same as replaceFragment; the screens use these names for it.
     */
    public void navigateTo(Fragment fragment, String tag, boolean addToBackStack);

    public void showFragment(Fragment fragment, String tag, boolean addToBackStack);

    public void pushFragment(Fragment fragment, String tag, boolean addToBackStack);

    public void animateContentClose(ViewPropertyAnimatorListener listener);

    public void popBackStack();

    /**
     * Returns the fragment in the content container, or null.
     */
    public BaseFragment getCurrentFragment();
}
