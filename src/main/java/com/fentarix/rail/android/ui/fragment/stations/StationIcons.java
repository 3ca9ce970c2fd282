/*
 * Declares the three fixed pages of ten icons each, plus the getters an implementation provides
 * for each page's icons and matching drawables. The pager adapter reads these by page position.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.graphics.drawable.Drawable;

public interface StationIcons {

    /**
     * Constants on an interface are implicitly public static final. The getters need not return
     * these arrays, but each icons array and its drawables array must line up index by index and
     * hold ten entries, since the picker view binds exactly ten buttons.
     */
    public static final StationIcon[] iconsPage1 = {
            StationIcon.DEFAULT,
            StationIcon.HOME,
            StationIcon.WORK,
            StationIcon.OFFICE,
            StationIcon.CHURCH,
            StationIcon.BURGER,
            StationIcon.PIZZA,
            StationIcon.COFFEE,
            StationIcon.STEIN,
            StationIcon.COCKTAIL
    };

    public static final StationIcon[] iconsPage2 = {
            StationIcon.DUMBBELL,
            StationIcon.FOOTBALL,
            StationIcon.GOLF,
            StationIcon.TENNIS,
            StationIcon.SWIMMING,
            StationIcon.SHOPPING,
            StationIcon.BASKET,
            StationIcon.TROLLEY,
            StationIcon.PARCEL,
            StationIcon.TSHIRT
    };

    /**
     * MALE comes before FEMALE here, so on this page the button order differs from the enum's
     * declaration order.
     */
    public static final StationIcon[] iconsPage3 = {
            StationIcon.HEART,
            StationIcon.MALE,
            StationIcon.FEMALE,
            StationIcon.FRIENDS,
            StationIcon.SMILEY,
            StationIcon.TREE,
            StationIcon.PLANE,
            StationIcon.MUSIC,
            StationIcon.MOVIES,
            StationIcon.CIRCUS
    };

    StationIcon[] getIconsPage1();

    StationIcon[] getIconsPage2();

    StationIcon[] getIconsPage3();

    Drawable[] getDrawablesPage1();

    Drawable[] getDrawablesPage2();

    Drawable[] getDrawablesPage3();
}
