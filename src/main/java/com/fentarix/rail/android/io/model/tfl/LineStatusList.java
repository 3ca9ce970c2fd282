/*
 * Wraps a list of LineStatus that starts empty rather than null, though setLineStatuses can
 * replace it with any list, null included.
 */
package com.fentarix.rail.android.io.model.tfl;

import java.util.ArrayList;
import java.util.List;

public class LineStatusList {

  private List<LineStatus> lineStatuses = new ArrayList<>();

  public List<LineStatus> getLineStatuses() {
    return lineStatuses;
  }

  public void setLineStatuses(List<LineStatus> lineStatuses) {
    this.lineStatuses = lineStatuses;
  }
}
