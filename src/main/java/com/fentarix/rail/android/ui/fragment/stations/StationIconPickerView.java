/*
 * Shows one page of ten checkable icon buttons inflated from a layout, binds them to ten
 * StationIcon values with matching drawables, and reports picks to the adapter's listener.
 * setStationIconsAndDrawables must run before any pick: it fills the icon list and attaches the
 * shared checked-change listener, which maps each button id to its index in that list. When a
 * button is checked, the listener unchecks the previously checked button on this page. Clearing
 * buttons on the other pages is left to the listener the adapter supplies.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CenteredCompoundButton;
import com.fentarix.rail.android.util.Lists;
import com.londonmidland.ontrack.R;

import java.util.ArrayList;

public class StationIconPickerView extends LinearLayout {

    /**
     * The injector fills these in the constructor. Their order here is the index order used by
     * iconButtons, icons and drawables.
     */
    protected CenteredCompoundButton iconOne, iconTwo, iconThree, iconFour, iconFive, iconSix, iconSeven, iconEight,
            iconNine, iconTen;

    /**
     * Parallel lists: position i in icons, drawables and iconButtons refers to the same button.
     * Both arrays given to setStationIconsAndDrawables therefore need at least ten entries, in
     * matching order.
     */
    private ArrayList<StationIcon> icons;
    private ArrayList<Drawable> drawables;

    /**
     * Listener used to propagate icon picked event to the pagerAdapter
     */
    private StationIconViewPagerAdapter.StationIconPickerListenerImpl listener;

    /**
     * Keeps track of the currently checked button.
     */
    private CenteredCompoundButton checkedButton;

    /**
     * Used to ensure only one icon is selected at a time
     */
    private final CenteredCompoundButton.OnCheckedChangeListener checkedListener
            = new CenteredCompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CenteredCompoundButton icon, boolean isChecked) {
            // If that uncheck reports back through this listener, the nested call sees
            // checkedButton still set to the old button. The assignment below then leaves it
            // pointing at the new icon, or at null when a button is unchecked.
            if (isChecked && checkedButton != null) {
                checkedButton.setChecked(false);
                checkedButton = null;
            }

            checkedButton = isChecked ? icon : null;

            // Both checks and unchecks are forwarded, so the listener also sees the icon of a
            // button being cleared. For example, tapping icon_three passes icons.get(2), the third
            // icon of this page.
            if (listener != null) {
                switch (icon.getId()) {
                    case R.id.icon_one:
                        listener.onIconPicked(icon, icons.get(0));
                        break;

                    case R.id.icon_two:
                        listener.onIconPicked(icon, icons.get(1));
                        break;

                    case R.id.icon_three:
                        listener.onIconPicked(icon, icons.get(2));
                        break;

                    case R.id.icon_four:
                        listener.onIconPicked(icon, icons.get(3));
                        break;

                    case R.id.icon_five:
                        listener.onIconPicked(icon, icons.get(4));
                        break;

                    case R.id.icon_six:
                        listener.onIconPicked(icon, icons.get(5));
                        break;

                    case R.id.icon_seven:
                        listener.onIconPicked(icon, icons.get(6));
                        break;

                    case R.id.icon_eight:
                        listener.onIconPicked(icon, icons.get(7));
                        break;

                    case R.id.icon_nine:
                        listener.onIconPicked(icon, icons.get(8));
                        break;

                    case R.id.icon_ten:
                        listener.onIconPicked(icon, icons.get(9));
                        break;
                }
            }
        }
    };

    private ArrayList<CenteredCompoundButton> iconButtons;


    public StationIconPickerView(Context context) {
        this(context, null);
    }

    public StationIconPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates into this layout with attach set to true and binds from the inflated root, so
        // the ten fields are set before the list below reads them.
        ButterKnife.inject(this, inflater.inflate(R.layout.fragment_save_station_icons, this, true));

        iconButtons = new ArrayList<>();
        iconButtons.add(iconOne);
        iconButtons.add(iconTwo);
        iconButtons.add(iconThree);
        iconButtons.add(iconFour);
        iconButtons.add(iconFive);
        iconButtons.add(iconSix);
        iconButtons.add(iconSeven);
        iconButtons.add(iconEight);
        iconButtons.add(iconNine);
        iconButtons.add(iconTen);
    }

    public void setListener(StationIconViewPagerAdapter.StationIconPickerListenerImpl listener) {
        this.listener = listener;
    }

    /**
     * Copies both arrays into lists and binds them. The change listener is attached only here, so
     * a page that never receives icons reports no picks.
     */
    public void setStationIconsAndDrawables(StationIcon[] icons, Drawable[] drawables) {
        this.icons = Lists.newArrayList(icons);
        this.drawables = Lists.newArrayList(drawables);

        bindButtons();
    }

    private void bindButtons() {
        iconOne.setButtonDrawable(drawables.get(0));
        iconTwo.setButtonDrawable(drawables.get(1));
        iconThree.setButtonDrawable(drawables.get(2));
        iconFour.setButtonDrawable(drawables.get(3));
        iconFive.setButtonDrawable(drawables.get(4));
        iconSix.setButtonDrawable(drawables.get(5));
        iconSeven.setButtonDrawable(drawables.get(6));
        iconEight.setButtonDrawable(drawables.get(7));
        iconNine.setButtonDrawable(drawables.get(8));
        iconTen.setButtonDrawable(drawables.get(9));

        iconOne.setOnCheckedChangeListener(checkedListener);
        iconTwo.setOnCheckedChangeListener(checkedListener);
        iconThree.setOnCheckedChangeListener(checkedListener);
        iconFour.setOnCheckedChangeListener(checkedListener);
        iconFive.setOnCheckedChangeListener(checkedListener);
        iconSix.setOnCheckedChangeListener(checkedListener);
        iconSeven.setOnCheckedChangeListener(checkedListener);
        iconEight.setOnCheckedChangeListener(checkedListener);
        iconNine.setOnCheckedChangeListener(checkedListener);
        iconTen.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Does nothing until icons are set, or when the icon belongs to another page, which lets the
     * adapter call it on every page with the same icon.
     */
    public void setCheckedStationIcon(StationIcon icon) {
        if (icons == null || !icons.contains(icon)) {
            return;
        }

        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i) == icon) {
                iconButtons.get(i).setChecked(true);
                return;
            }
        }
    }
}
