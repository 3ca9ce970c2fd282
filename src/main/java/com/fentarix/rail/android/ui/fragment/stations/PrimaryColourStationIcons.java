/*
 * Holds three fixed sets of ten drawables that serve as the selectable icons for a saved station,
 * grouped as general, activity and lifestyle pages. Each drawable is built from a pair of
 * resources, a plain icon and its white variant, by DrawableUtils.createPrimaryRectStateDrawable.
 * The implementing class hands these arrays out one page at a time.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.graphics.drawable.Drawable;

import com.fentarix.rail.android.util.DrawableUtils;
import com.londonmidland.ontrack.R;

/**
 * Interface fields are implicitly public, static and final, so these arrays are created once, when
 * the interface is first initialized, and are shared by every implementation and caller. The final
 * modifier fixes only the array reference, so writing into an element changes it for everyone who
 * reads the array.
 */
public interface PrimaryColourStationIcons extends StationIcons{
    /**
     * General page. The order is kept exactly as written, and any caller that pairs these entries
     * by index with another list, such as an icon page from StationIcons, depends on it. Inserting
     * or moving an entry shifts every later index.
     */
    public static final Drawable[] generalIcons = new Drawable[] {
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_default, R.drawable.ic_saved_default_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_home, R.drawable.ic_saved_home_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_work, R.drawable.ic_saved_work_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_office, R.drawable.ic_saved_office_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_church, R.drawable.ic_saved_church_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_burger, R.drawable.ic_saved_burger_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_pizza, R.drawable.ic_saved_pizza_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_coffee, R.drawable.ic_saved_coffee_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_stein, R.drawable.ic_saved_stein_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_cocktail, R.drawable.ic_saved_cocktail_white)
    };
    /**
     * Activity page. It holds ten entries in the same plain-and-white pairing, and its order
     * matters in the same way as the general page.
     */
    public static final Drawable[] activityIcons = new Drawable[] {
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_dumbbell, R.drawable.ic_saved_dumbbell_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_football, R.drawable.ic_saved_football_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_golf, R.drawable.ic_saved_golf_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_tennis, R.drawable.ic_saved_tennis_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_swimming, R.drawable.ic_saved_swimming_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_shopping, R.drawable.ic_saved_shopping_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_basket, R.drawable.ic_saved_basket_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_trolly, R.drawable.ic_saved_trolly_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_parcel, R.drawable.ic_saved_parcel_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_tshirt, R.drawable.ic_saved_tshirt_white)
    };
    /**
     * Lifestyle page. It holds ten entries, built the same way as the other two pages.
     */
    public static final Drawable[] lifestyleIcons = new Drawable[] {
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_heart, R.drawable.ic_saved_heart_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_male, R.drawable.ic_saved_male_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_female, R.drawable.ic_saved_female_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_friends, R.drawable.ic_saved_friends_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_smiley, R.drawable.ic_saved_smiley_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_tree, R.drawable.ic_saved_tree_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_plane, R.drawable.ic_saved_plane_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_music, R.drawable.ic_saved_music_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_movies, R.drawable.ic_saved_movies_white),
            DrawableUtils.createPrimaryRectStateDrawable(R.drawable.ic_saved_circus, R.drawable.ic_saved_circus_white)
    };
}
