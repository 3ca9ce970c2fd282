/*
 * Lists the fields of a form in enum order, each with a hint string resource, an Android input
 * type and a view type number. The two constructors differ only in whether a hint and an input
 * type are supplied. Items built with just a view type get zero for both. Consumers read the three
 * public final fields directly, and the enum has no behaviour of its own.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.text.InputType;

import com.londonmidland.ontrack.R;

public enum DelayRepayItem {
  /**
   * Built with only a view type, so hintResId and inputType are zero; the same holds for
   * TICKET_TYPE, REASON and DELAY.
   */
  TITLE (5),
  /**
   * Person-name text with auto-correct and each word capitalised; LAST_NAME uses the same flags.
   */
  FIRST_NAME (R.string.delay_repay_form_hint_first_name,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
      5),
  LAST_NAME (R.string.delay_repay_form_hint_last_name,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
      5),
  ADDRESS_1 (R.string.delay_repay_form_hint_address_1,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
      5),
  ADDRESS_2 (R.string.delay_repay_form_hint_address_2,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
      5),
  TOWN (R.string.delay_repay_form_hint_town,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
      5),
  COUNTY (R.string.delay_repay_form_hint_county,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
      5),
  /**
   * Capitalises every character and turns off suggestions.
   */
  POSTCODE (R.string.delay_repay_form_hint_postcode,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
      5),
  PHONE_NUMBER (R.string.delay_repay_form_hint_phone,
      InputType.TYPE_CLASS_PHONE,
      5),
  EMAIL (R.string.delay_repay_form_hint_email,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE,
      6),
  TICKET_TYPE (5),
  PHOTOCARD (R.string.delay_repay_form_hint_photocard,
      InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
      5),
  PRICE (R.string.delay_repay_form_hint_price,
      InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
      6),
  /**
   * TYPE_NULL gives plain non-editable input; FROM, TO, DATE, DEPART and ARRIVAL all share it.
   */
  FROM (R.string.delay_repay_form_hint_from,
      InputType.TYPE_NULL,
      6),
  TO (R.string.delay_repay_form_hint_to,
      InputType.TYPE_NULL,
      6),
  DATE (R.string.delay_repay_form_hint_date,
      InputType.TYPE_NULL,
      6),
  DEPART (R.string.delay_repay_form_hint_depart,
      InputType.TYPE_NULL,
      6),
  ARRIVAL (R.string.delay_repay_form_hint_arrival,
      InputType.TYPE_NULL,
      6),
  REASON (6),
  DELAY (6),
  ;

  public final int hintResId;
  public final int inputType;
  /**
   * Holds only 5 or 6 here: EMAIL, PRICE and every item from FROM onward use 6, and all the others
   * use 5.
   */
  public final int viewType;

  /**
   * Zero is never a valid resource id, so a zero hintResId means the item has no hint.
   */
  DelayRepayItem(final int viewType) {
    this.hintResId = 0;
    this.inputType = 0;
    this.viewType = viewType;
  }

  DelayRepayItem(final int hintResId, final int inputType, final int viewType) {
    this.hintResId = hintResId;
    this.inputType = inputType;
    this.viewType = viewType;
  }
}
