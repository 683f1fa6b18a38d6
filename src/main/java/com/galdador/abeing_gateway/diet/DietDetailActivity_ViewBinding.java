/*
 * Binds DietDetailActivity's toolbar and diet-detail RecyclerView fields to views found in the
 * layout, and clears them again on unbind. Binding must happen after the layout is set, because
 * each lookup is required and fails if its view is missing.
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

public class DietDetailActivity_ViewBinding implements Unbinder {
  private DietDetailActivity target;

  @UiThread
  public DietDetailActivity_ViewBinding(DietDetailActivity target) {
    // The single-argument form searches from the window's decor view, so the whole activity
    // hierarchy is the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DietDetailActivity_ViewBinding(DietDetailActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDietDetailView = Utils.findRequiredViewAsType(source, R.id.rv_diet_detail, "field 'mDietDetailView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DietDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDietDetailView = null;
  }
}
