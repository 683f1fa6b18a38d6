/*
 * Connects PhotoBrowserActivity's four annotated view fields to views in its layout, following
 * ButterKnife's binding pattern: the constructor looks up each view by id and type, and unbind
 * clears them again.
 */
package com.galdador.abeing_gateway.photobrowser;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class PhotoBrowserActivity_ViewBinding implements Unbinder {
  private PhotoBrowserActivity target;

  @UiThread
  public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target) {
    // With no explicit root, views are searched from the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoBrowserActivity_ViewBinding(PhotoBrowserActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSendView = Utils.findRequiredViewAsType(source, R.id.send_view, "field 'mSendView'", RelativeLayout.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.button_ok, "field 'mSend'", TextView.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoBrowserActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSendView = null;
    target.mSend = null;
    target.mCount = null;
  }
}
