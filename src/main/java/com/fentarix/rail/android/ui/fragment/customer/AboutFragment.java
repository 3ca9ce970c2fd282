/*
 * Shows the About screen as three text views. Each is filled from a format string resource,
 * rendered as HTML and made tappable for links, and the action-bar title is set on resume.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.londonmidland.ontrack.R;

public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    TextView buildView;

    TextView dataView;

    TextView libraryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without LinkMovementMethod, anchors produced by Html.fromHtml would render but not
        // respond to taps.
        buildView.setMovementMethod(LinkMovementMethod.getInstance());
        // The linkified operator name and the app name are put into the format before HTML
        // parsing, so any markup they contain becomes a live link.
        buildView.setText(Html.fromHtml(getString(R.string.about_build_format, getString(R.string.toc_name_full_linkified),
                getString(R.string.app_name))));

        dataView.setMovementMethod(LinkMovementMethod.getInstance());
        // The data and library texts both take the app store name as their only format argument.
        dataView.setText(Html.fromHtml(getString(R.string.about_data_format, getString(R.string.app_store_name))));

        libraryView.setMovementMethod(LinkMovementMethod.getInstance());
        libraryView.setText(Html.fromHtml(getString(R.string.about_library_format, getString(R.string.app_store_name))));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume, so it comes back after the user returns from another
        // screen.
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.about);
    }
}
