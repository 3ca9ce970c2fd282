/*
 * Holds one route: its name, its status name and id, its group, its colours, a traffic light
 * value, a sequence number and an enabled flag. equals and hashCode cover every field except
 * enabled. RouteHelper maps the same fields, again without enabled, to columns.
 */
package com.fentarix.rail.android.io.model.nexusalpha;

public class Route {
    private int id;
    private String routeName;
    private String statusName;

    private int statusId;

    private String groupName;

    /**
     * Colours are held as plain ints and copied to their columns unchanged.
     */
    private int backgroundColor;
    private int foregroundColor;

    private int trafficLight;

    private int sequence;

    /**
     * Not part of equals, hashCode or RouteHelper's column values.
     */
    private boolean enabled;

    /**
     * Field-by-field comparison that leaves out enabled, so two routes differing only in enabled
     * are equal. String fields count as equal when both are null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Route route = (Route) o;

        if (backgroundColor != route.backgroundColor) return false;
        if (foregroundColor != route.foregroundColor) return false;
        if (id != route.id) return false;
        if (sequence != route.sequence) return false;
        if (trafficLight != route.trafficLight) return false;
        if (statusId != route.statusId) return false;
        if (groupName != null ? !groupName.equals(route.groupName) : route.groupName != null) return false;
        if (routeName != null ? !routeName.equals(route.routeName) : route.routeName != null) return false;
        return statusName != null ? statusName.equals(route.statusName) : route.statusName == null;

    }

    /**
     * Folds the same fields as equals, using multiplier 31 in a fixed order. For example, a route
     * with id 1, sequence 2 and every other field null or zero starts at 1 and becomes 31 * 1 + 2
     * = 33 after sequence; each later field multiplies the running value by 31 again.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + sequence;
        result = 31 * result + (routeName != null ? routeName.hashCode() : 0);
        result = 31 * result + (statusName != null ? statusName.hashCode() : 0);
        result = 31 * result + statusId;
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + backgroundColor;
        result = 31 * result + foregroundColor;
        result = 31 * result + trafficLight;
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public int getTrafficLight() {
        return trafficLight;
    }

    public void setTrafficLight(int trafficLight) {
        this.trafficLight = trafficLight;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
