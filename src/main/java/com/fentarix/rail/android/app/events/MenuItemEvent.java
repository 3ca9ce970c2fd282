/*
 * Event carrying one final int, the menu string id, fixed when the event is created.
 */
package com.fentarix.rail.android.app.events;

public class MenuItemEvent {
    public final int menuStringId;

    public MenuItemEvent(int menuStringId) {
        this.menuStringId = menuStringId;
    }
}
