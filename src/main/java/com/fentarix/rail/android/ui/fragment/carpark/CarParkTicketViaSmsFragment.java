/*
 * Screen for buying a car park ticket by text message. newInstance stores the CarPark in the
 * arguments and onCreate reads it back. The bound view fields must be set before onViewCreated
 * wires the two buttons. The purchase button builds the message and starts an SMS intent, while
 * the other button moves to the phone purchase screen with the same CarPark. The chosen duration
 * survives recreation as a saved int.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.IntentUtils;
import com.londonmidland.ontrack.R;

public class CarParkTicketViaSmsFragment extends BaseFragment {

    protected RadioButton oneDayRadioButton;
    protected RadioButton oneWeekRadioButton;
    protected Button purchaseButton;
    protected Button registerAndPurchaseButton;
    protected EditText creditCardSecurityNumberEt;
    private CarPark carPark;

    public static CarParkTicketViaSmsFragment newInstance(CarPark carPark) {

        CarParkTicketViaSmsFragment fragment = new CarParkTicketViaSmsFragment();
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads, and the CarPark goes in as a Parcelable so
        // the recreated fragment gets it back from its arguments.
        bundle.putParcelable("car_park", carPark);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final View.OnClickListener smsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Joins the words with single spaces. For example, security number 123 with one day
            // checked and car park code ABC gives "park 123 801 ABC". Any other state, including
            // neither button checked, sends 901 instead.
            StringBuilder message = new StringBuilder()
                    .append("park")
                    .append(' ')
                    .append(creditCardSecurityNumberEt.getText().toString())
                    .append(' ');
            if (oneDayRadioButton.isChecked()) message.append("801");
            else message.append("901");
            message.append(' ')
                    .append(carPark.getCode());

            Intent intent = IntentUtils.createSmsIntent(carPark.getSmsNumber(), message.toString());
            mAppCompatActivity.startActivity(intent);
        }
    };

    private final View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getNavigationController()
                    .navigateTo(CarParkTicketViaPhoneFragment.newInstance(carPark), null, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        carPark = args.getParcelable("car_park");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_park_ticket_via_sms, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        purchaseButton.setOnClickListener(smsClickListener);
        registerAndPurchaseButton.setOnClickListener(phoneClickListener);

        //restore checked radio button state
        if (null != savedInstanceState) {
            // 0 means one day and 1 means one week, as written by onSaveInstanceState, and a
            // missing key also reads as 0. Setting both buttons explicitly leaves exactly one of
            // them checked.
            int position = savedInstanceState.getInt("checked_radio_button");
            oneDayRadioButton.setChecked(position == 0);
            oneWeekRadioButton.setChecked(position == 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mAppCompatActivity.getSupportActionBar().setTitle(getString(R.string.purchase_via_sms));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("csv", "");
        outState.putInt("checked_radio_button", oneDayRadioButton.isChecked() ? 0 : 1);
    }
}
