/*
 * Shows one static welcome page chosen by its index. The index is passed through the arguments
 * bundle in newInstance and read back in onCreate.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.londonmidland.ontrack.R;

public class WelcomePageFragment extends Fragment {

    private int pageIndex;

    /**
     * The index goes into the arguments, not a field, because the framework keeps arguments when
     * it recreates the fragment.
     */
    public static WelcomePageFragment newInstance(final int page) {
        final WelcomePageFragment fragment = new WelcomePageFragment();
        final Bundle b = new Bundle(1);
        b.putInt("extra_page", page);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null for instances made through newInstance.
        pageIndex = getArguments().getInt("extra_page");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = null;

        // Index 0 and 1 choose a layout; any other index leaves rootView null, so the page has no
        // view.
        switch (pageIndex) {
            case 0:
                rootView = inflater.inflate(R.layout.frag_welcome_page_one, container, false);
                break;
            case 1:
                rootView = inflater.inflate(R.layout.frag_welcome_page_two, container, false);
                break;
            default:
                break;
        }

        return rootView;

    }

}
