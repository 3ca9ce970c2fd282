/*
 * Feeds a ViewPager three pages of station icons and keeps a single selected icon across all of
 * them. instantiateItem builds a StationIconPickerView for each position from the StationIcons
 * source, checks the current selection on it and hands it the shared listener. The listener
 * records picks in selectedIcon and unchecks buttons on the other pages through the remembered
 * ViewPager. getSelectedIcon reports the pick and falls back to the default icon given at
 * construction.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fentarix.rail.android.ui.views.CenteredCompoundButton;

public class StationIconViewPagerAdapter extends PagerAdapter {

    private StationIcon selectedIcon;

    private StationIcon defaultIcon;

    private ViewPager viewPager;

    private Context context;

    private StationIconPickerListenerImpl listener;

    private StationIcons icons;

    public StationIconViewPagerAdapter(Context context, StationIcons icons) {
        this(context, icons, null);
    }

    /**
     * defaultIcon stays null when none is passed, so getSelectedIcon can return null until
     * something is picked.
     */
    public StationIconViewPagerAdapter(Context context, StationIcons icons, StationIcon defaultIcon) {
        this.context = context;
        listener = new StationIconPickerListenerImpl();
        this.icons = icons;

        if (defaultIcon != null) {
            this.defaultIcon = defaultIcon;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Kept for the listener, which walks every page in it to clear the other checks.
        viewPager = (ViewPager) container;

        StationIconPickerView page = new StationIconPickerView(context);
        page.setTag(position);

        // Positions 1 and 2 get the second and third sets; position 0, and any other value, gets
        // the first.
        switch (position) {
            case 1:
                page.setStationIconsAndDrawables(icons.getIconsPage2(), icons.getDrawablesPage2());
                break;
            case 2:
                page.setStationIconsAndDrawables(icons.getIconsPage3(), icons.getDrawablesPage3());
                break;
            default:
                page.setStationIconsAndDrawables(icons.getIconsPage1(), icons.getDrawablesPage1());
                break;
        }

        // A null selection and the default selection both check the default icon; otherwise the
        // picked icon is checked. A page checks it only if the icon is one of its ten.
        StationIcon iconToBeChecked = selectedIcon == null || selectedIcon == defaultIcon ?
                defaultIcon : selectedIcon;
        page.setCheckedStationIcon(iconToBeChecked);

        // The listener is attached after the initial check, so restoring the selection on a new
        // page is not reported as a pick.
        page.setListener(listener);

        container.addView(page);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at three, matching the three icon sets in StationIcons.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public StationIcon getSelectedIcon() {
        return selectedIcon == null ? defaultIcon : selectedIcon;
    }

    //
    // Listener implementation
    //

    /**
     * Listener notified by the views to update the
     * Adapter's state
     */
    public final class StationIconPickerListenerImpl {

        private CenteredCompoundButton button;

        /**
         * Called for both checks and unchecks from any page, and selectedIcon is set in either
         * case. For example, picking COFFEE on page one after GOLF on page two unchecks the GOLF
         * button, clears every other button in the pager, then stores COFFEE and its button.
         */
        public void onIconPicked(CenteredCompoundButton currentlyChecked, StationIcon selectedIcon) {
            // Uncheck the previously picked button
            if (button != null) {
                button.setChecked(false);
            }
            // Unchecks reach here too; only a check clears the other pages, or it would uncheck the
            // button being picked.
            if (viewPager != null && currentlyChecked.isChecked()) {
                uncheckOthers(viewPager, currentlyChecked);
            }
            StationIconViewPagerAdapter.this.selectedIcon = selectedIcon;
            button = currentlyChecked;
        }

        /**
         * Walks the view tree depth-first and leaves only keep checked; other kinds of view are
         * skipped.
         */
        private void uncheckOthers(View view, CenteredCompoundButton keep) {
            if (view instanceof CenteredCompoundButton) {
                if (view != keep) {
                    ((CenteredCompoundButton) view).setChecked(false);
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    uncheckOthers(group.getChildAt(i), keep);
                }
            }
        }
    }
}
