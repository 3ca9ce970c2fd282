/*
 * Holds a widget's name, visibility flag and list position. Instances are ordered by position
 * alone, so sorting a list arranges widgets by position, and equal positions compare as 0.
 */
package com.fentarix.rail.android.ui.views;

public class WidgetStatus implements Comparable {

	private String name;
	private boolean visible;
	private int position;
	
	/**
	 * The cast means comparing with anything other than a WidgetStatus throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return comparePosition((WidgetStatus) another);
	}
	
	public WidgetStatus(String name, boolean visible, int position) {
		this.name = name;
		this.visible = visible;
		this.position = position;
	}
	
	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getName() {
		return name;
	}
	
	public int comparePosition(WidgetStatus another){
		return Integer.valueOf(this.position).compareTo(another.getPosition());
	}
}
