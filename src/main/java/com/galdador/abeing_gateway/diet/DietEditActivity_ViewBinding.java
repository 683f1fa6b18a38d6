/*
 * Binds DietEditActivity's toolbar, edit-diet RecyclerView and save button, and routes save-button
 * clicks to the activity's onViewClicked. unbind clears the fields and detaches the click
 * listener. It may run only once, because a second call throws IllegalStateException.
 */
package com.galdador.abeing_gateway.diet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class DietEditActivity_ViewBinding implements Unbinder {
  private DietEditActivity target;

  /**
   * Held apart from the activity's field so that unbind can still remove the listener after the
   * target's references are nulled.
   */
  private View mBtnSaveView;

  @UiThread
  public DietEditActivity_ViewBinding(DietEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DietEditActivity_ViewBinding(final DietEditActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditDietView = Utils.findRequiredViewAsType(source, R.id.rv_edit_diet, "field 'mEditDietView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onViewClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    mBtnSaveView = view;
    // The debouncing listener ignores clicks that follow the first one until it re-enables itself
    // on the next main-thread pass, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DietEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditDietView = null;
    target.mBtnSave = null;

    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
  }
}
