/*
 * Binds CarParkTicketViaSmsFragment's five view fields to views in the inflated layout by id.
 * inject looks up each id with findRequiredView and then converts it with castView to the field's
 * declared type, so a missing id fails during inject instead of leaving a null field. reset sets
 * the same five fields back to null so the fragment holds no views after they go away.
 */
package com.fentarix.rail.android.ui.fragment.carpark;

import android.view.View;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

// Generated code from Butter Knife. Do not modify!
public class CarParkTicketViaSmsFragment$$ViewInjector<T extends CarParkTicketViaSmsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_park_credit_card_security_number_et, "field 'mCreditCardSecurtyNumber'");
    target.creditCardSecurityNumberEt = finder.castView(view, R.id.car_park_credit_card_security_number_et, "field 'mCreditCardSecurtyNumber'");
    view = finder.findRequiredView(source, R.id.car_park_sms_one_day_rb, "field 'mOneDayRadioButton'");
    target.oneDayRadioButton = finder.castView(view, R.id.car_park_sms_one_day_rb, "field 'mOneDayRadioButton'");
    view = finder.findRequiredView(source, R.id.car_park_sms_one_week, "field 'mOneWeekRadioButton'");
    target.oneWeekRadioButton = finder.castView(view, R.id.car_park_sms_one_week, "field 'mOneWeekRadioButton'");
    view = finder.findRequiredView(source, R.id.car_park_sms_call_btn, "field 'mPurchaseBtn'");
    target.purchaseButton = finder.castView(view, R.id.car_park_sms_call_btn, "field 'mPurchaseBtn'");
    view = finder.findRequiredView(source, R.id.car_park_purchase_and_register_by_phone_btn, "field 'mRegisterAndPurchaseBtn'");
    target.registerAndPurchaseButton = finder.castView(view, R.id.car_park_purchase_and_register_by_phone_btn, "field 'mRegisterAndPurchaseBtn'");
  }

  /**
   * Clears exactly the fields that inject sets, in the same order, so both lists must change
   * together whenever a bound view is added or removed.
   */
  @Override public void reset(T target) {
    target.creditCardSecurityNumberEt = null;
    target.oneDayRadioButton = null;
    target.oneWeekRadioButton = null;
    target.purchaseButton = null;
    target.registerAndPurchaseButton = null;
  }
}
