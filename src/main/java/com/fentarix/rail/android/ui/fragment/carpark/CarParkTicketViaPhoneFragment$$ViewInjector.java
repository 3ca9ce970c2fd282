/*
 * Binds the three views of the phone ticket screen into the fragment's package-private fields
 * through ButterKnife's Finder, and reset sets the same fields back to null so no views are held
 * after release.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class CarParkTicketViaPhoneFragment$$ViewInjector<T extends CarParkTicketViaPhoneFragment>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T t, Object object) {
        // findRequiredView throws with the given description when the id is absent from the
        // source, so a missing view fails at binding and not later as a null field.
        t.nameView = (TextView) finder.castView((View) finder.findRequiredView(object, R.id.car_park_name, "field 'mCarParkName'"), R.id.car_park_name, "field 'mCarParkName'");
        t.codeView = (TextView) finder.castView((View) finder.findRequiredView(object, R.id.car_park_code, "field 'mCarParkCode'"), R.id.car_park_code, "field 'mCarParkCode'");
        t.callButton = (Button) finder.castView((View) finder.findRequiredView(object, R.id.car_park_phone_call_btn, "field 'mCallBtn'"), R.id.car_park_phone_call_btn, "field 'mCallBtn'");
    }

    public void reset(T t) {
        t.nameView = null;
        t.codeView = null;
        t.callButton = null;
    }
}
