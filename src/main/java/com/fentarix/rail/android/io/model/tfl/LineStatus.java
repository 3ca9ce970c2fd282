/*
 * Holds one line's current status as a mutable bean: the line's id, name and Line constant, a
 * Status, a reason, branch disruptions, a visibility flag and a list position. The static
 * getLineBackground turns a mode string into a Line through TflUtils and builds a state-list
 * drawable from that line's pressed and normal ids.
 */
package com.fentarix.rail.android.io.model.tfl;

import android.graphics.drawable.Drawable;

import com.fentarix.rail.android.util.DrawableUtils;
import com.fentarix.rail.android.util.TflUtils;

import java.util.List;

public class LineStatus {

  private String lineId;
  private String lineName;
  private String statusDetails;
  private Line line;
  private List<BranchDisruption> disruptions;
  private Status status;
  private String reason;
  private boolean visible;
  /**
   * Stays 0 until setPosition is called.
   */
  private int position;

  public String getLineId() {
    return lineId;
  }

  public void setLineId(String lineId) {
    this.lineId = lineId;
  }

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

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Static, so it needs no LineStatus instance; the pressed id is passed first and the normal id
   * second.
   */
  public static Drawable getLineBackground(String tocMode) {

    Line line = TflUtils.getLine(tocMode);

    return DrawableUtils.getStateListDrawable(line.getPressedResId(), line.getNormalResId());
  }

  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
