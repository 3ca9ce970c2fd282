package com.fentarix.rail.android.io.model.nre;

import android.os.Parcelable;

/**
 * A row of a sectioned list: either a section header or an item, ordered by name.
 */
public interface SectionItem extends Parcelable, Comparable {

	String getName();

	boolean isSection();
}
