/*
 * Lets the user edit a journey-plan request's stations, time, direct-only flag and preferred
 * operator, then hands the result back to the target fragment. newInstance puts request.copy()
 * into the arguments, and onCreate reads it back, copies each value into a field, and then applies
 * any edits saved by onSaveInstanceState. Each private setter writes both the field and
 * journeyPlanRequest, so the two stay equal and the pickers, which are opened with the request,
 * see the edits. populatePreferences builds one row per EditJourneyItem and tags each view with
 * its ViewHolder, which updateViews and the click handlers read back to redraw rows from the
 * fields. The Done button passes the fields to EditJourneyCallbacks.onJourneyEdited and pops the
 * back stack.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.ui.activity.NavigationController;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.ui.fragment.base.BasePreferenceFragment;
import com.fentarix.rail.android.ui.fragment.base.UiRunnableController;
import com.fentarix.rail.android.ui.fragment.stations.StationFragmentHelper;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerClient;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.fragment.stations.StationsParentFragment;
import com.fentarix.rail.android.ui.views.PreferenceItemView;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.JourneyUtils;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.StationLruCache;
import com.londonmidland.ontrack.R;

/**
 * Gives the user the possibility to edit all possible parameters which influence a journey.
 */
public class EditJourneyFragment extends BasePreferenceFragment
        implements DateAndTimePickerFragment.DateTimeSelectedCallback,
        StationFragmentHelper.StationFragmentCallbacks {

    /**
     * The generic bound makes the caller pass a fragment that also implements
     * EditJourneyCallbacks; it is set as the target fragment, which onDoneButtonClick reports to.
     * onCreate reads the request back through StationFragmentHelper.getJourneyPlanRequest and
     * throws if that yields null.
     */
    public static <T extends Fragment & EditJourneyCallbacks> EditJourneyFragment newInstance(RealTimeJourneyPlanRequest realTimeJourneyPlanRequest,
                                                                                              T target) {
        EditJourneyFragment instance = new EditJourneyFragment();
        Bundle bundle = new Bundle(1);
        // The Thames subclass stores its request under this same key, so both share the base
        // onCreate.
        bundle.putParcelable("real_time_journey_plan_request", realTimeJourneyPlanRequest.copy());
        instance.setArguments(bundle);
        instance.setTargetFragment(target, 0);
        return instance;
    }

    /**
     * The date and station picker callbacks post their work through this controller instead of
     * running it at once; it is resumed in onResume and paused in onPause.
     */
    protected final UiRunnableController runnableController = new UiRunnableController(this);
    /**
     * A single listener shared by every switch row; setSwitchChecked detaches it and then
     * reattaches this same instance.
     */
    protected final SwitchPreferenceView.OnCheckedChangeListener checkedChangeListener = new SwitchPreferenceView.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            handleSwitchCheckedChange(view, isChecked);
        }
    };
    /**
     * Used by bindStation to turn a CRS or TIPLOC code into a station with a display name.
     */
    private final StationLruCache stationCache = StationLruCache.getInstance();
    /**
     * The request read from the arguments; every setter below writes into it as well as into the
     * matching field.
     */
    protected RealTimeJourneyPlanRequest journeyPlanRequest;
    /**
     * Working values of the edit; these, not the request, are what updateViews shows, what
     * onSaveInstanceState saves and what onJourneyEdited receives.
     */
    protected Time journeyTime = null;
    protected CrsCode fromCode = null, toCode = null, viaCode = null;
    protected boolean directOnly = false;
    protected Operator tocOperator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        journeyPlanRequest = StationFragmentHelper.getJourneyPlanRequest(getArguments());
        if (journeyPlanRequest == null) {
            throw new IllegalStateException("You must provide the current request to the EditJourney Fragment");
        }
        journeyTime = journeyPlanRequest.getTime();
        fromCode = journeyPlanRequest.getFromCode();
        toCode = journeyPlanRequest.getToCode();
        viaCode = journeyPlanRequest.getViaCode();
        directOnly = journeyPlanRequest.isDirectTrainsOnly();
        tocOperator = journeyPlanRequest.getTocOperator();

        // After a recreation, the edits saved by onSaveInstanceState replace the values just taken
        // from the request, through the setters so the request gets them too. A saved null is
        // written through as null, and directOnly keeps the request's value only if its key is
        // missing.
        if (savedInstanceState != null) {
            setJourneyTime((Time) savedInstanceState.getParcelable("state_new_time"));
            setFromCode((CrsCode) savedInstanceState.getParcelable("state_new_from_crs_code"));
            setToCode((CrsCode) savedInstanceState.getParcelable("state_new_to_crs_code"));
            setViaCode((CrsCode) savedInstanceState.getParcelable("state_new_via_crs_code"));
            setDirectOnly(savedInstanceState.getBoolean("state_direct_trains_only", directOnly));
            setTocOperator((Operator) savedInstanceState.getParcelable("state_toc_trains_only_operator"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.edit_journey);
        runnableController.resume();
    }

    @Override
    public void onPause() {
        runnableController.pause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the edited values, not the request, under the keys onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putParcelable("state_new_time", journeyTime);
        outState.putParcelable("state_new_from_crs_code", fromCode);
        outState.putParcelable("state_new_to_crs_code", toCode);
        outState.putParcelable("state_new_via_crs_code", viaCode);
        outState.putBoolean("state_direct_trains_only", directOnly);
        outState.putParcelable("state_toc_trains_only_operator", tocOperator);
    }

    /**
     * Called back from the date and time picker opened in openDateTimePicker.
     * JourneyUtils.createTime builds the new Time from the picker type and the chosen millis, and
     * the rows are redrawn.
     */
    @Override
    public void onDateTimeSelected(final DateAndTimePickerFragment.DateTimePickerType dateTimePickerType, final long millis) {
        runnableController.post(new Runnable() {
            @Override
            public void run() {
                EditJourneyFragment.this.journeyTime = JourneyUtils.createTime(dateTimePickerType, millis);
                updateViews();
            }
        });
    }

    /**
     * The station picker hands back the whole request it worked on; only the code for the picked
     * slot is taken from it, so FROM_POP reads getFromCode alone. Any other journey type changes
     * nothing but still redraws the rows.
     */
    @Override
    public void onStationPicked(final StationsJourneyType stationsJourneyType, final RealTimeJourneyPlanRequest request) {
        runnableController.post(new Runnable() {
            @Override
            public void run() {
                switch (stationsJourneyType) {
                    case FROM_POP: {
                        setFromCode(request.getFromCode());
                        break;
                    }
                    case TO_POP: {
                        setToCode(request.getToCode());
                        break;
                    }
                    case VIA: {
                        setViaCode(request.getViaCode());
                        break;
                    }
                    default:
                        break;
                }
                updateViews();
            }
        });
    }

    /**
     * Reports the fields, not journeyPlanRequest, to the target fragment. If the target does not
     * implement EditJourneyCallbacks, nothing is reported, but the screen still closes.
     */
    @Override
    protected void onDoneButtonClick(View v) {
        super.onDoneButtonClick(v);
        if (getTargetFragment() instanceof EditJourneyCallbacks) {
            ((EditJourneyCallbacks) getTargetFragment())
                    .onJourneyEdited(fromCode, toCode, viaCode, journeyTime, directOnly, tocOperator);
        }
        // Closes this screen by popping the back stack of getTopFragmentManager().
        getTopFragmentManager().popBackStack();
    }

    /**
     * Dispatches on the ViewHolder that the holder constructors store as the view's tag, and
     * ignores views with no tag. The FROM_TO item covers three clickable parts, which
     * handleFromToClick tells apart by view id. The two switch rows are toggled here rather than
     * set directly.
     */
    @Override
    protected void onPreferenceItemClick(View v) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            if (viewHolder.item.equals(EditJourneyItem.ITEM_LEAVING)) {
                openDateTimePicker();
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_FROM_TO)) {
                handleFromToClick(v);
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_VIA)) {
                openStationPicker(StationsJourneyType.VIA);
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_DIRECT)
                    || viewHolder.item.equals(EditJourneyItem.ITEM_TOC)) {
                final SwitchPreferenceView preferenceItemView = (SwitchPreferenceView) v;
                preferenceItemView.toggle();
            }
        }
    }

    /**
     * Handles a switch row's change through checkedChangeListener; it is protected so the Thames
     * subclass can replace it. An analytics event is sent only when a switch turns on, with the
     * display codes of the request's from and to stations, or of the fields when the request's
     * code is null.
     */
    protected void handleSwitchCheckedChange(View v, boolean isChecked) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        QLog.logErrorFormat("Tag: %s, %b", viewHolder.item, isChecked);
        if (viewHolder.item.equals(EditJourneyItem.ITEM_DIRECT)) {
            if (isChecked) {
                Analytics.JourneyPlannerEvent.send("ShowDirect",
                        pickCode(journeyPlanRequest.getFromCode(), fromCode),
                        pickCode(journeyPlanRequest.getToCode(), toCode));
            }
            setDirectOnly(isChecked);
        } else if (viewHolder.item.equals(EditJourneyItem.ITEM_TOC)) {
            if (isChecked) {
                Analytics.JourneyPlannerEvent.send("PreferTOC",
                        pickCode(journeyPlanRequest.getFromCode(), fromCode),
                        pickCode(journeyPlanRequest.getToCode(), toCode));
            }
            // buildTocOperator(false) returns null, so switching this row off clears the preferred
            // operator.
            setTocOperator(buildTocOperator(isChecked));
        }
        updateViews();

    }

    /**
     * Opens the picker with the current time and this fragment as its callback, so the choice
     * arrives in onDateTimeSelected. Nothing opens when the activity is not a
     * NavigationController.
     */
    protected final void openDateTimePicker() {
        if (mAppCompatActivity instanceof NavigationController) {
            ((NavigationController) mAppCompatActivity)
                    .showFragment(DateTimePickerParentFragment.newInstance(journeyTime, this), null, true);
        }
    }

    /**
     * The from row and the to row open the station picker for that end, and the swap button
     * exchanges the two stations; any other id is ignored.
     */
    protected final void handleFromToClick(View v) {
        switch (v.getId()) {
            case R.id.preference_from:
                openStationPicker(StationsJourneyType.FROM_POP);
                break;
            case R.id.preference_to:
                openStationPicker(StationsJourneyType.TO_POP);
                break;
            case R.id.preference_from_to_switch:
                swapFromTo(v);
                break;
            default:
                break;
        }
    }

    /**
     * Opens StationsParentFragment for one end of the journey, passing the current request and
     * this fragment as target, so the choice comes back through onStationPicked. The favourite
     * flag is true for FROM_POP and TO_POP and false only for VIA.
     */
    protected final void openStationPicker(StationsJourneyType stationsJourneyType) {
        if (mAppCompatActivity instanceof NavigationController) {
            StationPickerClient client = StationPickerClient.JOURNEY_PLANNER;
            RealTimeJourneyPlanRequest currentRequest = journeyPlanRequest;
            boolean isFavorite = !StationsJourneyType.VIA.equals(stationsJourneyType);
            BaseFragment fragment = StationFragmentHelper.newInstanceForTarget(StationsParentFragment.class,
                    stationsJourneyType, client, currentRequest, isFavorite, EditJourneyFragment.this);
            ((NavigationController) mAppCompatActivity).showFragment(fragment, null, true);
        }
    }

    /**
     * The fields and journeyPlanRequest are swapped together through the setters. For example,
     * from A and to B becomes from B and to A.
     */
    private void swapFromTo(View view) {
        ViewCompat.animate(view).rotation(180)
                .setDuration(getResources().getInteger(R.integer.anim_short))
                .start();
        // The old to code is kept in this local before setToCode overwrites toCode; the local
        // shadows the field, which is why the next line uses this.fromCode.
        final CrsCode fromCode = toCode;
        setToCode(this.fromCode);
        setFromCode(fromCode);
        updateViews();
    }

    /**
     * Shows the Done button, whose click leads to onDoneButtonClick.
     */
    @Override
    protected boolean isDoneButtonVisible() {
        return true;
    }

    /**
     * Inflates one row per item of EditJourneyItem.all(), in that order. FROM_TO gets the two-part
     * layout, with titleRes as the from title and subtitleRes as the to title, and its from row,
     * to row and swap button are all passed to addPreference. SWITCH rows get the shared listener,
     * and every other type (here VIA and LEAVING) gets a plain clickable row. Each holder
     * constructor tags its view, which later lookups need, and the final updateViews fills in the
     * current values.
     */
    @Override
    protected void populatePreferences(LinearLayout rootLayout) {
        for (EditJourneyItem item : EditJourneyItem.all()) {
            switch (item.type) {
                case FROM_TO: {
                    View view = inflater.inflate(R.layout.element_preference_from_to, rootLayout, false);
                    ViewHolderFromTo viewHolder = new ViewHolderFromTo(view, item);
                    bindText(viewHolder.title, item.titleRes);
                    bindText(viewHolder.toTitle, item.subtitleRes);
                    addPreference(view, viewHolder.fromItemView, viewHolder.toItemView, viewHolder.swapButton);
                    break;
                }
                case SWITCH: {
                    View view = inflater.inflate(R.layout.element_switch_item, rootLayout, false);
                    ViewHolderSwitch viewHolder = new ViewHolderSwitch((SwitchPreferenceView) view, item);
                    // For ITEM_TOC, the title is a format string filled with the toc_name text;
                    // ITEM_DIRECT has subtitleRes 0, so its title is set as it stands.
                    bindText(viewHolder.title, item.titleRes, item.subtitleRes);
                    ((SwitchPreferenceView) view).setOnCheckedChangeListener(checkedChangeListener);
                    addPreference(view);
                    break;
                }
                default: {
                    View view = inflater.inflate(R.layout.element_preference_item, rootLayout, false);
                    ViewHolderItem viewHolder = new ViewHolderItem(view, item);
                    bindText(viewHolder.title, item.titleRes);
                    addPreference(view);
                }
            }
        }
        updateViews();
    }

    /**
     * Each of these setters writes the field and journeyPlanRequest together; onCreate, the
     * pickers and the swap all go through them.
     */
    private void setJourneyTime(Time time) {
        journeyTime = time;
        journeyPlanRequest.setTime(time);
    }

    private void setFromCode(CrsCode code) {
        fromCode = code;
        journeyPlanRequest.setFromCode(code);
    }

    private void setToCode(CrsCode code) {
        toCode = code;
        journeyPlanRequest.setToCode(code);
    }

    private void setViaCode(CrsCode code) {
        viaCode = code;
        journeyPlanRequest.setViaCode(code);
    }

    /**
     * Protected, unlike the other setters, so the Thames subclass can call it from its own switch
     * handler.
     */
    protected void setDirectOnly(boolean directOnly) {
        this.directOnly = directOnly;
        journeyPlanRequest.setDirectTrainsOnly(directOnly);
    }

    private void setTocOperator(Operator operator) {
        tocOperator = operator;
        journeyPlanRequest.setTocOperator(operator);
    }

    /**
     * Returns null when unchecked. When checked, it returns a new Operator in SHOW mode, named
     * after the TOC name from PropertyManagerFactory.
     */
    private Operator buildTocOperator(boolean isChecked) {
        Operator operator = null;
        if (isChecked) {
            operator = new Operator();
            operator.setName(PropertyManagerFactory.getInstance().getTocName());
            operator.setMode(Operator.Mode.SHOW);
        }
        return operator;
    }

    /**
     * Redraws every child row from the fields, finding each row's role by the ViewHolder in its
     * tag. Every child from getChildViews must carry such a tag, because its item is read without
     * a null check.
     */
    private void updateViews() {
        for (View view : getChildViews()) {
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder.item.equals(EditJourneyItem.ITEM_FROM_TO)) {
                bindStation(viewHolder.value, fromCode);
                bindStation(((ViewHolderFromTo) viewHolder).toValue, toCode);
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_VIA)) {
                // The via clear button is visible only while a via code is set.
                bindStation(viewHolder.value, viaCode);
                ((ViewHolderItem) viewHolder).clearButton.setVisibility(viaCode != null ? View.VISIBLE : View.GONE);
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_LEAVING)) {
                bindTime(viewHolder.title, viewHolder.value, journeyTime);
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_DIRECT)) {
                // checkedChangeListener is detached while the switch is set here, so this does
                // not reach handleSwitchCheckedChange.
                setSwitchChecked((SwitchPreferenceView) view, directOnly);
            } else if (viewHolder.item.equals(EditJourneyItem.ITEM_TOC)) {
                // Any non-null operator turns the TOC switch on.
                setSwitchChecked((SwitchPreferenceView) view, tocOperator != null);
            }
        }
    }

    /**
     * The listener is reattached after setChecked, so later taps by the user still reach
     * handleSwitchCheckedChange.
     */
    private void setSwitchChecked(SwitchPreferenceView view, boolean checked) {
        view.setOnCheckedChangeListener(null);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Looks the station up by CRS code, or by TIPLOC code when the CRS code is empty, and shows
     * its formatted name. If the code is null or empty or there is no text view, the text is left
     * unchanged.
     */
    protected void bindStation(TextView textView, CrsCode code) {
        if (code != null && !code.isEmpty() && textView != null) {
            textView.setText((!TextUtils.isEmpty(code.getCrsCode())
                    ? stationCache.getStation(code.getCrsCode(), getActivity())
                    : stationCache.getStation(code.getTiplocCode(), getActivity()))
                    .getFormattedName(getActivity()));
        }
    }

    /**
     * JourneyUtils.describeTime gives two labels: the first becomes the row title, and the second
     * becomes the value with its first letter upper-cased, so "today" is shown as "Today".
     */
    protected void bindTime(TextView title, TextView value, Time time) {
        if (title != null && value != null) {
            final String[] labels = JourneyUtils.describeTime(time, getActivity());
            title.setText(labels[0]);
            value.setText(labels[1].substring(0, 1).toUpperCase() + labels[1].substring(1));
        }
    }

    /**
     * With exactly two resources and a non-zero second, the first is used as a format string
     * filled with the text of the second. Otherwise only the first is set, so a pair such as
     * (titleRes, 0) sets the title as it stands. A null or empty array leaves the view unchanged.
     */
    protected void bindText(TextView view, int... textRes) {
        if (textRes != null) {
            if (textRes.length == 2 && textRes[1] != 0) {
                view.setText(getString(textRes[0], getString(textRes[1])));
            } else if (textRes.length > 0) {
                view.setText(textRes[0]);
            }
        }
    }

    /**
     * Used for the analytics events: the display code of preferred, or of fallback when preferred
     * is null.
     */
    protected String pickCode(CrsCode preferred, CrsCode fallback) {
        return preferred == null ? fallback.getDisplayCode() : preferred.getDisplayCode();
    }

    /**
     * Callbacks when the journey has been edited
     */
    public interface EditJourneyCallbacks {

        /**
         * Receives the edited fields. A null via code means the via station was cleared, and a
         * null operator means no operator is preferred.
         */
        void onJourneyEdited(CrsCode fromCode, CrsCode toCode, CrsCode viaCode,
                             Time journeyTime, boolean directOnly, Operator tocOperator);
    }

    /**
     * Class to show the clickable preference items
     */
    public static class EditJourneyItem {

        /**
         * The five rows of the base screen; the Thames screen reuses ITEM_FROM_TO, ITEM_VIA and
         * ITEM_LEAVING.
         */
        static final EditJourneyItem ITEM_FROM_TO = new EditJourneyItem(EditJourneyType.FROM_TO,
                R.string.edit_journey_from, R.string.edit_journey_to);

        static final EditJourneyItem ITEM_VIA = new EditJourneyItem(EditJourneyType.STATION,
                R.string.edit_journey_via);

        static final EditJourneyItem ITEM_LEAVING = new EditJourneyItem(EditJourneyType.TIME,
                R.string.edit_journey_leaving);

        /**
         * This has the same type and resources as the Thames direct item, so equals treats the two
         * as equal.
         */
        static final EditJourneyItem ITEM_DIRECT = new EditJourneyItem(EditJourneyType.SWITCH,
                R.string.prefer_direct_trainls);

        static final EditJourneyItem ITEM_TOC = new EditJourneyItem(EditJourneyType.SWITCH,
                R.string.prefer_toc_trainls_only, R.string.toc_name);

        /**
         * subtitleRes is 0 when unused. For FROM_TO it holds the to title, and for a switch it
         * fills in the title's format string.
         */
        final protected EditJourneyType type;
        final protected int titleRes;
        final protected int subtitleRes;

        EditJourneyItem(EditJourneyType type, int titleRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.subtitleRes = 0;
        }

        EditJourneyItem(EditJourneyType type, int titleRes, int subtitleRes) {
            this.type = type;
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
        }

        /**
         * Builds a new array on each call, in display order.
         */
        public static EditJourneyItem[] all() {
            return new EditJourneyItem[]{ITEM_FROM_TO, ITEM_VIA, ITEM_LEAVING,
                    ITEM_DIRECT, ITEM_TOC};
        }

        /**
         * Compares type and both resources rather than identity, so items built separately with
         * the same values match when the handlers compare tagged items with these constants.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            final EditJourneyItem that = (EditJourneyItem) o;
            return type == that.type && titleRes == that.titleRes
                    && subtitleRes == that.subtitleRes;
        }

        /**
         * Built from the two resource ids with the usual 17 and 31 scheme. Type is left out, which
         * keeps the hash consistent with equals, since equal items always have equal ids.
         */
        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + titleRes;
            result = 31 * result + subtitleRes;
            return result;
        }
    }

    /**
     * The kind of an {@link EditJourneyFragment.EditJourneyItem}
     */
    enum EditJourneyType {
        FROM_TO, STATION, TIME, SWITCH, OTHER
    }

    /**
     * The base holder used to bind the view in the preference view
     */
    static class ViewHolder {
        /**
         * Each subclass constructor sets title and value; value stays null for switch rows.
         */
        final EditJourneyItem item;
        TextView title, value;

        ViewHolder(EditJourneyItem item) {
            this.item = item;
        }
    }

    /**
     * ViewHolder for simple clickable items like 'Via' or 'Leaving'
     */
    public final class ViewHolderItem extends ViewHolder {
        ImageButton clearButton;
        /**
         * Blanks the via text directly, because bindStation leaves the text unchanged for a null
         * code, then clears viaCode in both the field and the request. ViewHolderItem is an inner
         * class so that this listener can reach value and setViaCode.
         */
        View.OnClickListener clearListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                value.setText("");
                setViaCode((CrsCode) null);
            }
        };

        /**
         * Every plain row gets a clear button wired to the via listener; updateViews sets that
         * button's visibility only for the via row.
         */
        ViewHolderItem(View view, EditJourneyItem editJourneyItem) {
            super(editJourneyItem);
            title = (TextView) view.findViewById(android.support.design.R.id.title);
            value = (TextView) view.findViewById(R.id.value);
            clearButton = (ImageButton) view.findViewById(R.id.clear);
            clearButton.setOnClickListener(clearListener);
            // onPreferenceItemClick and updateViews read this tag back.
            view.setTag(this);
        }
    }

    /**
     * ViewHolder for FromTo items
     */
    static class ViewHolderFromTo extends ViewHolder {
        PreferenceItemView fromItemView, toItemView;
        ImageButton swapButton;
        TextView toTitle, toValue;

        /**
         * title and value belong to the from row, and toTitle and toValue to the to row. The tag
         * is set on the outer view, not on either row.
         */
        ViewHolderFromTo(View view, EditJourneyItem editJourneyItem) {
            super(editJourneyItem);
            fromItemView = (PreferenceItemView) view.findViewById(R.id.preference_from);
            title = fromItemView.getTitle();
            value = fromItemView.getValue();
            toItemView = (PreferenceItemView) view.findViewById(R.id.preference_to);
            toTitle = toItemView.getTitle();
            toValue = toItemView.getValue();
            swapButton = (ImageButton) view.findViewById(R.id.preference_from_to_switch);
            view.setTag(this);
        }
    }

    /**
     * ViewHolder for Switch items
     */
    static class ViewHolderSwitch extends ViewHolder {

        /**
         * Only the label is bound, so value stays null for this holder.
         */
        ViewHolderSwitch(SwitchPreferenceView view, EditJourneyItem item) {
            super(item);
            title = view.getLabel();
            view.setTag(this);
        }
    }
}
