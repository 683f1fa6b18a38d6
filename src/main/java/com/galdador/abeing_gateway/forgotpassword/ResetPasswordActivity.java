/*
 * Lets a user choose a new password and submits it through a presenter that resets it remotely.
 * The being id, confirmation code and reset type come from the starting intent. The two password
 * fields are revalidated on every edit, and submit is enabled only while both are non-empty, long
 * enough and equal. Submission goes by type to a pin-code or token reset on the presenter. The
 * presenter then drives this activity through the contract's View callbacks: it hides the
 * keyboard, shows progress, and finally returns either a result carrying the new password or an
 * error dialog.
 */
package com.galdador.abeing_gateway.forgotpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.FoundationActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.account.SignInActivity;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

public class ResetPasswordActivity extends FoundationActivity implements ResetPasswordContract.View {

    /**
     * The default type and the only named one; any other value passed in EXTRA_TYPE sends the
     * submit to the token-based reset instead.
     */
    public static final int TYPE_EMAIL_PINCOODE = 0;
    /**
     * Intent extra key for the reset type read in onCreate.
     */
    public static final String EXTRA_TYPE = "extra_type";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edit_new_password)
    EditText mEditNewPassword;
    @BindView(R.id.edit_confirm_password)
    EditText mEditConfirmPassword;
    @BindView(R.id.text_submit)
    TextView mTextSubmit;
    @BindView(R.id.tv_error_msg)
    TextView mTextErrorMsg;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Read from the "beingId" and "confirmationCode" extras and passed unchanged to the presenter;
     * each stays null if the intent lacks it.
     */
    private String mBeingId;
    private String mConfirmationCode;
    private ResetPasswordContract.ActionsListener mActionsListener;
    /**
     * Chooses the reset route in onButtonClick; it starts at the pin-code type, so a missing extra
     * behaves the same as an explicit 0.
     */
    private int mType = TYPE_EMAIL_PINCOODE;
    private boolean mRequestRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Fills the @BindView fields, so it must run after setContentView and before any of those
        // views are touched.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The presenter keeps this activity as its View and calls back into it when a reset task
        // starts and finishes.
        mActionsListener = new ResetPasswordPresenter(this, new AopIotBeingManagementApiImpl(this));

        Intent intent = getIntent();
        if (intent != null) {
            mBeingId = intent.getStringExtra("beingId");
            mConfirmationCode = intent.getStringExtra("confirmationCode");
            mType = intent.getIntExtra(EXTRA_TYPE, TYPE_EMAIL_PINCOODE);
        }

        initializeView();
    }

    private void initializeView() {
        mEditNewPassword.addTextChangedListener(mPasswordTextWatcher);
        mEditNewPassword.setOnFocusChangeListener(mFocusChangeListener);
        // Set after the layout is inflated, so it replaces any typeface the field picked up there.
        mEditNewPassword.setTypeface(Typeface.DEFAULT);
        mEditConfirmPassword.addTextChangedListener(mPasswordTextWatcher);
        mEditConfirmPassword.setOnFocusChangeListener(mFocusChangeListener);
        mEditConfirmPassword.setTypeface(Typeface.DEFAULT);

        // Runs once with both fields empty, which hides the error text and leaves submit disabled
        // until valid input arrives.
        checkPasswordValid();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen without setting a result.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.text_submit)
    void onButtonClick(View view) {
        // Both routes send the trimmed new password; the confirmation field is used only for
        // validation and is never submitted.
        if (mType == TYPE_EMAIL_PINCOODE) {
            mActionsListener.performResetPasswordByPincode(mBeingId, mEditNewPassword.getText().toString().trim(), mConfirmationCode);
        } else {
            mActionsListener.performResetPassword(mBeingId, mEditNewPassword.getText().toString().trim(), mConfirmationCode);
        }
    }

    /**
     * Recomputes the error text and submit state from scratch on each call. Suppose the minimum is
     * 8: "abc" alone shows the invalid tip; "abcdefgh" alone hides it but submit stays off;
     * "abcdefgh" with "abcdefgX" shows the mismatch tip; identical values enable submit. Both
     * inputs are trimmed, so leading or trailing spaces neither count toward the length nor cause
     * a mismatch.
     */
    private void checkPasswordValid() {
        boolean isValid = false;
        String password = mEditNewPassword.getText().toString().trim();
        String confirmPassword = mEditConfirmPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(confirmPassword)) {
            mTextErrorMsg.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            // Only the new password has been entered so far
            if (password.length() < getResources().getInteger(R.integer.ccm_minimum_password_length)) {
                mTextErrorMsg.setVisibility(View.VISIBLE);
                mTextErrorMsg.setText(R.string.tips_invalid_password);
            } else {
                mTextErrorMsg.setVisibility(View.INVISIBLE);
            }
        } else {
            // Length is checked before equality, so a short matching pair shows the
            // invalid-password tip instead of enabling submit. When only the confirmation is
            // typed, the empty new password also lands here.
            if (password.length() >= getResources().getInteger(R.integer.ccm_minimum_password_length)) {
                if (password.equals(confirmPassword)) {
                    mTextErrorMsg.setVisibility(View.INVISIBLE);
                    isValid = true;
                } else {
                    mTextErrorMsg.setVisibility(View.VISIBLE);
                    mTextErrorMsg.setText(R.string.tips_password_not_match);
                }
            } else {
                mTextErrorMsg.setVisibility(View.VISIBLE);
                mTextErrorMsg.setText(R.string.tips_invalid_password);
            }
        }
        // Submit is disabled in every branch except the matching, long-enough one.
        mTextSubmit.setEnabled(isValid && !mRequestRunning);
    }

    /**
     * One watcher is shared by both fields, so typing in either revalidates the pair.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkPasswordValid();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Shows the soft keyboard when a password field gains focus and hides it when the field loses
     * focus. Posting defers the work until the current focus change has been handled.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            } else {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
            }
        }
    };

    @Override
    public void performResetPasswordSuccess() {
        Intent intent = new Intent(this, SignInActivity.class);
        // The password is read here, before the fields are cleared below; reversing these steps
        // would put an empty string in the result.
        intent.putExtra("extra_password", mEditNewPassword.getText().toString().trim());
        // The intent only carries the password back as this activity's result to whoever started
        // it; it does not launch SignInActivity.
        setResult(Activity.RESULT_OK, intent);
        mEditNewPassword.getText().clear();
        mEditConfirmPassword.getText().clear();

        finish();
    }

    /**
     * Keeps the user on this screen with both passwords intact, so they can retry once the
     * non-cancelable dialog is dismissed with OK.
     */
    @Override
    public void performResetPasswordFail() {
        (new AlertDialog.Builder(this)).setMessage(R.string.text_operation_fail)
                .setPositiveButton(R.string.text_ok, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void hideKeyboard() {
        // Uses whichever view currently has focus; when none does, there is no window token to
        // pass, so nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showProgressIndicator(boolean active) {
        // GONE removes the bar from the layout. Submit is disabled while a request runs so a
        // second one can't be started, and it is re-enabled when the request ends.
        mRequestRunning = active;
        mProgressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        mTextSubmit.setEnabled(!active);
    }
}
