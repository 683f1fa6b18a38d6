/*
 * Connects ForgotPasswordActivity to its layout. The constructor looks up each view by id under a
 * root view, casts it, stores it in the activity's fields, and routes clicks on the submit view to
 * onButtonClick. unbind reverses this by nulling every field and removing the click listener, and
 * it can be called only once.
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

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * cleared.
     */
    private ForgotPasswordActivity target;

    /**
     * Keeps the submit view so unbind can detach its click listener after the activity's field has
     * been nulled.
     */
    private View view2131296870;

    @UiThread
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
        // Uses the window's decor view as the search root, so each id may be found anywhere in the
        // activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // The required lookups report these description strings when an id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.text_submit, "field 'mTextSubmit' and method 'onButtonClick'");
        target.mTextSubmit = Utils.castView(view, R.id.text_submit, "field 'mTextSubmit'", TextView.class);
        view2131296870 = view;
        // A debouncing listener, so a rapid second tap is dropped before it reaches onButtonClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClick(p0);
            }
        });
        target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'mEditEmail'", EditText.class);
        target.mEditPincode = Utils.findRequiredViewAsType(source, R.id.edit_pincode, "field 'mEditPincode'", EditText.class);
        target.mTextResetPasswordStart = Utils.findRequiredViewAsType(source, R.id.text_forgot_password_start, "field 'mTextResetPasswordStart'", TextView.class);
        target.mTextResetPasswordEnd = Utils.findRequiredViewAsType(source, R.id.text_forgot_password_end, "field 'mTextResetPasswordEnd'", TextView.class);
        target.mTextResetPasswordEndDesc = Utils.findRequiredViewAsType(source, R.id.text_forgot_password_end_desc, "field 'mTextResetPasswordEndDesc'", TextView.class);
        target.mTextErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'mTextErrorMsg'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgotPasswordActivity target = this.target;
        // A second unbind fails here, before it would reach the cleared listener view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTextSubmit = null;
        target.mEditEmail = null;
        target.mEditPincode = null;
        target.mTextResetPasswordStart = null;
        target.mTextResetPasswordEnd = null;
        target.mTextResetPasswordEndDesc = null;
        target.mTextErrorMsg = null;
        target.mProgressBar = null;

        view2131296870.setOnClickListener(null);
        view2131296870 = null;
    }
}
