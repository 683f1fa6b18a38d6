/*
 * Fills GoogleFitActivity's view fields by looking up each id in a source view, and routes clicks
 * on the connect button and the "later" link to onViewClicked through debouncing listeners. The
 * one-argument constructor uses the window's decor view as the source. unbind nulls the target's
 * fields and detaches both listeners, and a binding can be unbound only once.
 */
package com.galdador.abeing_gateway.google_fit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class GoogleFitActivity_ViewBinding implements Unbinder {
  private GoogleFitActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View view2131296327;

  private View view2131296929;

  @UiThread
  public GoogleFitActivity_ViewBinding(GoogleFitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoogleFitActivity_ViewBinding(final GoogleFitActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing or wrongly typed view fails at bind time, and the quoted
    // description names the field in that failure.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mSlogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'mSlogan'", TextView.class);
    target.mFitIcon = Utils.findRequiredViewAsType(source, R.id.iv_fit, "field 'mFitIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_later, "field 'mTvLater' and method 'onViewClicked'");
    target.mTvLater = Utils.castView(view, R.id.tv_later, "field 'mTvLater'", TextView.class);
    view2131296929 = view;
    // A debouncing listener stops rapid repeated taps from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'mBtnConnect' and method 'onViewClicked'");
    target.mBtnConnect = Utils.castView(view, R.id.btn_connect, "field 'mBtnConnect'", Button.class);
    view2131296327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleFitActivity target = this.target;
    // The target is nulled before its fields are cleared, so a second unbind call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSlogan = null;
    target.mFitIcon = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mTvLater = null;
    target.mBtnConnect = null;

    // Detaching the listeners stops the views from keeping a reference back to the activity
    // through the anonymous classes.
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
