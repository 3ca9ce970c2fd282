/*
 * Declares message and status setters for a response and maps known status codes to their wire
 * strings, with OTHER carrying no string.
 */
package com.fentarix.rail.android.io.model.nre;

public interface NreBaseResponse {

  enum StatusCodes {
    OK("Ok"),
    JOURNEY_PLAN_ERROR("JourneyPlanError"),
    OUTWARD_DATE_TIME_IN_THE_PAST("OutwardDateTimeInThePast"),
    OTHER(null);

    public final String value;

    private StatusCodes(String value) {
      this.value = value;
    }
  }

  String getMessage();

  void setMessage(String message);

  void setStatus(String status);
}
