package com.fentarix.rail.android.io.model.tfl;

import android.graphics.drawable.Drawable;

import com.fentarix.rail.android.util.DrawableUtils;
import com.fentarix.rail.android.util.TflUtils;

import java.util.List;

public class LineStatus {

  private String lineName;
  private String statusDetails;
  private Line line;
  private List<BranchDisruption> disruptions;
  private Status status;
  private String reason;
  private boolean disrupted;
  private int severity;

  public String getLineName() {
    return lineName;
  }

  public void setLineName(String lineName) {
    this.lineName = lineName;
  }

  public void setStatusDetails(String statusDetails) {
    this.statusDetails = statusDetails;
  }

  public Line getLine() {
    return line;
  }

  public void setLine(Line line) {
    this.line = line;
  }

  public void setDisruptions(List<BranchDisruption> disruptions) {
    this.disruptions = disruptions;
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(Status status) {
    this.status = status;
  }

  public boolean isDisrupted() {
    return disrupted;
  }

  public void setDisrupted(boolean disrupted) {
    this.disrupted = disrupted;
  }

  public static Drawable getLineDrawable(String tocMode) {

    Line line = TflUtils.getLine(tocMode);

    return DrawableUtils.getStateListDrawable(line.getPressedResId(), line.getNormalResId());
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public int getSeverity() {
    return severity;
  }

  public void setSeverity(int severity) {
    this.severity = severity;
  }
}
