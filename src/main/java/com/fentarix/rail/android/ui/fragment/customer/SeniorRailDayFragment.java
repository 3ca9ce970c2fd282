/*
 * Shows a static description page whose HTML text contains a link. onViewCreated fills a string
 * resource with a linked string and parses it as HTML. It then swaps each URL span for a clickable
 * span that opens a leaving-app warning dialog instead of following the link. onResume sets the
 * action bar title each time the page becomes visible.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;

public class SeniorRailDayFragment extends BaseFragment {

  TextView descriptionView;

  public static SeniorRailDayFragment newInstance() {
    return new SeniorRailDayFragment();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_senior_rail_day, container, false);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

    // The linkified string is substituted into the description's format argument before parsing,
    // so its markup becomes spans.
    final Spanned senior_rail_desc_html = Html.fromHtml(getString(R.string.senior_rail_days_desc,
        getString(R.string.senior_rail_days_linkified)));
    final SpannableStringBuilder spannable = new SpannableStringBuilder(senior_rail_desc_html);
    // The span array is fetched up front, so replacing spans inside the loop does not disturb the
    // iteration.
    final URLSpan[] spans = spannable.getSpans(0, senior_rail_desc_html.length(), URLSpan.class);
    for (final URLSpan span : spans) {
      replaceUrlSpan(spannable, span);
    }
    descriptionView.setText(spannable);
    // LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick.
    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  public void onResume() {
    super.onResume();

    mAppCompatActivity.getSupportActionBar().setTitle(R.string.senior_rail_days);
  }

  // Replaces a URL span with a span that asks before leaving the app
  protected void replaceUrlSpan(final SpannableStringBuilder spannable, final URLSpan span) {

    // The new span reuses the old span's range and flags, so it covers exactly the same text.
    final int spanStart = spannable.getSpanStart(span);
    final int spanEnd = spannable.getSpanEnd(span);
    final int spanFlags = spannable.getSpanFlags(span);
    final ClickableSpan clickable = new ClickableSpan() {
      @Override
      public void onClick(final View v) {
        final Resources resources = getContext().getResources();
        // Every replaced span opens the URL from senior_rail_days_link; the href in the HTML is
        // not used.
        LeavingAppWarningDialogFragment.show(SeniorRailDayFragment.this,
            IntentUtils.fromUrl(resources.getString(R.string.senior_rail_days_link)),
            R.string.dialog_leaving_app_title,
            R.string.dialog_leaving_app_message);
      }
    };

    spannable.setSpan(clickable, spanStart, spanEnd, spanFlags);
    // Removing the URL span leaves the new span as the only clickable span on that text.
    spannable.removeSpan(span);
  }
}
