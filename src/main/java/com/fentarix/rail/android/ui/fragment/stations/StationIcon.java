/*
 * Lists the icons a saved station can carry, each pairing a white drawable with a regular one, and
 * turns names or ordinals back into constants. fromName never returns null and falls back to
 * DEFAULT, while fromOrdinal returns null when the ordinal is out of range. fromOrdinal depends on
 * declaration order, so reordering or inserting constants changes what an ordinal maps to.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import com.londonmidland.ontrack.R;

/**
 * Class containing all the icon drawable resource references
 */
public enum StationIcon {

    // FIRST SET

    DEFAULT(R.drawable.ic_saved_default_white, R.drawable.ic_saved_default),
    HOME(R.drawable.ic_saved_home_white, R.drawable.ic_saved_home),
    WORK(R.drawable.ic_saved_work_white, R.drawable.ic_saved_work),
    OFFICE(R.drawable.ic_saved_office_white, R.drawable.ic_saved_office),
    CHURCH(R.drawable.ic_saved_church_white, R.drawable.ic_saved_church),
    BURGER(R.drawable.ic_saved_burger_white, R.drawable.ic_saved_burger),
    PIZZA(R.drawable.ic_saved_pizza_white, R.drawable.ic_saved_pizza),
    COFFEE(R.drawable.ic_saved_coffee_white, R.drawable.ic_saved_coffee),
    STEIN(R.drawable.ic_saved_stein_white, R.drawable.ic_saved_stein),
    COCKTAIL(R.drawable.ic_saved_cocktail_white, R.drawable.ic_saved_cocktail),

    // SECOND SET

    DUMBBELL(R.drawable.ic_saved_dumbbell_white, R.drawable.ic_saved_dumbbell),
    FOOTBALL(R.drawable.ic_saved_football_white, R.drawable.ic_saved_football),
    GOLF(R.drawable.ic_saved_golf_white, R.drawable.ic_saved_golf),
    TENNIS(R.drawable.ic_saved_tennis_white, R.drawable.ic_saved_tennis),
    SWIMMING(R.drawable.ic_saved_swimming_white, R.drawable.ic_saved_swimming),
    SHOPPING(R.drawable.ic_saved_shopping_white, R.drawable.ic_saved_shopping),
    BASKET(R.drawable.ic_saved_basket_white, R.drawable.ic_saved_basket),
    TROLLEY(R.drawable.ic_saved_trolly_white, R.drawable.ic_saved_trolly),
    PARCEL(R.drawable.ic_saved_parcel_white, R.drawable.ic_saved_parcel),
    TSHIRT(R.drawable.ic_saved_tshirt_white, R.drawable.ic_saved_tshirt),

    // THIRD SET

    HEART(R.drawable.ic_saved_heart_white, R.drawable.ic_saved_heart),
    FEMALE(R.drawable.ic_saved_female_white, R.drawable.ic_saved_female),
    MALE(R.drawable.ic_saved_male_white, R.drawable.ic_saved_male),
    FRIENDS(R.drawable.ic_saved_friends_white, R.drawable.ic_saved_friends),
    SMILEY(R.drawable.ic_saved_smiley_white, R.drawable.ic_saved_smiley),
    TREE(R.drawable.ic_saved_tree_white, R.drawable.ic_saved_tree),
    PLANE(R.drawable.ic_saved_plane_white, R.drawable.ic_saved_plane),
    MUSIC(R.drawable.ic_saved_music_white, R.drawable.ic_saved_music),
    MOVIES(R.drawable.ic_saved_movies_white, R.drawable.ic_saved_movies),
    CIRCUS(R.drawable.ic_saved_circus_white, R.drawable.ic_saved_circus),

    ;

    /**
     * Both ids are set once by the constructor from the pair in each constant, with the white
     * drawable first and the regular one second.
     */
    public int whiteResId; // The white drawable resId of the icon

    public int resId; // The regular drawable resId of the icon


    StationIcon(int whiteResId, int resId) {
        this.whiteResId = whiteResId;
        this.resId = resId;
    }

    /**
     * Any failure from valueOf maps to DEFAULT: an unknown name throws IllegalArgumentException
     * and a null name throws NullPointerException, and the broad catch takes both. Matching is
     * exact and case-sensitive, so "home" yields DEFAULT, not HOME.
     */
    public static StationIcon fromName(String name) {
        StationIcon icon;

        try {
            icon = StationIcon.valueOf(name);
        } catch (Exception e) {
            icon = DEFAULT;
        }

        return icon;
    }

    /**
     * For example, ordinal 0 gives DEFAULT and 29 gives CIRCUS, the last of the 30 constants; 30
     * or -1 gives null, because the array index exception is caught.
     */
    public static StationIcon fromOrdinal(int ordinal) {
        StationIcon icon = null;
        try {
            icon = values()[ordinal];
        } catch (IndexOutOfBoundsException e) {
            // out of range: null is returned
        }
        return icon;
    }
}
