/*
 * Binds the views of DelayRepayPhotoFragment to its fields. inject looks up the photo picker
 * layout and the image view by id, stores them in the fragment's package-visible fields, and
 * routes clicks on the picker to onPhotoPickerClick; reset clears both fields.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.londonmidland.ontrack.R;

public class DelayRepayPhotoFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.customer.DelayRepayPhotoFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text only names the binding in
    // that error.
    view = finder.findRequiredView(source, R.id.delay_repay_form_photo_picker, "field 'mPhotoLayout' and method 'onClickPhotoPicker'");
    target.photoLayout = (LinearLayout) finder.castView(view, R.id.delay_repay_form_photo_picker, "field 'mPhotoLayout'");
    // Debouncing ignores further clicks until the current one has been handed off, so a fast
    // double tap starts the camera only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onPhotoPickerClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.delay_repay_form_image_view, "field 'mImageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.delay_repay_form_image_view, "field 'mImageView'");
  }

  /**
   * The click listener stays set on the view; only the fragment's references are dropped.
   */
  @Override public void reset(T target) {
    target.photoLayout = null;
    target.imageView = null;
  }
}
