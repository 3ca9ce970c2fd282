/*
 * Binds the fragment's layout views to its package-private fields and connects the try-again
 * button, in ButterKnife's injector form. inject finds each view by id with findRequiredView,
 * which fails when a view is absent. Where the field has a narrower type, inject casts the view.
 * reset nulls the four view fields.
 */
package com.fentarix.rail.android.ui.fragment.otrl;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class OtrlWebViewFragment$$ViewInjector<T extends OtrlWebViewFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
        target.mWebView = (WebView) finder.castView(view, R.id.web_view, "field 'mWebView'");
        view = (View) finder.findRequiredView(source, R.id.progress_view_container, "field 'mProgressViewContainer'");
        target.mProgressViewContainer = view;
        view = (View) finder.findRequiredView(source, R.id.error_view_container, "field 'mErrorViewContainer'");
        target.mErrorViewContainer = view;
        view = (View) finder.findRequiredView(source, R.id.error_text_view, "field 'mErrorTextView'");
        target.mErrorTextView = (TextView) finder.castView(view, R.id.error_text_view, "field 'mErrorTextView'");
        view = (View) finder.findRequiredView(source, R.id.try_again, "method 'tryAgain'");
        // The debouncing listener ignores clicks that follow too quickly, so a double tap calls
        // tryAgain once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View v
            ) {
                target.tryAgain();
            }
        });
    }

    @Override public void reset(T target) {
        target.mWebView = null;
        target.mProgressViewContainer = null;
        target.mErrorViewContainer = null;
        target.mErrorTextView = null;
    }
}
