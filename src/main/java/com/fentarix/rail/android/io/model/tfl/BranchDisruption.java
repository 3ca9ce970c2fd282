/*
 * Holds the from and to ends of a disrupted branch, set through setters and readable only through
 * toString, e.g. BranchDisruption{from='A', to='B'}.
 */
package com.fentarix.rail.android.io.model.tfl;

public class BranchDisruption {

  private String from;
  private String to;

  public void setFrom(String from) {
    this.from = from;
  }

  public void setTo(String to) {
    this.to = to;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("BranchDisruption{");
    sb.append("from='").append(from).append('\'');
    sb.append(", to='").append(to).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
