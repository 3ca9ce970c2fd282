/*
 * Binds the sliding activity's drawer layout, content frame, blur image and drawer frame into its
 * fields when ButterKnife.inject runs in BaseActivity.onCreate. Calling super first binds the
 * optional error banner too. Every view here is looked up as required, so a layout without one of
 * these ids fails at injection instead of leaving a null field.
 */
package com.fentarix.rail.android.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.londonmidland.ontrack.R;

public class BaseSlidingActivity$$ViewInjector<T extends BaseSlidingActivity> extends ConnectivityAndErrorAwareActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = (View) finder.findRequiredView(source, R.id.content_parent, "field 'mContentParentFrame'");
    target.contentParent = (FrameLayout) finder.castView(view, R.id.content_parent, "field 'mContentParentFrame'");
    view = (View) finder.findRequiredView(source, R.id.white_blur_image, "field 'mContentBlurImage'");
    target.contentBlurImage = (ImageView) finder.castView(view, R.id.white_blur_image, "field 'mContentBlurImage'");
    view = (View) finder.findRequiredView(source, R.id.drawer_frame, "field 'mDrawerFrame'");
    target.drawerFrame = (FrameLayout) finder.castView(view, R.id.drawer_frame, "field 'mDrawerFrame'");
  }

  /**
   * Clears the subclass's four fields after the parent's reset has cleared the error banner field.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.drawerLayout = null;
    target.contentParent = null;
    target.contentBlurImage = null;
    target.drawerFrame = null;
  }
}
