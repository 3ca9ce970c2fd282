/*
 * Implemented by BaseSlidingActivity, whose closeMenu closes the drawer only if open.
 */
package com.fentarix.rail.android.ui.activity;

public interface MenuController {
    public void closeMenu();
}
