/*
 * Binds the views of the delay repay form layout to the fields of a DelayRepayFragment, wires up
 * its send button, and later clears those fields again. inject looks up each view by resource id
 * inside source through the ButterKnife finder, casts it to the field's declared type and stores
 * it on the target. reset nulls the same fields. Both methods work on the same 28 target fields,
 * and the fragment's own setup code reads those fields, so it relies on inject having run after
 * the form layout was inflated.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class DelayRepayFragment$$ViewInjector<T extends DelayRepayFragment> implements ButterKnife.Injector<T> {
  /**
   * The lookups run in layout order. Each findRequiredView call makes ButterKnife raise an error
   * naming the quoted field when source has no view with that id, so a layout missing any of these
   * ids fails here instead of leaving a null field. castView then fits the found view to the
   * field's type and uses the same description if the type does not match.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delay_repay_scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.delay_repay_scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_your_details, "field 'mYourDetailsText'");
    target.mYourDetailsText = finder.castView(view, R.id.delay_repay_form_your_details, "field 'mYourDetailsText'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_title, "field 'mTitleSpinner'");
    target.mTitleSpinner = finder.castView(view, R.id.delay_repay_form_title, "field 'mTitleSpinner'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_first_name, "field 'mFirstNameEdit'");
    target.mFirstNameEdit = finder.castView(view, R.id.delay_repay_form_first_name, "field 'mFirstNameEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_last_name, "field 'mLastNameEdit'");
    target.mLastNameEdit = finder.castView(view, R.id.delay_repay_form_last_name, "field 'mLastNameEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_contact_details, "field 'mContactDetailsText'");
    target.mContactDetailsText = finder.castView(view, R.id.delay_repay_form_contact_details, "field 'mContactDetailsText'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_address_line_1, "field 'mAddress1Edit'");
    target.mAddress1Edit = finder.castView(view, R.id.delay_repay_form_address_line_1, "field 'mAddress1Edit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_address_line_2, "field 'mAddress2Edit'");
    target.mAddress2Edit = finder.castView(view, R.id.delay_repay_form_address_line_2, "field 'mAddress2Edit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_town, "field 'mTownEdit'");
    target.mTownEdit = finder.castView(view, R.id.delay_repay_form_town, "field 'mTownEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_county, "field 'mCountyEdit'");
    target.mCountyEdit = finder.castView(view, R.id.delay_repay_form_county, "field 'mCountyEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_postcode, "field 'mPostcodeEdit'");
    target.mPostcodeEdit = finder.castView(view, R.id.delay_repay_form_postcode, "field 'mPostcodeEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_phone_number, "field 'mPhoneNumberEdit'");
    target.mPhoneNumberEdit = finder.castView(view, R.id.delay_repay_form_phone_number, "field 'mPhoneNumberEdit'");
    // The divider fields are declared as plain View, so the found view is stored without a cast.
    // The fragment only toggles their visibility together with the phone, photocard, arrival and
    // reason rows.
    view = finder.findRequiredView(source, R.id.delay_repay_form_phone_number_divider, "field 'mPhoneDividerEdit'");
    target.mPhoneDividerEdit = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_email, "field 'mEmailEdit'");
    target.mEmailEdit = finder.castView(view, R.id.delay_repay_form_email, "field 'mEmailEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_ticket_details, "field 'mTicketDetailsText'");
    target.mTicketDetailsText = finder.castView(view, R.id.delay_repay_form_ticket_details, "field 'mTicketDetailsText'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_ticket_type, "field 'mTicketTypeSpinner'");
    target.mTicketTypeSpinner = finder.castView(view, R.id.delay_repay_form_ticket_type, "field 'mTicketTypeSpinner'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_photo_card_id, "field 'mPhotocardIDEdit'");
    target.mPhotocardIDEdit = finder.castView(view, R.id.delay_repay_form_photo_card_id, "field 'mPhotocardIDEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_photo_card_id_divider, "field 'mPhotocardIDDivider'");
    target.mPhotocardIDDivider = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_price, "field 'mPriceEdit'");
    target.mPriceEdit = finder.castView(view, R.id.delay_repay_form_price, "field 'mPriceEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_date, "field 'mDateEdit'");
    target.mDateEdit = finder.castView(view, R.id.delay_repay_form_date, "field 'mDateEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_depart_time, "field 'mDepartEdit'");
    target.mDepartEdit = finder.castView(view, R.id.delay_repay_form_depart_time, "field 'mDepartEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_arrival_time, "field 'mArrivalEdit'");
    target.mArrivalEdit = finder.castView(view, R.id.delay_repay_form_arrival_time, "field 'mArrivalEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_arrival_time_divider, "field 'mArrivalEditDivider'");
    target.mArrivalEditDivider = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_from, "field 'mFromStationEdit'");
    target.mFromStationEdit = finder.castView(view, R.id.delay_repay_form_from, "field 'mFromStationEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_to, "field 'mToStationEdit'");
    target.mToStationEdit = finder.castView(view, R.id.delay_repay_form_to, "field 'mToStationEdit'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_reason, "field 'mReasonSpinner'");
    target.mReasonSpinner = finder.castView(view, R.id.delay_repay_form_reason, "field 'mReasonSpinner'");
    view = finder.findRequiredView(source, R.id.delay_repay_form_reason_divider, "field 'mReasonSpinnerDivider'");
    target.mReasonSpinnerDivider = view;
    view = finder.findRequiredView(source, R.id.delay_repay_form_delay, "field 'mDelaySpinner'");
    target.mDelaySpinner = finder.castView(view, R.id.delay_repay_form_delay, "field 'mDelaySpinner'");
    // No field holds the send button. The view is fetched only to attach a listener, but it is
    // still required, so the layout must contain it.
    view = finder.findRequiredView(source, R.id.delay_repay_form_button, "method 'onClickSendButton'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a fast double tap
    // reaches sendEmail once instead of starting the email intent twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          // Passes the clicked button on to sendEmail, which ignores the view and builds the
          // message from the fragment's model.
          target.sendEmail(view);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the fragment keeps no references into a torn-down
   * view hierarchy. The send button's click listener stays on the button itself and is not touched
   * here.
   */
  @Override public void reset(T target) {
    target.mScrollView = null;
    target.mYourDetailsText = null;
    target.mTitleSpinner = null;
    target.mFirstNameEdit = null;
    target.mLastNameEdit = null;
    target.mContactDetailsText = null;
    target.mAddress1Edit = null;
    target.mAddress2Edit = null;
    target.mTownEdit = null;
    target.mCountyEdit = null;
    target.mPostcodeEdit = null;
    target.mPhoneNumberEdit = null;
    target.mPhoneDividerEdit = null;
    target.mEmailEdit = null;
    target.mTicketDetailsText = null;
    target.mTicketTypeSpinner = null;
    target.mPhotocardIDEdit = null;
    target.mPhotocardIDDivider = null;
    target.mPriceEdit = null;
    target.mDateEdit = null;
    target.mDepartEdit = null;
    target.mArrivalEdit = null;
    target.mArrivalEditDivider = null;
    target.mFromStationEdit = null;
    target.mToStationEdit = null;
    target.mReasonSpinner = null;
    target.mReasonSpinnerDivider = null;
    target.mDelaySpinner = null;
  }
}
