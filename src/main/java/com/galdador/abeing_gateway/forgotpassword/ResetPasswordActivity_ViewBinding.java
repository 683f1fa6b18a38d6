/*
 * Connects a ResetPasswordActivity to its views. The constructor looks up each view by id under a
 * source view, stores it in the matching activity field, and routes clicks on the submit view to
 * onButtonClick; unbind reverses all of this. The assignments need the activity's fields to be
 * non-private, and lookups succeed only after the layout has been set.
 */
package com.galdador.abeing_gateway.forgotpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  /**
   * Kept separately so unbind can still remove the click listener after the activity's own field
   * has been nulled.
   */
  private View textSubmitView;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    // Uses the window's decor view, the root of the whole window, as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the given description if the id is absent or has the wrong
    // type, rather than leaving a null field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'mTextErrorMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_submit, "field 'mTextSubmit' and method 'onButtonClick'");
    target.mTextSubmit = Utils.castView(view, R.id.text_submit, "field 'mTextSubmit'", TextView.class);
    textSubmitView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, which keeps a double tap from starting two reset tasks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClick(clickedView);
      }
    });
    target.mEditNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'mEditNewPassword'", EditText.class);
    target.mEditConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'mEditConfirmPassword'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextErrorMsg = null;
    target.mTextSubmit = null;
    target.mEditNewPassword = null;
    target.mEditConfirmPassword = null;
    target.mProgressBar = null;

    textSubmitView.setOnClickListener(null);
    textSubmitView = null;
  }
}
