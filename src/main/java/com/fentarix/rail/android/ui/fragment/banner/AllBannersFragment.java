/*
 * Lists top banners in a recycler and lets the user dismiss all of them at once. The list is taken
 * from the field already held, then the saved instance state, then the fragment arguments.
 * onResume can also recover it from a bundle kept by the host HomeActivity, which onPause fills.
 * Read more shows MoreBannerFragment, and confirming the clear-all dialog marks each banner
 * dismissed and pops the back stack.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.banner.adapters.AllBannersRecyclerAdapter;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.dialog.DismissMessagesDialogFragment;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;

public class AllBannersFragment extends BaseFragment implements DismissMessagesDialogFragment.Callbacks {

	@InjectView(R.id.top_banner_widget_recycler) RecyclerView bannerRecycler;
	/**
	 * Binding skips all work while this is null.
	 */
	private ArrayList<TopBanner> banners;
	private AllBannersRecyclerAdapter adapter;


	public static AllBannersFragment newInstance(ArrayList<TopBanner> banners) {
		AllBannersFragment fragment = new AllBannersFragment();

		Bundle args = new Bundle();
		// The same key is used for the arguments, the saved state and the bundle kept by the
		// activity.
		args.putParcelableArrayList("ALL_BANNER_FRAGMENT_BANNERS_LIST", banners);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_all_top_banner, container, false);
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		banners = restoreBanners(savedInstanceState);
		bindBanners();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only when attached to a compat activity; the list is taken from the activity's bundle if
		// onViewCreated restored nothing.
		if (mAppCompatActivity != null) {
			mAppCompatActivity.getSupportActionBar().setTitle(getResources().getString(R.string.top_banner_all_messages_text));
			if(banners== null){
				HomeActivity activity = (HomeActivity) getActivity();
				Bundle args = activity.getSavedState();
				if (args != null) {
					this.banners = args.getParcelableArrayList("ALL_BANNER_FRAGMENT_BANNERS_LIST");
				}
			}
			// Rebinds on every resume, creating a new adapter and layout manager each time.
			bindBanners();
		}


	}

	@Override
	public void onPause() {
		super.onPause();
		// Hands the current list to the host activity so a later onResume can recover it when no
		// state was restored.
		Bundle b = new Bundle();
		b.putParcelableArrayList("ALL_BANNER_FRAGMENT_BANNERS_LIST", banners);
		((HomeActivity)getActivity()).setSavedState(b);
	}

	private void bindBanners() {
		if (banners != null) {
			adapter = new AllBannersRecyclerAdapter(this);
			LinearLayoutManager llm = new LinearLayoutManager(getContext());
			bannerRecycler.setLayoutManager(llm);
			adapter.setBanners(banners);
			bannerRecycler.setAdapter(adapter);
		}

	}

	private ArrayList<TopBanner> restoreBanners(Bundle savedState) {
		// A list already held in the field wins over saved state and arguments.
		ArrayList<TopBanner> banners = this.banners;
		if (banners == null && savedState != null) {
			banners = savedState.getParcelableArrayList("ALL_BANNER_FRAGMENT_BANNERS_LIST");
		}
		if (banners == null) { // No banners held yet: take them from the arguments
			Bundle args = getArguments();
			if (args != null) {
				banners = args.getParcelableArrayList("ALL_BANNER_FRAGMENT_BANNERS_LIST");
			}
		}
		return banners;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("ALL_BANNER_FRAGMENT_BANNERS_LIST", banners);
	}


	public void openBannerMore(String title, String text, String eventLabel) {
		if (mAppCompatActivity != null) {
			mAppCompatActivity.getSupportActionBar().setTitle(title);
			Analytics.DynamicBannerEvent.send("DynamicBannerReadMore", eventLabel);
			// The title goes to the action bar and the label to analytics; only the text reaches
			// the detail fragment.
			getNavigationController().navigateTo(MoreBannerFragment.newInstance(text), getTag(), true);
		}
	}

	public void showClearAllDialog() {
		final DismissMessagesDialogFragment dialogFragment = DismissMessagesDialogFragment.newInstance(R.string.top_banner_dialog_clear_all_title,
				R.string.top_banner_dialog_clear_all_message);
		// Confirmation is handled in onDismissConfirmed, which this fragment implements as the
		// dialog's callbacks.
		dialogFragment.show(getChildFragmentManager(), DismissMessagesDialogFragment.TAG);
	}

	@Override
	public void onDismissConfirmed() {
		if (banners != null) {

			// Each banner is marked dismissed by its id; the analytics event and back-stack pop
			// still run when the list is null.
			for (int i = 0; i < banners.size(); i++) {
				TopBannerDataHelper.setDismissed(getContext(), banners.get(i).getId(), true);
			}
		}
		Analytics.DynamicBannerEvent.send("DynamicBannerDismissAll");
		getNavigationController().popBackStack();
	}

}
