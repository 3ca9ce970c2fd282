/*
 * Serves the shared primary-colour drawables, together with the icon pages inherited through
 * StationIcons, as three pages. Every getter returns the same shared array, not a copy.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.graphics.drawable.Drawable;

public class PrimaryColourStationIconsImpl implements PrimaryColourStationIcons {
	@Override
	public StationIcon[] getIconsPage1() {
		return iconsPage1;
	}

	@Override
	public StationIcon[] getIconsPage2() {
		return iconsPage2;
	}

	@Override
	public StationIcon[] getIconsPage3() {
		return iconsPage3;
	}

    @Override
    public Drawable[] getDrawablesPage1() {
        return generalIcons;
    }

    @Override
    public Drawable[] getDrawablesPage2() {
        return activityIcons;
    }

    @Override
    public Drawable[] getDrawablesPage3() {
        return lifestyleIcons;
    }
}
