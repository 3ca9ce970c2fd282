/*
 * Base fragment that registers with a host that handles back presses, binds ButterKnife views once
 * the view exists, and can ask the host to check connectivity on each resume. The host must be an
 * AppCompatActivity, since onAttach casts to it. The back-press registration made in onAttach is
 * undone in onDetach before the activity references are cleared.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.activity.ConnectivityAndErrorAwareActivity;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.activity.OnBackPressedFragment;
import com.fentarix.rail.android.ui.activity.OnBackPressedFragmentActivity;

public abstract class BaseFragment extends Fragment implements OnBackPressedFragment, Tagged {

    protected AppCompatActivity mAppCompatActivity;
    protected boolean mShowConnectivityErrors = false;
    private OnBackPressedFragmentActivity mOnBackStackFragmentActivity = null;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mAppCompatActivity = (AppCompatActivity) activity;

        // Register for back pressed events.
        if (mAppCompatActivity instanceof OnBackPressedFragmentActivity) {
            mOnBackStackFragmentActivity = (OnBackPressedFragmentActivity) mAppCompatActivity;
            mOnBackStackFragmentActivity.addOnBackPressedFragment(this);
        }
    }

    /**
     *  If this Fragment is connectivity aware, checks to make sure we have internet connectivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Only runs when a subclass has opted in through setShowConnectivityErrors, and it repeats
        // on every resume.
        if (getActivity() instanceof ConnectivityAndErrorAwareActivity && mShowConnectivityErrors) {
            ((ConnectivityAndErrorAwareActivity)getActivity()).checkConnectivity();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDetach() {
        if (mOnBackStackFragmentActivity != null) {
            mOnBackStackFragmentActivity.removeOnBackPressedFragment(this);
        }

        super.onDetach();
        mOnBackStackFragmentActivity = null;
        mAppCompatActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String generateTag() {
        // The tag depends only on the class, so two instances of the same subclass share one tag.
        return getClass().getSimpleName();
    }

    public final FragmentManager getTopFragmentManager() {
        // Returns the activity's fragment manager, not this fragment's child manager. It throws
        // NullPointerException while the fragment is detached, because getActivity is then null.
        return getActivity().getSupportFragmentManager();
    }

    protected NavigationController getNavigationController() {
        // Casts without a check, unlike BaseFragmentHelper.getNavigationController, so the host
        // must implement NavigationController.
        return (NavigationController)getActivity();
    }

    /**
     * Does not set by default!
     */
    protected void setShowConnectivityErrors(final boolean showConnectivityErrors) {
        this.mShowConnectivityErrors = showConnectivityErrors;
    }
}
