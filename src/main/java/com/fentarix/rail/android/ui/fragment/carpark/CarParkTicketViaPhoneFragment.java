/*
 * Shows how to buy a car park ticket by phone. It shows the car park's name in a formatted label
 * and its code, and has a button that calls its phone number. The car park arrives as a parcelable
 * argument and is read in onCreate. The three view fields must be bound before onViewCreated fills
 * them.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;

public class CarParkTicketViaPhoneFragment extends BaseFragment {

    TextView nameView;
    TextView codeView;
    Button callButton;

    private CarPark park;

    /**
     * The key "car_park_key" must match the one onCreate reads.
     */
    public static CarParkTicketViaPhoneFragment newInstance(final CarPark carPark) {
        final CarParkTicketViaPhoneFragment fragment = new CarParkTicketViaPhoneFragment();
        final Bundle args = new Bundle();
        args.putParcelable("car_park_key", carPark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.park = getArguments().getParcelable("car_park_key");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_park_ticket_via_phone, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String name = park.getName();
        // The name goes into the location_code_for_format string, and the code has its own view.
        nameView.setText(String.format(getString(R.string.location_code_for_format), name));
        codeView.setText(park.getCode());
        // The button text shows the number, so the user can still read it and dial it where no
        // call can start.
        callButton.setText(String.format(getString(R.string.call_format), park.getPhoneNumber()));
        callButton.setOnClickListener(callClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume, because the screens share the action bar.
        mAppCompatActivity.getSupportActionBar().setTitle(getString(R.string.purchase_via_phone));
    }

    private final View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The number is read when the button is tapped, from the car park loaded in onCreate.
            final Intent phoneCall = IntentUtils.createCallIntent(park.getPhoneNumber());
            try {
                mAppCompatActivity.startActivity(phoneCall);
            } catch (ActivityNotFoundException ignored) {
                // No dialler, as on a tablet: the number and code stay shown to call from a phone.
            }
        }
    };
}
