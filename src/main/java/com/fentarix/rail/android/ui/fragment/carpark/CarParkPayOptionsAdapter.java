/*
 * Shows the payment option labels and enables each row by its position from the car park's flags:
 * row 0 is web, row 1 is SMS, which also needs telephony on the device, and every other row is
 * phone. getView greys out the label of a disabled row, so a row's look matches whether it can be
 * clicked. The caller's options array must follow this order.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentarix.rail.android.io.model.nre.CarPark;
import com.fentarix.rail.android.util.DeviceUtils;

public class CarParkPayOptionsAdapter extends ArrayAdapter<String> {

    private final CarPark park;
    private final int textViewId;
    private final boolean supportsPhone;

    public CarParkPayOptionsAdapter(final Context context, final int resourceViewId, final int textViewId,
                                    final String[] options, final CarPark park) {
        super(context, resourceViewId, textViewId, options);
        this.park = park;
        this.textViewId = textViewId;
        // Telephony is checked once here, not on each bind.
        this.supportsPhone = DeviceUtils.hasTelephony(context);
    }

    @Override
    public boolean isEnabled(final int position) {
        boolean isEnabled = true;

        if (position == 0) {
            isEnabled = park.isPayByWeb();
        } else if (position == 1) {
            isEnabled = park.isPayBySms() && supportsPhone;
        } else {
            isEnabled = park.isPayByPhone();
        }

        return isEnabled;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        // The base class binds the label. The text view's enabled state is then set on every bind,
        // because recycled rows may carry the previous state.
        final View itemView = super.getView(position, view, parent);
        final TextView textView = (TextView) itemView.findViewById(textViewId);
        textView.setEnabled(isEnabled(position));
        return itemView;
    }
}
