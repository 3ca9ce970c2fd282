/*
 * Hosts a pager with one DateAndTimePickerFragment page per DateTimePickerType. The journey Time
 * arrives through the arguments, and the adapter gives each page the Time value that matches its
 * type. On first creation, selectInitialPage opens the first page whose time is set. A child
 * page's selection comes back through onDateTimeSelected. That method forwards it to the target
 * fragment set in newInstance and then pops this fragment off the back stack.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.londonmidland.ontrack.R;

public class DateTimePickerParentFragment extends BaseViewPagerFragment
		implements DateAndTimePickerFragment.DateTimeSelectedCallback {

	private Time journeyTime;

	/**
	 * The generic bound makes the callback both a Fragment and a DateTimeSelectedCallback, so it
	 * can be set as the target fragment that receives the result.
	 */
	public static final <T extends Fragment & DateAndTimePickerFragment.DateTimeSelectedCallback>
	DateTimePickerParentFragment newInstance(Time journeyTime, T callback) {
		DateTimePickerParentFragment fragment = new DateTimePickerParentFragment();

		Bundle bundle = new Bundle(1);
		bundle.putParcelable("extra_journey_time", journeyTime);
		fragment.setArguments(bundle);

		fragment.setTargetFragment(callback, 0);
		return fragment;
	}

	/*---------------------------*
     * Fragment
     *---------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// journeyTime is assigned before super.onCreate, so it is already set when the base
		// class's onCreate runs.
		journeyTime = getArguments().getParcelable("extra_journey_time");

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only on first creation, so a pager position restored after recreation is not overridden.
		if (savedInstanceState == null)
			selectInitialPage(journeyTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAppCompatActivity != null)
			mAppCompatActivity.getSupportActionBar().setTitle(R.string.date_time_picker_title);
	}

	@Override
	public void onDateTimeSelected(DateAndTimePickerFragment.DateTimePickerType pickerType, long millis) {
		// Forwards the result, and fails loudly if no suitable target was set.
		if (getTargetFragment() instanceof DateAndTimePickerFragment.DateTimeSelectedCallback) {
			((DateAndTimePickerFragment.DateTimeSelectedCallback) getTargetFragment())
					.onDateTimeSelected(pickerType, millis);
		} else {
			throw new IllegalStateException("This Fragment has no TargetFragment with DataTimeSelectedCallback");
		}

		// Closes this picker once the result has been delivered.
		getTopFragmentManager().popBackStack();
	}

	/**
	 * Creates the adapter holding one picker page per picker type
	 */
	@Override
	protected FragmentStatePagerAdapter createPagerAdapter() {
		return new DateTimePickerFragmentAdapter(getChildFragmentManager(), getActivity(), journeyTime);
	}

	/*---------------------------*
     * Methods
     *---------------------------*/
	private void selectInitialPage(Time journeyTime) {
		// The page order matches getTimeForType: estimated to 0, scheduled to 1, actual to 2,
		// forecast to 3. With estimated 0 and scheduled 5000 this gives page 1, and with all four
		// at zero it falls back to page 0.
		if (journeyTime != null) {
			int page;
			if (journeyTime.getEstimatedTime() > 0)
				page = 0;
			else if (journeyTime.getScheduledTime() > 0)
				page = 1;
			else if (journeyTime.getActualTime() > 0)
				page = 2;
			else if (journeyTime.getForecastTime() > 0)
				page = 3;
			else
				page = 0;

			selectPage(page, false);
		}
	}

	/*---------------------------*
     * Inner Classes
     *---------------------------*/
	/**
	 * Adapter that creates a picker fragment for each picker type
	 */
	static class DateTimePickerFragmentAdapter extends FragmentStatePagerAdapter
			implements BaseViewPagerFragment.IconPagerAdapter {

		private final Context context;
		private final Time journeyTime;

		public DateTimePickerFragmentAdapter(FragmentManager fm, Context context, Time journeyTime) {
			super(fm);
			this.context = context;
			this.journeyTime = journeyTime;
		}

		@Override
		public Fragment getItem(int position) {
			// With no journeyTime every page gets 0, which the picker treats as keeping the
			// current time.
			return DateAndTimePickerFragment.newInstance(
					DateAndTimePickerFragment.DateTimePickerType.values()[position], getTimeForType(position));
		}

		private final long getTimeForType(int position) {
			long time = 0;
			if (journeyTime != null) {
				DateAndTimePickerFragment.DateTimePickerType type = DateAndTimePickerFragment.DateTimePickerType.values()[position];
			switch (type) {
					case LEAVING:
				time = journeyTime.getEstimatedTime();
						break;
					case ARRIVING:
				time = journeyTime.getScheduledTime();
						break;
					case FIRST:
				time = journeyTime.getActualTime();
						break;
					case LAST:
				time = journeyTime.getForecastTime();
						break;
				}
			}
			return time;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title array must have at least as many entries as getCount returns.
			return this.context.getResources().
					getStringArray(R.array.date_time_picker_title_array)[position];
		}

		@Override
		public int getCount() {
			// One page for each of the four picker types.
			return DateAndTimePickerFragment.DateTimePickerType.values().length;
		}

		@Override
		public int getIconResId(int position) {
			return DateAndTimePickerFragment.DateTimePickerType.values()[position].iconResId;
		}
	}
}
