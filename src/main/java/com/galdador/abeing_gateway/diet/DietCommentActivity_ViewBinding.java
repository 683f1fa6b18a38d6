/*
 * Binds DietCommentActivity's toolbar and comment list fields to views found by id under the
 * window's decor view, and clears both fields on unbind. Each lookup is required, so a layout
 * missing either id fails at bind time. Calling unbind twice throws, because target is nulled on
 * the first call.
 */
package com.galdador.abeing_gateway.diet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DietCommentActivity_ViewBinding implements Unbinder {
  private DietCommentActivity target;

  @UiThread
  public DietCommentActivity_ViewBinding(DietCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DietCommentActivity_ViewBinding(DietCommentActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCommentsList = Utils.findRequiredViewAsType(source, R.id.rv_comments, "field 'mCommentsList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DietCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCommentsList = null;
  }
}
