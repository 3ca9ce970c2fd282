/*
 * Thameslink variant of the edit-journey screen. It keeps the base fields, pickers and setters,
 * but replaces the base switch rows with a direct-only switch and two operator switches, only one
 * of which is left on when the user turns one on. populatePreferences builds rows from
 * EditJourneyItemThames.allThames() and keeps references to both operator switches, which
 * handleSwitchCheckedChange and onDoneButtonClick use. Its own setTocOperator ignores null, so the
 * chosen operator stays set until onDoneButtonClick finds both switches off and clears it.
 * updateViews and setSwitchChecked are private here and replace nothing in the base class.
 */
package com.fentarix.rail.android.ui.fragment.refine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.fentarix.rail.android.app.analytics.Analytics;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;

public class ThamesEditJourneyFragment extends EditJourneyFragment {

    /**
     * Matches the base newInstance but builds this subclass, and stores the request under the same
     * key so the base onCreate reads it.
     */
    public static <T extends Fragment & EditJourneyCallbacks> ThamesEditJourneyFragment newInstance(RealTimeJourneyPlanRequest realTimeJourneyPlanRequest,
                                                                                                    T target) {
        final ThamesEditJourneyFragment instance = new ThamesEditJourneyFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("real_time_journey_plan_request", realTimeJourneyPlanRequest.copy());
        instance.setArguments(bundle);
        instance.setTargetFragment(target, 0);
        return instance;
    }

    /**
     * Set in populatePreferences, which must run before onDoneButtonClick or an operator switch
     * change uses these.
     */
    private SwitchPreferenceView thamesTocSwitch;
    private SwitchPreferenceView northernTocSwitch;

    /**
     * Replaces the base version without calling it, then reports the same fields to the target and
     * closes the screen.
     */
    @Override
    protected void onDoneButtonClick(View v) {
        // With neither operator switch on, no operator is preferred
        if (!northernTocSwitch.isChecked() && !thamesTocSwitch.isChecked()) {
            // This is needed because this class's setTocOperator skips null: switching an operator
            // off leaves the last operator in tocOperator and in the request until this point.
            tocOperator = null;
            journeyPlanRequest.setTocOperator((Operator) null);
        }

        if (getTargetFragment() instanceof EditJourneyCallbacks) {
            ((EditJourneyCallbacks) getTargetFragment())
                    .onJourneyEdited(fromCode, toCode, viaCode, journeyTime, directOnly, tocOperator);
        }
        getTopFragmentManager().popBackStack();
    }

    /**
     * The same dispatch as the base version, with three switch items toggled instead of two.
     */
    @Override
    protected void onPreferenceItemClick(View v) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder != null) {
            if (viewHolder.item.equals(EditJourneyItemThames.ITEM_LEAVING)) {
                openDateTimePicker();
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_FROM_TO)) {
                handleFromToClick(v);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_VIA)) {
                openStationPicker(StationsJourneyType.VIA);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_THAMES_DIRECT)
                    || viewHolder.item.equals(EditJourneyItemThames.ITEM_THAMES_TOC)
                    || viewHolder.item.equals(EditJourneyItemThames.ITEM_NORTHERN_TOC)) {
                final SwitchPreferenceView preferenceItemView = (SwitchPreferenceView) v;
                preferenceItemView.toggle();
            }
        }
    }

    /**
     * Replaces the base handler. Turning an operator switch on first unchecks the other one with
     * the listener detached, so the other's handler does not run, and then stores the new
     * operator. Turning one off builds null, which setTocOperator ignores.
     */
    @Override
    protected void handleSwitchCheckedChange(View v, boolean isChecked) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        QLog.logErrorFormat("Tag: %s, %b", viewHolder.item, isChecked);
        if (viewHolder.item.equals(EditJourneyItemThames.ITEM_THAMES_DIRECT)) {
            if (isChecked) {
                Analytics.JourneyPlannerEvent.send("ShowDirect",
                        pickCode(journeyPlanRequest.getFromCode(), fromCode),
                        pickCode(journeyPlanRequest.getToCode(), toCode));
            }
            setDirectOnly(isChecked);
        } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_THAMES_TOC)) {
            if (isChecked) {
                Analytics.JourneyPlannerEvent.send("PreferTOC",
                        pickCode(journeyPlanRequest.getFromCode(), fromCode),
                        pickCode(journeyPlanRequest.getToCode(), toCode));
                // For example, turning Thames on while Northern is on unchecks Northern silently,
                // and tocOperator becomes the Thames operator.
                setSwitchChecked(northernTocSwitch, false, false);
            }
            setTocOperator(buildOperator(isChecked, EditJourneyItemThames.ITEM_THAMES_TOC));
        } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_NORTHERN_TOC)) {
            if (isChecked) {
                Analytics.JourneyPlannerEvent.send("PreferTOC",
                        pickCode(journeyPlanRequest.getFromCode(), fromCode),
                        pickCode(journeyPlanRequest.getToCode(), toCode));
                setSwitchChecked(thamesTocSwitch, false, false);
            }
            setTocOperator(buildOperator(isChecked, EditJourneyItemThames.ITEM_NORTHERN_TOC));
        }
    }

    /**
     * Builds rows as the base version does, but from allThames(), and keeps the two operator
     * switch views. Both operator items use their title as their subtitle, so bindText fills the
     * title format string with its own text.
     */
    @Override
    protected void populatePreferences(LinearLayout rootLayout) {
        for (EditJourneyItem item : EditJourneyItemThames.allThames()) {
            if (item.type == EditJourneyType.FROM_TO) {
                View view = inflater.inflate(R.layout.element_preference_from_to, rootLayout, false);
                ViewHolderFromTo viewHolder = new ViewHolderFromTo(view, item);
                bindText(viewHolder.title, item.titleRes);
                bindText(viewHolder.toTitle, item.subtitleRes);
                addPreference(view, viewHolder.fromItemView, viewHolder.toItemView, viewHolder.swapButton);
            } else if (item.type == EditJourneyType.SWITCH) {
                View view = inflater.inflate(R.layout.element_switch_item, rootLayout, false);
                ViewHolderSwitch viewHolder = new ViewHolderSwitch((SwitchPreferenceView) view, item);
                bindText(viewHolder.title, item.titleRes, item.subtitleRes);
                ((SwitchPreferenceView) view).setOnCheckedChangeListener(checkedChangeListener);
                addPreference(view);

                if (item.equals(EditJourneyItemThames.ITEM_THAMES_TOC)) {
                    thamesTocSwitch = (SwitchPreferenceView) view;
                } else if (item.equals(EditJourneyItemThames.ITEM_NORTHERN_TOC)) {
                    northernTocSwitch = (SwitchPreferenceView) view;
                }
            } else {
                final View view = inflater.inflate(R.layout.element_preference_item, rootLayout, false);
                ViewHolderItem viewHolder = new ViewHolderItem(view, item);
                bindText(viewHolder.title, item.titleRes);
                addPreference(view);
            }
        }

        // Calls this class's updateViews, because the base one is private.
        updateViews();
    }

    /**
     * The base setTocOperator is private, so base code such as onCreate still uses that version,
     * which does accept null.
     */
    private void setTocOperator(Operator operator) {
        if (operator != null) {
            tocOperator = operator;
            journeyPlanRequest.setTocOperator(tocOperator);
        }
    }

    /**
     * Returns null when unchecked. Otherwise it returns an Operator in SHOW mode named after the
     * Thames or Northern TOC name from PropertyManagerFactory, depending on the item; any other
     * item yields an Operator with no name set.
     */
    private Operator buildOperator(boolean isChecked, final EditJourneyItem item) {
        Operator operator = null;
        if (isChecked) {
            operator = new Operator();
            if (item.equals(EditJourneyItemThames.ITEM_THAMES_TOC)) {
                operator.setName(PropertyManagerFactory.getInstance().getThamesTocName());
            } else if (item.equals(EditJourneyItemThames.ITEM_NORTHERN_TOC)) {
                operator.setName(PropertyManagerFactory.getInstance().getNorthernTocName());
            }
            operator.setMode(Operator.Mode.SHOW);
        }
        return operator;
    }

    /**
     * Redraws the rows as the base version does, but each operator switch is on only when
     * tocOperator's name equals that switch's configured operator name. Only populatePreferences
     * here calls it; the base pickers and swap call the base updateViews, which matches from/to,
     * via, leaving and, by value, the direct item.
     */
    private void updateViews() {
        for (View view : getChildViews()) {
            final ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder.item.equals(EditJourneyItemThames.ITEM_FROM_TO)) {
                bindStation(viewHolder.value, fromCode);
                bindStation(((ViewHolderFromTo) viewHolder).toValue, toCode);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_VIA)) {
                bindStation(viewHolder.value, viaCode);
                ((ViewHolderItem) viewHolder).clearButton.setVisibility(viaCode != null ? View.VISIBLE : View.GONE);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_LEAVING)) {
                bindTime(viewHolder.title, viewHolder.value, journeyTime);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_THAMES_DIRECT)) {
                setSwitchChecked((SwitchPreferenceView) view, directOnly, false);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_THAMES_TOC)) {
                setSwitchChecked((SwitchPreferenceView) view,
                        tocOperator != null && tocOperator.getName().equals(PropertyManagerFactory.getInstance().getThamesTocName()), false);
            } else if (viewHolder.item.equals(EditJourneyItemThames.ITEM_NORTHERN_TOC)) {
                setSwitchChecked((SwitchPreferenceView) view,
                        tocOperator != null && tocOperator.getName().equals(PropertyManagerFactory.getInstance().getNorthernTocName()), false);
            }
        }
    }

    /**
     * With notifyListener false, the shared listener is detached around setChecked, so
     * handleSwitchCheckedChange does not run; with true, it stays attached. Every call in this
     * class passes false.
     */
    private void setSwitchChecked(SwitchPreferenceView switchView, boolean b, boolean notifyListener) {
        if (!notifyListener) {
            switchView.setOnCheckedChangeListener(null);
        }
        switchView.setChecked(b);
        if (!notifyListener) {
            switchView.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * The preference items shown for the Thameslink flavour
     */
    static class EditJourneyItemThames extends EditJourneyItem {

        /**
         * These are plain EditJourneyItem instances held as statics here; the ITEM_FROM_TO,
         * ITEM_VIA and ITEM_LEAVING in allThames are the inherited base constants.
         */
        static final EditJourneyItem ITEM_THAMES_DIRECT = new EditJourneyItem(EditJourneyType.SWITCH,
                R.string.prefer_direct_trainls);

        static final EditJourneyItem ITEM_THAMES_TOC = new EditJourneyItem(EditJourneyType.SWITCH,
                R.string.prefer_toc_thames_trains_only, R.string.prefer_toc_thames_trains_only);

        static final EditJourneyItem ITEM_NORTHERN_TOC = new EditJourneyItem(EditJourneyType.SWITCH,
                R.string.prefer_toc_northern_trains_only, R.string.prefer_toc_northern_trains_only);

        public static EditJourneyItem[] allThames() {
            return new EditJourneyItem[]{ITEM_FROM_TO, ITEM_VIA, ITEM_LEAVING,
                    ITEM_THAMES_DIRECT, ITEM_THAMES_TOC, ITEM_NORTHERN_TOC};
        }

        /**
         * No instance is created in this code; the class serves as a holder for its constants.
         */
        protected EditJourneyItemThames() {
            super(null, 0);
        }
    }
}
