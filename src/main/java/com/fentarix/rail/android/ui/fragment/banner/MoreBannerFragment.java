/*
 * Shows one banner's full text as HTML with clickable links. The text comes from saved state or,
 * failing that, the arguments, and is saved back in onSaveInstanceState. Before parsing, CRLF
 * pairs are removed, list tags are renamed and entities are unescaped, so UlOlTagHandler draws
 * bullets and numbers. OnEventBannerMore is a plain holder for a title and a body.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.londonmidland.ontrack.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.XMLReader;

public class MoreBannerFragment extends BaseFragment {

	@InjectView(R.id.tv_more) TextView textView;
	private String text;


	public static MoreBannerFragment newInstance(String text) {
		Bundle args = new Bundle();
		args.putString("MORE_BANNER_FRAGMENT_TEXT", text);
		MoreBannerFragment fragment = new MoreBannerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_banner_more, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		text = restoreText(savedInstanceState);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Each CRLF pair is removed rather than turned into a space, e.g. "a\r\nb" becomes "ab";
		// line breaks must come from tags.
		text = text.replaceAll("\\r\\n","");
		text = formatListTags(text);
		// Renaming runs before unescaping, so a list written with escaped tags such as &lt;ul&gt;
		// keeps its plain names and goes to the default parser. API 24 and up use the flagged
		// fromHtml with legacy mode.
		if (Build.VERSION.SDK_INT >= 24) {
				textView.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(text), Html.FROM_HTML_MODE_LEGACY, null, new UlOlTagHandler()), TextView.BufferType.SPANNABLE);
		} else {
				textView.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(text), null, new UlOlTagHandler()), TextView.BufferType.SPANNABLE);
		}
	}

	private String formatListTags(String input){
		if (input == null){
			return null;
		}
		// Renamed tags are unknown to the built-in parser, which passes them to the tag handler;
		// matching is case-sensitive, so "<UL>" is left as it is.
		return input.replaceAll("<ul","<UL-CUSTOM").replaceAll("</ul>","</UL-CUSTOM>").replaceAll("<ol","<OL-CUSTOM").replaceAll("</ol>","</OL-CUSTOM>").replaceAll("<li","<LI-CUSTOM").replaceAll("</li>","</LI-CUSTOM>");
	}

	private String restoreText(Bundle savedState) {
		String text = null;
		if (savedState != null) {
			text = savedState.getString("MORE_BANNER_FRAGMENT_TEXT");
		}
		// An empty saved text falls back to the arguments; a null result becomes "" so the later
		// replaceAll calls cannot throw.
		if (TextUtils.isEmpty(text)) {
			Bundle args = getArguments();
			if (args != null) {
				text = args.getString("MORE_BANNER_FRAGMENT_TEXT");
			}
		}
		return text != null ? text : "";
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("MORE_BANNER_FRAGMENT_TEXT", text);
	}

	public static class OnEventBannerMore {
		private final String title;
		private final String body;

		public OnEventBannerMore(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String getTitle(){
			return this.title;
		}

		public String getBody() {
			return body;
		}
	}



	/**
	 * A new handler is created for each render, so its list state starts fresh every time.
	 */
	public class UlOlTagHandler implements Html.TagHandler {

		private boolean inOrderedList = false;
		/**
		 * Reset to 1 at each opening ordered list.
		 */
		private int itemIndex = 1;

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
							  XMLReader xmlReader) {
			// Closing either list type appends a newline after its last item.
			if((tag.equals("UL-CUSTOM")||tag.equals("OL-CUSTOM")) && !opening){
				output.append("\n");
			}
			if(tag.equals("UL-CUSTOM") && opening) {
				inOrderedList = false;
			}
			if(tag.equals("OL-CUSTOM") && opening) {
				inOrderedList = true;
				itemIndex = 1;
			}
			// Unordered items get a newline, tab, bullet and four tabs; ordered items get e.g.
			// "\n\t2." plus three tabs, and the counter moves on to 3.
			if (tag.equals("LI-CUSTOM") && opening && !inOrderedList) {
				if (Build.VERSION.SDK_INT >= 24) {
					output.append("\n\t"+Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_LEGACY));
				}else {
					output.append("\n\t"+Html.fromHtml("&#8226;"));
				}
				output.append("\t\t\t\t");
			}
			if (tag.equals("LI-CUSTOM") && opening && inOrderedList){
				output.append("\n\t"+itemIndex+".");
				output.append("\t\t\t");
				itemIndex ++;
			}
		}

	}

}
