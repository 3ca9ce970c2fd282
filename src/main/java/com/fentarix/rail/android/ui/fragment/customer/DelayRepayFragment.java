/*
 * Shows a delay repay claim form, keeps its entries in a parcelable DelayRepayModel and hands the
 * finished claim to an email app. onCreate restores or creates the model, and onViewCreated fills
 * every widget from it and attaches shared listeners. After that, each text edit or spinner
 * selection calls saveForm, which copies the whole form back into the model. Date, time and
 * station fields open pickers instead of a keyboard, and their callbacks write the picked value
 * straight into the model and the field. The model and scroll position survive recreation through
 * onSaveInstanceState, and an OK result from the email app pops the fragment off the back stack.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.util.DelayRepayBuilder;
import com.fentarix.rail.android.util.FormUtils;
import com.fentarix.rail.android.util.IntentUtils;
import com.fentarix.rail.android.util.KeyboardUtils;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

public class DelayRepayFragment
    extends BaseFragment
    implements DatePickerDialogFragment.DatePickerCallback,
               TimePickerDialogFragment.TimePickerCallback,
               StationFragmentHelper.StationFragmentCallbacks
{
    /**
     * View fields assigned by DelayRepayFragment$$ViewInjector, which is why they are
     * package-private. They hold null until injection and again after reset.
     */
    ScrollView mScrollView;
    TextView mYourDetailsText;
    Spinner mTitleSpinner;
    EditText mFirstNameEdit;
    EditText mLastNameEdit;
    TextView mContactDetailsText;
    EditText mAddress1Edit;
    EditText mAddress2Edit;
    EditText mTownEdit;
    EditText mCountyEdit;
    EditText mPostcodeEdit;
    EditText mPhoneNumberEdit;
    View mPhoneDividerEdit;
    EditText mEmailEdit;
    TextView mTicketDetailsText;
    Spinner mTicketTypeSpinner;
    EditText mPhotocardIDEdit;
    View mPhotocardIDDivider;
    EditText mPriceEdit;
    EditText mDateEdit;
    EditText mDepartEdit;
    EditText mArrivalEdit;
    View mArrivalEditDivider;
    EditText mFromStationEdit;
    EditText mToStationEdit;
    Spinner mReasonSpinner;
    View mReasonSpinnerDivider;
    Spinner mDelaySpinner;

    /**
     * Runs the posted picker and station work. onResume resumes it and onPause pauses it, so those
     * updates follow the fragment's lifecycle.
     */
    protected final UiRunnableController uiRunner =
        new UiRunnableController(this);

    /**
     * Holds every form value. Setup reads from it and saveForm writes to it, and it is carried
     * across recreation in the saved-state bundle.
     */
    private DelayRepayModel repayModel;

    /**
     * Vertical scroll offset of mScrollView. It is recorded in onPause and onSaveInstanceState and
     * reapplied in onResume only when it is above zero.
     */
    private int scrollPos;

    /**
     * Child fragment for the claim photo. onViewCreated finds it by container id after recreation
     * or adds it fresh, and onActivityResult forwards results to it.
     */
    private DelayRepayPhotoFragment photoFragment = null;

    /**
     * One watcher instance is attached to every text field that setupTextField configures. Because
     * it is shared, previousText holds the last text seen from whichever field changed last, not a
     * value per field.
     */
    private final TextWatcher textWatcher = new TextWatcher()
    {
        private String previousText;

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start,
                                      int count,
                                      int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start,
                                  int before,
                                  int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Saves the whole form only when the new text differs from previousText, so an
            // unchanged repeat of the same text does not run saveForm again.
            if (!s.toString().equals(previousText))
            {
                previousText = s.toString();
                saveForm();
            }
        }
    };

    /**
     * Shared by all four spinners. Any selection runs a full saveForm, which reads every widget
     * and not only the spinner that changed.
     */
    private final AdapterView.OnItemSelectedListener spinnerListener =
        new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view,
                                       int position,
                                       long id)
            {
                saveForm();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };

    /**
     * Handles taps on the picker fields. Because isInput is false for them, these fields are
     * non-focusable and a tap arrives here instead of moving focus. The which codes 1 and 2 passed
     * to showTimePicker come back in onTimePicked to tell depart from arrival.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.equals(mFromStationEdit))
            {
                showStationPicker(StationsJourneyType.FROM_POP);
            }
            else if (v.equals(mToStationEdit))
            {
                showStationPicker(StationsJourneyType.TO_POP);
            }
            else if (v.equals(mDateEdit))
            {
                showDatePicker();
            }
            else if (v.equals(mDepartEdit))
            {
                showTimePicker(repayModel.departTime, 1);
            }
            else if (v.equals(mArrivalEdit))
            {
                showTimePicker(repayModel.arrivalTime, 2);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A restored bundle returns the model and scroll position under the same keys
        // onSaveInstanceState wrote.
        if (savedInstanceState != null)
        {
            repayModel = savedInstanceState.getParcelable("extra_delay_repay");
            scrollPos = savedInstanceState.getInt("extra_scroll_pos");
        }

        // Covers a first launch or a bundle without the model, so repayModel is non-null once
        // onCreate returns.
        if (repayModel == null)
        {
            repayModel = new DelayRepayModel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_delay_repay_new,
                                     container,
                                     false);
        return view;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Looking the child up first avoids adding a second photo fragment when the child manager
        // has already restored one. Only a missing child is created, seeded with the model's photo
        // uri.
        photoFragment = (DelayRepayPhotoFragment) getChildFragmentManager().findFragmentById(R.id.delay_repay_photo_fragment);
        if (photoFragment == null)
        {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            photoFragment = DelayRepayPhotoFragment.newInstance(repayModel.getPhotoUri());
            transaction.add(R.id.delay_repay_photo_fragment, photoFragment);
            transaction.commit();
        }

        mYourDetailsText.setText(R.string.delay_repay_form_title_your);
        setupSpinner(mTitleSpinner, DelayRepayItem.TITLE, repayModel.title);
        setupTextField(mFirstNameEdit, DelayRepayItem.FIRST_NAME, repayModel.firstName, true);
        setupTextField(mLastNameEdit, DelayRepayItem.LAST_NAME, repayModel.lastName, true);

        mContactDetailsText.setText(R.string.delay_repay_form_title_contact);
        setupTextField(mAddress1Edit, DelayRepayItem.ADDRESS_1, repayModel.address1, true);
        setupTextField(mAddress2Edit, DelayRepayItem.ADDRESS_2, repayModel.address2, true);
        setupTextField(mTownEdit, DelayRepayItem.TOWN, repayModel.town, true);
        setupTextField(mCountyEdit, DelayRepayItem.COUNTY, repayModel.county, true);
        setupTextField(mPostcodeEdit, DelayRepayItem.POSTCODE, repayModel.postcode, true);
        setupTextField(mEmailEdit, DelayRepayItem.EMAIL, repayModel.email, true);
        // Phone number, photocard and arrival rows go through bindTextField. It hides the field
        // and its divider when the model says the row does not apply, and in that case skips the
        // rest of the setup.
        bindTextField(mPhoneNumberEdit, mPhoneDividerEdit, DelayRepayItem.PHONE_NUMBER, repayModel.phoneNumber, true);

        mTicketDetailsText.setText(R.string.delay_repay_form_title_ticket);
        setupSpinner(mTicketTypeSpinner, DelayRepayItem.TICKET_TYPE, repayModel.ticketType);
        bindTextField(mPhotocardIDEdit, mPhotocardIDDivider, DelayRepayItem.PHOTOCARD, repayModel.photocardId, true);
        setupTextField(mPriceEdit, DelayRepayItem.PRICE, repayModel.getPriceText(), true);

        // Date, time and station fields pass isInput false. Inside setupTextField this makes them
        // non-focusable and turns them into picker launchers.
        setupTextField(mDateEdit, DelayRepayItem.DATE, repayModel.getDateText(), false);
        setupTextField(mDepartEdit, DelayRepayItem.DEPART, repayModel.getDepartTimeText(), false);
        bindTextField(mArrivalEdit, mArrivalEditDivider, DelayRepayItem.ARRIVAL, repayModel.getArrivalTimeText(), false);

        setupTextField(mFromStationEdit, DelayRepayItem.FROM, repayModel.fromStation, false);
        setupTextField(mToStationEdit, DelayRepayItem.TO, repayModel.toStation, false);

        // The reason spinner is set up only if the model needs a reason; otherwise it stays hidden
        // with its divider.
        bindSpinner(mReasonSpinner, mReasonSpinnerDivider, DelayRepayItem.REASON, repayModel.reason);
        setupSpinner(mDelaySpinner, DelayRepayItem.DELAY, repayModel.delay);

        FormUtils.linkFocusChain(mFirstNameEdit,
                                 mLastNameEdit,
                                 mAddress1Edit,
                                 mAddress2Edit,
                                 mTownEdit,
                                 mCountyEdit,
                                 mPostcodeEdit,
                                 mPhoneNumberEdit,
                                 mEmailEdit,
                                 mPhotocardIDEdit,
                                 mPriceEdit,
                                 mDateEdit,
                                 mDepartEdit,
                                 mFromStationEdit,
                                 mToStationEdit);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.customer_serv_deplay_repay);
        uiRunner.resume();

        // Restoring the scroll waits for the next pre-draw pass, when the form has been laid out
        // and scrollTo can take effect. The listener removes itself, so the jump happens once per
        // resume and later scrolling by the user is left alone.
        if (scrollPos > 0)
        {
            mScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @Override
                public boolean onPreDraw()
                {
                    mScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                    mScrollView.scrollTo(mScrollView.getScrollX(), scrollPos);
                    return true;
                }
            });
        }
    }

    @Override
    public void onPause()
    {
        uiRunner.pause();
        // Recorded here so that coming back from a picker or the email app puts the form back
        // where it was.
        scrollPos = mScrollView.getScrollY();

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra_delay_repay", repayModel);

        // Read fresh so the bundle holds the current offset rather than whatever the last pause
        // recorded.
        scrollPos = mScrollView.getScrollY();
        outState.putInt("extra_scroll_pos", scrollPos);
    }

    /**
     * Builds the claim email from the current model and starts it with request code 1, which
     * onActivityResult checks. When no installed app can handle the intent, a toast is shown
     * instead and nothing is started.
     */
    public void sendEmail(View view)
    {
        DelayRepayBuilder repayBuilder = new DelayRepayBuilder(repayModel);
        Intent intent = repayBuilder.buildEmailIntent(getActivity());

        if (!IntentUtils.isIntentResolvable(getActivity(), intent))
        {
            Toast
                .makeText(getActivity(),
                          "No email application found!",
                          Toast.LENGTH_SHORT)
                .show();
        }
        else
        {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the photo fragment before this fragment checks its own
        // code, so the photo fragment also sees request code 1 from the email.
        if (photoFragment != null)
        {
            photoFragment.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode)
        {
            case 1:
                // Only an OK result counts as a completed claim: it shows a toast and pops this
                // form off the top fragment manager's back stack. Any other result leaves the form
                // as it was, so the user can send again.
                if (resultCode == Activity.RESULT_OK)
                {
                    Toast
                        .makeText(getActivity(),
                                  "Delay repay form completed",
                                  Toast.LENGTH_SHORT)
                        .show();
                    getTopFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onDatePicked(long timestamp)
    {
        // The timestamp is stored before the field is set so that getDateText formats the new
        // value, not the old one.
        repayModel.date = timestamp;
        mDateEdit.setText(repayModel.getDateText());
        mDateEdit.clearFocus();
    }

    @Override
    public void onTimePicked(long timestamp,
                             int which)
    {
        // which is the code that showTimePicker passed on: 1 for depart and 2 for arrival. Any
        // other value is ignored.
        switch (which)
        {
            case 1:
                repayModel.departTime = timestamp;
                mDepartEdit.setText(repayModel.getDepartTimeText());
                mDepartEdit.clearFocus();
                break;
            case 2:
                repayModel.arrivalTime = timestamp;
                mArrivalEdit.setText(repayModel.getArrivalTimeText());
                mArrivalEdit.clearFocus();
                break;
        }
    }

    @Override
    public void onStationPicked(final StationsJourneyType type,
                                final RealTimeJourneyPlanRequest request)
    {
        // The update is applied through uiRunner, which onPause pauses and onResume resumes,
        // instead of touching the fields directly inside the callback.
        uiRunner.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (type)
                {
                    case FROM_POP:
                        // The request supplies a CRS code, and the name looked up from it is what
                        // is stored and shown. An empty or unknown code gives an empty string.
                        repayModel.fromStation = lookupStationName(request.getOrigin().getCrs());
                        mFromStationEdit.setText(repayModel.fromStation);
                        break;
                    case TO_POP:
                        repayModel.toStation = lookupStationName(request.getDestination().getCrs());
                        mToStationEdit.setText(repayModel.toStation);
                        break;
                }
            }
        });
    }

    public void setPhoto(Uri uri)
    {
        // Only the model is updated. The uri survives recreation through the model's parcel and
        // seeds a newly created photo fragment.
        repayModel.setPhotoUri(uri);
    }

    /**
     * Copies every widget back into the model. The shared text watcher and spinner listener call
     * it after any change, so the model tracks what is on screen. It does nothing while there is
     * no model.
     */
    private void saveForm()
    {
        if (repayModel != null)
        {
            repayModel.title = (String) mTitleSpinner.getSelectedItem();
            repayModel.firstName = FormUtils.getTextOrNull(mFirstNameEdit);
            repayModel.lastName = FormUtils.getTextOrNull(mLastNameEdit);

            repayModel.address1 = FormUtils.getTextOrNull(mAddress1Edit);
            repayModel.address2 = FormUtils.getTextOrNull(mAddress2Edit);
            repayModel.town = FormUtils.getTextOrNull(mTownEdit);
            repayModel.county = FormUtils.getTextOrNull(mCountyEdit);
            repayModel.postcode = FormUtils.getTextOrNull(mPostcodeEdit);
            repayModel.email = FormUtils.getTextOrNull(mEmailEdit);

            // Conditional values are read only when the model says the row applies. Otherwise the
            // row is hidden and the earlier model value is kept.
            if (repayModel.needsPhoneNumber())
            {
                repayModel.phoneNumber = FormUtils.getTextOrNull(mPhoneNumberEdit);
            }

            // The ticket spinner shows labels, but the model stores the entry at the same position
            // in a parallel values array. For example, position 2 stores values[2], so both arrays
            // must list ticket types in the same order.
            String[] values = getResources().getStringArray(R.array.delay_repay_ticket_type_list_values);
            repayModel.ticketType = values[mTicketTypeSpinner.getSelectedItemPosition()];

            if (repayModel.needsPhotocard())
            {
                repayModel.photocardId = FormUtils.getTextOrNull(mPhotocardIDEdit);
            }

            // setPrice takes the raw text. When the price field loses focus, its listener writes
            // the model's formatted price back into the field.
            repayModel.setPrice(FormUtils.getTextOrNull(mPriceEdit));

            repayModel.fromStation = lookupStationName(FormUtils.getTextOrNull(mFromStationEdit));
            repayModel.toStation = lookupStationName(FormUtils.getTextOrNull(mToStationEdit));

            if (repayModel.needsReason())
            {
                repayModel.reason = (String) mReasonSpinner.getSelectedItem();
            }

            repayModel.delay = (String) mDelaySpinner.getSelectedItem();
        }
    }

    /**
     * Pushes the station picker onto the navigation stack with this fragment as its target, so the
     * chosen station comes back through onStationPicked. type tells the picker whether the origin
     * or the destination is being chosen.
     */
    private void showStationPicker(StationsJourneyType type)
    {
        BaseFragment fragment = StationFragmentHelper.newInstanceForTarget(StationsParentFragment.class,
                                                                           type,
                                                                           StationPickerClient.DELAY_REPAY,
                                                                           null,
                                                                           false,
                                                                           this);

        getNavigationController().pushFragment(fragment, null, true);
    }

    /**
     * Posted through uiRunner. It dismisses any date picker already shown under the class-name
     * tag, then shows a new one seeded with the model's date.
     */
    private void showDatePicker()
    {
        uiRunner.post(new Runnable() {
            @Override
            public void run() {
                DatePickerDialogFragment.dismissExisting(getChildFragmentManager(),
                                                  DatePickerDialogFragment.class
                                                      .getSimpleName());

                DatePickerDialogFragment datePicker = DatePickerDialogFragment
                    .newInstance(repayModel.date);
                datePicker.show(getChildFragmentManager(),
                                       DatePickerDialogFragment.class
                                           .getSimpleName());
            }
        });
    }

    /**
     * Follows the same pattern as showDatePicker. which travels with the dialog and comes back in
     * onTimePicked to choose between the depart and arrival fields.
     */
    private void showTimePicker(final long timestamp,
                                final int which)
    {
        uiRunner.post(new Runnable() {
            @Override
            public void run() {
                TimePickerDialogFragment.dismissExisting(getChildFragmentManager(),
                                                   TimePickerDialogFragment.class.getSimpleName());

                TimePickerDialogFragment.newInstance(timestamp, which)
                    .show(getChildFragmentManager(),
                                     TimePickerDialogFragment.class
                                         .getSimpleName());
            }
        });
    }

    /**
     * When a picker field gains focus, this hides the keyboard and opens the same picker that
     * clickListener opens for a tap. Plain text items match no case and only hide the keyboard.
     */
    private void onFieldFocused(View view, final DelayRepayItem item)
    {
        KeyboardUtils.hideKeyboard(getActivity(), view);

        switch (item)
        {
            case FROM:
                showStationPicker(StationsJourneyType.FROM_POP);
                break;
            case TO:
                showStationPicker(StationsJourneyType.TO_POP);
                break;
            case DATE:
                showDatePicker();
                break;
            case DEPART:
                showTimePicker(repayModel.departTime, 1);
                break;
            case ARRIVAL:
                showTimePicker(repayModel.arrivalTime, 2);
                break;
        }
    }

    /**
     * Returns the station name for a CRS code, or an empty string when the code is null or empty
     * or the cache has no such station. Callers can therefore set the result on a field without a
     * null check.
     */
    private String lookupStationName(String crs)
    {
        String text = "";
        if (!TextUtils.isEmpty(crs))
        {
            Station station = StationLruCache.getInstance().getStationByCrs(crs, getActivity());
            text = (station != null ? station.getName() : "");
        }
        return text;
    }

    /**
     * Visibility is decided once, when the view is built: phone, photocard and arrival follow the
     * model's needs checks, and any other item is shown. A hidden field gets no tag, hint or
     * watcher, and saveForm skips phone and photocard through the same needs checks.
     */
    private void bindTextField(EditText editText, View dividerView,
                               DelayRepayItem item, String text, boolean isInput)
    {
        boolean isVisible = true;
        switch(item)
        {
            case PHONE_NUMBER:
                isVisible = repayModel.needsPhoneNumber();
                break;
            case PHOTOCARD:
                isVisible = repayModel.needsPhotocard();
                break;
            case ARRIVAL:
                isVisible = repayModel.needsArrivalTime();
                break;
        }

        editText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (dividerView != null)
        {
            dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (isVisible)
        {
            setupTextField(editText, item, text, isInput);
        }
    }

    /**
     * Configures a field from its DelayRepayItem, which supplies the input type, hint and IME
     * options. isInput decides whether the field can take focus.
     */
    private void setupTextField(EditText editText,
                                final DelayRepayItem item,
                                String text,
                                boolean isInput)
    {
        editText.setTag(item);
        editText.setInputType(item.inputType);
        editText.setHint(item.hintResId);
        editText.setImeOptions(item.viewType);
        // The text is set before the shared watcher is added, so filling the field from the model
        // does not call saveForm.
        editText.setText(text);
        editText.addTextChangedListener(textWatcher);

        editText.setFocusable(isInput);
        editText.setFocusableInTouchMode(isInput);

        switch (item)
        {
            case FROM:
            case TO:
            case DATE:
            case DEPART:
            case ARRIVAL:
                // These fields open a picker instead of the keyboard
                editText.setClickable(true);
                editText.setOnClickListener(clickListener);
                // TYPE_NULL and a raw input type of 0 replace the item's input type set above, so
                // no soft keyboard opens for picker fields.
                editText.setInputType(InputType.TYPE_NULL);
                editText.setRawInputType(0);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v,
                                              boolean hasFocus)
                    {
                        if (hasFocus)
                        {
                            onFieldFocused(v, item);
                        }
                    }
                });
                break;
            case PRICE:
                // When the price field loses focus, its text is replaced by the model's formatted
                // price. The watcher then saves that text back through setPrice.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
                {
                    @Override
                    public void onFocusChange(View v,
                                              boolean hasFocus)
                    {
                        if (!hasFocus)
                        {
                            mPriceEdit.setText(repayModel.getPriceText());
                        }
                    }
                });
                break;
        }
    }

    /**
     * Unlike bindTextField, visibility defaults to hidden here. Only REASON can be shown, and only
     * when the model needs a reason.
     */
    private void bindSpinner(Spinner spinner, View dividerView,
                             DelayRepayItem item, String text)
    {
        boolean isVisible = false;
        switch(item)
        {
            case REASON:
                isVisible = repayModel.needsReason();
                break;
        }

        spinner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (dividerView != null)
        {
            dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (isVisible)
        {
            setupSpinner(spinner, item, text);
        }
    }

    private void setupSpinner(Spinner spinner,
                              DelayRepayItem item, String text)
    {
        // Tags the spinner with its item and hands it to the builder for that item. An item with
        // no case gets the tag and nothing else.
        spinner.setTag(item);
        switch (item)
        {
            case TITLE:
                setupTitleSpinner(spinner, text);
                break;
            case TICKET_TYPE:
                setupTicketTypeSpinner(spinner, text);
                break;
            case DELAY:
                setupDelaySpinner(spinner, text);
                break;
            case REASON:
                setupReasonSpinner(spinner, text);
                break;
        }
    }

    private void setupTitleSpinner(Spinner spinner,
                                   String selection)
    {
        final ArrayAdapter<CharSequence> adapter =
            ArrayAdapter.createFromResource(getActivity(),
                                            R.array.delay_repay_titles_list,
                                            android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setOnItemSelectedListener(spinnerListener);
        spinner.setAdapter(adapter);

        // An empty stored selection leaves the spinner on its first entry. Otherwise the position
        // of the stored label in the adapter is selected.
        if (!TextUtils.isEmpty(selection))
        {
            spinner.setSelection(adapter.getPosition(selection));
        }
    }

    private void setupTicketTypeSpinner(Spinner spinner,
                                        String selection)
    {
        final ArrayAdapter<CharSequence> typesAdapter =
            ArrayAdapter.createFromResource(getActivity(),
                                            R.array.delay_repay_ticket_type_list,
                                            android.R.layout.simple_spinner_item);
        typesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(typesAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);

        final String[] values = getResources().getStringArray(R.array.delay_repay_ticket_type_list_values);
        // Matches the stored value against the parallel values array, not the visible labels, and
        // selects the first match. With no match, including a null selection, the first entry
        // stays selected. The loop runs up to the adapter's count, so the values array must have
        // at least as many entries as the label array.
        for (int i = 0; i < typesAdapter.getCount(); i++)
        {
            if (values[i].equals(selection))
            {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void setupDelaySpinner(Spinner spinner,
                                   String selection)
    {
        final ArrayAdapter<CharSequence> delayAdapter =
            ArrayAdapter.createFromResource(getActivity(),
                                            R.array.delay_repay_delay_list,
                                            android.R.layout.simple_spinner_item);
        delayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(delayAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);

        // Same rule as the title spinner: the stored label is looked up in the adapter only when
        // it is not empty.
        if (!TextUtils.isEmpty(selection))
        {
            spinner.setSelection(delayAdapter.getPosition(selection));
        }
    }

    private void setupReasonSpinner(Spinner spinner,
                                    String selection)
    {
        final ArrayAdapter<CharSequence> reasonsAdapter =
            ArrayAdapter.createFromResource(getActivity(),
                                            R.array.delay_repay_reason_list,
                                            android.R.layout.simple_spinner_item);
        reasonsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(reasonsAdapter);
        spinner.setOnItemSelectedListener(spinnerListener);

        // Same rule for reasons: a stored label selects its adapter position, and an empty one
        // leaves the first entry.
        if (!TextUtils.isEmpty(selection))
        {
            spinner.setSelection(reasonsAdapter.getPosition(selection));
        }
    }
}
