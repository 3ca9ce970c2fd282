/*
 * Wraps a fragment to give it argument checks, reflective creation with arguments, and navigation
 * through a host that implements NavigationController. Pushes do nothing when the host is not a
 * NavigationController.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fentarix.rail.android.ui.activity.NavigationController;

/**
 * Helper class to share functionality across fragments.
 */
public class BaseFragmentHelper<FRAGMENT extends Fragment> {
    protected final FRAGMENT fragment;

    public BaseFragmentHelper(final FRAGMENT fragment) {
        this.fragment = fragment;
    }

    /**
     * Throws instead of returning null, so callers can read the arguments without a null check.
     */
    protected static <T extends Fragment> Bundle requireArguments(final T fragment) {
        if (fragment.getArguments() == null) {
            throw new IllegalArgumentException(
                    "No arguments set on this fragment!");
        }
        return fragment.getArguments();
    }

    /**
     * Creates the fragment through its public no-argument constructor. Null args throws
     * IllegalArgumentException out of this method, because the catch covers only reflection
     * failures, and those return null instead.
     */
    protected static final <T extends Fragment> T createFragment(
            final Class<T> fragmentClass, final Bundle args) {
        T fragment;
        try {
            fragment = fragmentClass.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            } else {
                throw new IllegalArgumentException("You must pass args to this fragment");
            }
        } catch (InstantiationException | IllegalAccessException e) {
            fragment = null;
        }
        return fragment;
    }

    protected Bundle getFragmentArguments() {
        return requireArguments(fragment);
    }

    protected NavigationController getNavigationController() {
        return fragment.getActivity() instanceof NavigationController
                ? ((NavigationController) fragment.getActivity()) : null;
    }

    protected final <T extends Fragment> void pushFragment(final T fragment) {
        NavigationController nav;
        if ((nav = getNavigationController()) != null) {
            // Passes a null tag and true to replaceFragment; pushFragmentWithTag differs only in
            // passing its tag.
            nav.replaceFragment(fragment, null, true);
        }
    }

    protected final <T extends Fragment> void pushFragmentWithTag(final T fragment, final String tag) {
        NavigationController nav;
        if ((nav = getNavigationController()) != null) {
            nav.replaceFragment(fragment, tag, true);
        }
    }
}
