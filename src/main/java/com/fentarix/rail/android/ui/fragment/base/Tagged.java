package com.fentarix.rail.android.ui.fragment.base;

/**
 * Names the tag a fragment is shown and put on the back stack under.
 */
public interface Tagged {
    public String generateTag();
}
