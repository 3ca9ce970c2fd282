/*
 * Enumerates the transport lines, each with a display name and a pair of drawable resource ids,
 * pressed and normal. LineStatus.getLineBackground reads both ids to build a line's background.
 * Each constant also carries a description that any caller can set.
 */
package com.fentarix.rail.android.io.model.tfl;

import com.londonmidland.ontrack.R;

public enum Line {

  BAKERLOO("Bakerloo",
      R.drawable.tube_bakerloo_pressed,
      R.drawable.tube_bakerloo_normal),
  CENTRAL("Central",
      R.drawable.tube_central_pressed,
      R.drawable.tube_central_normal),
  CIRCLE("Circle",
      R.drawable.tube_circle_pressed,
      R.drawable.tube_circle_normal),
  DISTRICT("District",
      R.drawable.tube_district_pressed,
      R.drawable.tube_district_normal),
  HAMMERSMITH_AND_CITY("Hammersmith and City",
      R.drawable.tube_hamersmithcity_pressed,
      R.drawable.tube_hamersmithcity_normal),
  JUBILEE("Jubilee",
      R.drawable.tube_jubilee_pressed,
      R.drawable.tube_jubilee_normal),
  METROPOLITAN("Metropolitan",
      R.drawable.tube_metropolitan_pressed,
      R.drawable.tube_metropolitan_normal),
  NORTHERN("Northern",
      R.drawable.tube_northern_pressed,
      R.drawable.tube_northern_normal),
  PICCADILLY("Piccadilly",
      R.drawable.tube_piccadilly_pressed,
      R.drawable.tube_piccadilly_normal),
  VICTORIA("Victoria",
      R.drawable.tube_victoria_pressed,
      R.drawable.tube_victoria_normal),
  WATERLOO_AND_CITY("Waterloo and City",
      R.drawable.tube_waterloocity_pressed,
      R.drawable.tube_waterloocity_normal),
  OVERGROUND("Overground",
      R.drawable.tube_overground_pressed,
      R.drawable.tube_overground_normal),
  DLR("DLR",
      R.drawable.tube_dlr_pressed,
      R.drawable.tube_dlr_normal),
  /**
   * TfL Rail reuses the Piccadilly drawables rather than having a pair of its own.
   */
  TFL_RAIL("TfL Rail",
      R.drawable.tube_piccadilly_pressed,
      R.drawable.tube_piccadilly_normal),
  TRAMS("Trams",
      R.drawable.tube_trams_pressed,
      R.drawable.tube_trams_normal),
  /**
   * INVALID carries -1 in place of both drawable resource ids.
   */
  INVALID("invalid", -1, -1);

  /**
   * Not final and not set by the constructor: an enum constant is one shared instance, so a
   * description set once is seen by every user of that constant until replaced, and it starts as
   * null.
   */
  private String description;
  private final String displayName;
  private final int pressedResId;
  private final int normalResId;

  Line(String displayName, int pressedResId, int normalResId) {
    this.displayName = displayName;
    this.pressedResId = pressedResId;
    this.normalResId = normalResId;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDisplayName() {
    return displayName;
  }

  /**
   * Returns the display name, the same as getDisplayName, not the constant's name() such as
   * HAMMERSMITH_AND_CITY.
   */
  public String getName() {
    return displayName;
  }

  public int getPressedResId() {
    return pressedResId;
  }

  public int getNormalResId() {
    return normalResId;
  }
}
