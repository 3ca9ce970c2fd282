/*
 * Shows the payment options for one car park and acts on the tapped one. Row 0 opens the car
 * park's URL in a browser behind a leaving-app warning dialog. Row 1 opens the SMS ticket screen,
 * and every other row opens the phone ticket screen. Row positions follow the car_park_pay_options
 * array, and CarParkPayOptionsAdapter disables the options the car park lacks, so the click
 * listener doesn't check them again. Each choice is logged as an analytics event before it acts.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.ui.fragment.dialog.LeavingAppWarningDialogFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;

public class CarParkPayOptionsFragment extends BaseListFragment {

    private CarPark park;
    private String[] payOptions;

    /**
     * The car park travels in the arguments as a parcelable under "car_park", so onCreate can read
     * it back after the fragment is recreated.
     */
    public static CarParkPayOptionsFragment newInstance(final CarPark carPark) {
        CarParkPayOptionsFragment f = new CarParkPayOptionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("car_park", carPark);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.park = getArguments().getParcelable("car_park");
        this.payOptions = getResources().getStringArray(R.array.car_park_pay_options);
    }

    @Override
    public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        final CarParkPayOptionsAdapter payOptionsAdapter = new CarParkPayOptionsAdapter(getActivity(),
                R.layout.element_car_park_pay_options,
                R.id.car_park_pay_option, payOptions, park);
        final ListView listView = getListView();
        listView.setAdapter(payOptionsAdapter);

        // The options come from local resources with no loading step, so the list is shown at
        // once.
        this.setListShown(true);
        listView.setOnItemClickListener(this.itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume, so returning from a ticket screen puts the car park's
        // name back.
        mAppCompatActivity.getSupportActionBar().setTitle(park.getName());
    }

    @Override
    protected CharSequence getEmptyText() {
        return null;
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
            // Positions must match CarParkPayOptionsAdapter.isEnabled: 0 web, 1 SMS, and any other
            // position phone.
            if (i == 0) {
                Analytics.CarParkEvent.send("BuyTicketWeb");
                final Intent intent = IntentUtils.createBrowserIntent(park.getUrl());
                LeavingAppWarningDialogFragment.show(CarParkPayOptionsFragment.this, intent, R.string.dialog_leaving_app_title,
                        R.string.dialog_leaving_app_message);
            } else if (i == 1) {
                Analytics.CarParkEvent.send("BuyTicketSMS");
                getNavigationController().showFragment(CarParkTicketViaSmsFragment.newInstance(park), null, true);
            } else {
                Analytics.CarParkEvent.send("BuyTicketPhone");
                getNavigationController().showFragment(CarParkTicketViaPhoneFragment.newInstance(park), null, true);
            }
        }
    };
}
