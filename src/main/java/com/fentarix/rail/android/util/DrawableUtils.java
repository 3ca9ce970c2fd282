package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fentarix.rail.android.app.GAGApplication;
import com.londonmidland.ontrack.R;

public class DrawableUtils {
	
	/**
	 * The selected state draws the icon over ic_primary_colour_rect; every other state shows the
	 * plain unselected resource.
	 */
	public static StateListDrawable createPrimaryRectStateDrawable(int unselected, int icon) {
		return createLayeredStateDrawable(unselected, icon, R.drawable.ic_primary_colour_rect);
	}
	
	/**
	 * Creates a StateListDrawable using a Drawable resource for non-selected states and a
	 * layered drawables for selected states
	 * @param unselected - int = Drawble resource for non-selected state
	 * @param icon - int = Drawable resource for icon in selected state
	 * @param fill - int = Drawable resource for the background of the selected state
	 * @return StateListDrawable combining drawable resources in layers for selected resource and
	 * 		   using the filesytem reference for the non-selected resource
	 */
	public static StateListDrawable createLayeredStateDrawable(int unselected, int icon, int fill) {
		// fill becomes the bottom layer and icon the top layer, which createLayerDrawable insets
		// by layer_drawable_padding.
		LayerDrawable selected = createLayerDrawable(fill, icon);
		return createCheckedStateDrawable(unselected, selected);
	}

	/**
	 * Creates a StateListDrawable object using one drawable resource for the disabled state and
	 * another drawable resource for the enabled state
	 * @param notEnabled - int = Drawable resource to be displayed when view is disabled
	 * @param enabled - int = Drawable resource to be displayed when view is enabled
	 * @return StateListDrawable constructed from the arguments
	 */
	public static StateListDrawable createEnabledStateDrawable(int notEnabled, int enabled) {
		// Get the context
		Context context = GAGApplication.getInstance().getApplicationContext();
		
		// Create a new, empty StateListDrawable object
		StateListDrawable stateList = new StateListDrawable();

		// Create the StateListDrawable
		stateList.addState(
				new int[] {
						- android.R.attr.state_enabled
				},
				context.getResources().getDrawable(
						notEnabled));
		// The negated attribute matches only when the view is disabled, so this entry and the one
		// above never overlap and their order does not change the result.
		stateList.addState(
				new int[] {
						android.R.attr.state_enabled
				},
				context.getResources().getDrawable(
						enabled));

	    // Return synthesised StateListDrawable
		return stateList;
	}

	/**
	 * Shows the pressed resource while the view is pressed and the normal resource otherwise.
	 */
	public static StateListDrawable getStateListDrawable(int pressed, int normal) {
		Resources resources = GAGApplication.getInstance().getApplicationContext().getResources();
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed }, resources.getDrawable(pressed));
		stateList.addState(new int[] {}, resources.getDrawable(normal));
		return stateList;
	}
	
	/**
	 * Creates a StateListDrawable object using a layered Drawable object for the checked state and
	 * a referenced drawable resource for the non-checked state
	 * @param unselected - int = Drawable resource to be displayed when view is in non-selected state
	 * @param selected - LayerDrawable to be displayed in selected state
	 * @return StateListDrawable constructed from the arguments
	 */
	public static StateListDrawable createCheckedStateDrawable(int unselected, LayerDrawable selected) {
		// Get the context
		Context context = GAGApplication.getInstance().getApplicationContext();
		
		// Create a new, empty StateListDrawable object
		StateListDrawable stateList = new StateListDrawable();
	
		// Create the StateListDrawable
		stateList.addState(
				new int[] {
						android.R.attr.state_checked
				},
				selected);
		// An empty state set matches every state, and StateListDrawable uses the first entry that
		// matches. This entry must stay after the checked one, or the checked layer would never
		// show.
		stateList.addState(
				new int[] {
				},
				context.getResources().getDrawable(
						unselected));
	
	    // Return the StateListDrawable
		return stateList;
	}
	
	/**
	 * Creates a LayerDrawable from two drawable resources. The first layer is intended to be a 
	 * background frame with the second layer being displayed over this.
	 * @param background - int = Drawable resource to be used as the background frame
	 * @param frontInternal - int - Bitmap drawable resource describing the front display 
	 * @return LayerDrawable = the layer drawable constructed from the given drawables
	 */
	public static LayerDrawable createLayerDrawable(int background, int frontInternal) {
		// Get the context
		Context context = GAGApplication.getInstance().getApplicationContext();
		Resources res = context.getResources();
		
		// Define the layer-list
		Drawable[] layers = new Drawable[2];
		layers[0] = res.getDrawable(background);
		// The cast throws ClassCastException if frontInternal resolves to anything other than a
		// BitmapDrawable, such as a shape or vector resource.
		layers[1] = (BitmapDrawable)res.getDrawable(frontInternal);
		
		// Instantiate the LayerDrawable
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		
		// Create insets 
		int padding = res.getDimensionPixelSize(R.dimen.layer_drawable_padding);
		// Index 1 is the front layer. Insetting it by padding on all four sides leaves the
		// background frame visible around it.
		layerDrawable.setLayerInset(1, padding, padding, padding, padding);
		
		// Return the layer drawable
		return layerDrawable;
	}
		
}
