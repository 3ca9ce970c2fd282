/*
 * Maps each status code to the string resource for its label, with UNKNOWN as the fallback that
 * parse returns for any code it cannot match.
 */
package com.fentarix.rail.android.io.model.tfl;

import com.londonmidland.ontrack.R;

public enum Status {

  GS(R.string.good_service),
  MD(R.string.minor_delays),
  SD(R.string.severe_delays),
  PS(R.string.part_suspended),
  RS(R.string.reduced_service),
  BS(R.string.bus_service),
  PC(R.string.part_closure),
  SS(R.string.special_service),
  SU(R.string.suspended),
  CS(R.string.planned_closure),
  SC(R.string.service_closed),
  UNKNOWN(R.string.blank);

  public final int label;
  /**
   * Mutable state on a shared enum constant, so setActive changes it for every user of that
   * status.
   */
  private boolean active;

  Status(int label) {
    this.label = label;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  public static Status parse(String status) {
    Status returnValue;
    // valueOf matches names exactly, so "GS" gives GS, while "gs", an unknown code or null throws
    // and falls back to UNKNOWN.
    try {
      returnValue = valueOf(status);
    } catch (Exception ex) {
      returnValue = UNKNOWN;
    }
    return returnValue;
  }
}
