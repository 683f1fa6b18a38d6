/*
 * Connects SignInActivity's annotated fields to the views found by id under a source view, and
 * wires click listeners on the EULA checkbox, the sign-in button and the forgot-password label to
 * the activity's onViewClicked. Each required lookup fails at bind time if its id is absent or has
 * the wrong view type. unbind reverses the work once: it nulls every field, detaches the three
 * listeners and drops the target, and a second call throws.
 */
package com.galdador.abeing_gateway.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdador.abeing_gateway.R;

public class SignInActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a repeated unbind is detected.
   */
  private SignInActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners.
   */
  private View view2131296363;

  private View view2131296345;

  private View view2131296859;

  @UiThread
  public SignInActivity_ViewBinding(SignInActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.text_signin_error, "field 'mErrorText'", TextView.class);
    target.mErrorMsgSection = Utils.findRequiredViewAsType(source, R.id.section_error_msg, "field 'mErrorMsgSection'", RelativeLayout.class);
    target.mEditAccount = Utils.findRequiredViewAsType(source, R.id.edittext_account, "field 'mEditAccount'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'mEditPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.checkbox_eula_agree, "field 'mEulaAgreeCheckbox' and method 'onViewClicked'");
    target.mEulaAgreeCheckbox = Utils.castView(view, R.id.checkbox_eula_agree, "field 'mEulaAgreeCheckbox'", ImageView.class);
    view2131296363 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTosText = Utils.findRequiredViewAsType(source, R.id.text_eula, "field 'mTosText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_sign_in, "field 'mBtnSignIn' and method 'onViewClicked'");
    target.mBtnSignIn = Utils.castView(view, R.id.button_sign_in, "field 'mBtnSignIn'", Button.class);
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_forgot_password, "field 'mForgotPassword' and method 'onViewClicked'");
    target.mForgotPassword = Utils.castView(view, R.id.text_forgot_password, "field 'mForgotPassword'", TextView.class);
    view2131296859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInActivity target = this.target;
    // A binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorText = null;
    target.mErrorMsgSection = null;
    target.mEditAccount = null;
    target.mEditPassword = null;
    target.mEulaAgreeCheckbox = null;
    target.mTosText = null;
    target.mBtnSignIn = null;
    target.mForgotPassword = null;
    target.mProgress = null;

    // Detaching the listeners stops the views from holding a reference to the activity through
    // their anonymous listeners.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296859.setOnClickListener(null);
    view2131296859 = null;
  }
}
