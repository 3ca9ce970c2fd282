package com.fentarix.rail.android.util;

import android.view.View;
import android.widget.EditText;

public final class FormUtils {

	/**
	 * Convenience method to help avoid NPEs when using EditTexts.
	 * @param et
	 */
	public static String getTextOrNull(EditText et) {
		// Returns null rather than an empty string when the view or its text is missing.
		return et != null && et.getText() != null ? 
				et.getText().toString() : null;
	}

	/**
	 * Links a chain of form elements where focus can pass from one to another
	 * Only views with actual ids may perform focus actions
	 * @param views - EditText views to be linked as a focus  
	 */
	public static void linkFocusChain(View... views) {
		if (views != null && views.length > 0) {
			// The last element in the chain does not need to be linked
			for (int i = 0; i < views.length; i++) {
				// For the last view, to stays null and linkFocusPair does nothing, so the chain
				// never wraps back to the first view.
				View from, to = null;
				
				from = views[i];
				if ((i + 1) < views.length)
					to = views[i + 1];

				linkFocusPair(from, to);
			}
		}
	}
	
	/**
	 * Adds a simple link between two EditText views to create a pair having a predecessor
	 * and a successor in the focus chain
	 * @param from - View to be joined to
	 * @param to - View to be joined from
	 */
	public static void linkFocusPair(View from, View to) {
		if (from != null && to != null) {
			// Get ID values
			int fromId = from.getId();
			int toId = to.getId();
			
			// Establish backward link
			if (fromId != 0) {
				// Moving left or up from the successor returns to the predecessor.
				to.setNextFocusLeftId(fromId);
				to.setNextFocusUpId(fromId);
			}
			
			// Establish forward link
			if (toId != 0) {
				// Moving right or down from the predecessor advances to the successor.
				from.setNextFocusRightId(toId);
				from.setNextFocusDownId(toId);
			}
		}
	}

}
