/*
 * Maps each travel mode to its drawable icon id and resolves modes from their names.
 */
package com.fentarix.rail.android.io.model.otrl;

import com.fentarix.rail.android.util.QLog;
import com.londonmidland.ontrack.R;

public enum  TravelMode {

  Train(R.drawable.icn_national_rail),
  Metro(R.drawable.icn_underground),
  Bus(R.drawable.ic_journey_bus),
  ReplacementBus(R.drawable.ic_journey_bus),
  Tram(R.drawable.ic_journey_tram),
  Ferry(R.drawable.ic_journey_ferry),
  Taxi(R.drawable.ic_journey_taxi),
  Walk(R.drawable.ic_journey_walk),
  Other(R.drawable.img_journey_start_end_generic),
  INVALID(R.drawable.img_dotted_line_modeless);

  public final int iconid;

  TravelMode(int iconid) {
    this.iconid = iconid;
  }

  /**
   * valueOf needs an exact, case-sensitive constant name; null or unknown text, such as "train",
   * is logged and becomes INVALID.
   */
  public static TravelMode init(String str){
    try {
      return valueOf(str);
    } catch (Exception e){
      QLog.logError("Failed to resolve TravelModel from "+str);
      return INVALID;
    }
  }
}
