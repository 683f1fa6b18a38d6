/*
 * Runs a two-step password recovery screen. First the user enters an email, which is validated as
 * it is typed and sent to the presenter to request a reset. Then the user enters a PIN code, which
 * the presenter verifies against that email. Whether the PIN field is visible is the only record
 * of which step is active, and both the submit handler and the field validator branch on it. The
 * presenter reports back through the ForgotPasswordContract.View methods to toggle progress, show
 * errors or advance the step, and a verified code ends the activity with a result intent.
 */
package com.galdador.abeing_gateway.forgotpassword;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.FoundationActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.account.SignInActivity;
import com.galdador.abeing_gateway.utils.UtilsHelperImpl;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

public class ForgotPasswordActivity extends FoundationActivity implements ForgotPasswordContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.text_submit)
    TextView mTextSubmit;
    @BindView(R.id.edit_email)
    EditText mEditEmail;
    @BindView(R.id.edit_pincode)
    EditText mEditPincode;
    @BindView(R.id.text_forgot_password_start)
    TextView mTextResetPasswordStart;
    @BindView(R.id.text_forgot_password_end)
    TextView mTextResetPasswordEnd;
    @BindView(R.id.text_forgot_password_end_desc)
    TextView mTextResetPasswordEndDesc;
    @BindView(R.id.tv_error_msg)
    TextView mTextErrorMsg;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Presenter that runs the network calls; it is created in onCreate with this activity as both
     * the Context and the View it reports back to.
     */
    private ForgotPasswordContract.ActionsListener mActionsListener;

    //text change listen
    private TextWatcher mEditorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkEditorFieldsValid();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Shows the soft keyboard when a field gains focus and hides it when focus leaves. Each
     * request is posted to the view's message queue, so it runs after the current focus change has
     * been handled.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            if (hasFocus) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            } else {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) v.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Must run after setContentView, because binding looks up the toolbar and the other views
        // by id in the inflated layout; every later use of an m-prefixed view field relies on it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //init interface
        mActionsListener = new ForgotPasswordPresenter(this, this,
                new AopIotBeingManagementApiImpl(this), new UtilsHelperImpl());

        // Listeners are attached only after binding and presenter creation. The first validation
        // pass leaves submit disabled while the email field is empty.
        initializeView();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.text_submit)
    void onButtonClick(View v) {
        // A visible PIN field means the reset request already succeeded, so submit verifies the
        // code. The email field is hidden but still holds its text, and it is passed as the first
        // argument. Otherwise submit requests the reset.
        if (mEditPincode.getVisibility() == View.VISIBLE) {
            mActionsListener.verifyPincode(mEditEmail.getText().toString().trim(), mEditPincode.getText().toString().trim());
        } else {
            mActionsListener.requestForgotPassword(mEditEmail.getText().toString().trim());
        }
    }

    /**
     * request forgot password success
     */
    @Override
    public void requestForgotPasswordSuccess() {
        mTextResetPasswordStart.setVisibility(View.GONE);
        mTextResetPasswordEnd.setVisibility(View.VISIBLE);
        mTextResetPasswordEndDesc.setVisibility(View.VISIBLE);
        String email = mEditEmail.getText().toString().trim();
        String str = getString(R.string.forgot_password_submitted, email);
        int start = str.indexOf(email);
        SpannableString styledString = new SpannableString(str);
        styledString.setSpan(new StyleSpan(Typeface.BOLD), start, start + email.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTextResetPasswordEnd.setText(styledString);
        //show pincode edit
        mEditEmail.setVisibility(View.GONE);
        mTextErrorMsg.setVisibility(View.INVISIBLE);
        mEditPincode.setVisibility(View.VISIBLE);
        mTextSubmit.setText(getString(R.string.text_forgot_password_verify));

        // By this point the presenter has already re-enabled submit through
        // showProgressIndicator(false). With the PIN field now visible and empty, this call
        // disables submit until a code is typed.
        checkEditorFieldsValid();
    }


    @Override
    public void requestForgotPasswordFail(int resId) {
        mTextErrorMsg.setVisibility(View.VISIBLE);
        mTextErrorMsg.setText(resId);
    }


    @Override
    public void verifyPincodeSuccess(String beingId, String pinCode, String account) {

        // setResult followed by finish hands these extras back to the activity that started this
        // one for a result; the intent's SignInActivity component is not launched here.
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra("extra_account", account);
        intent.putExtra("extra_beingid", beingId);
        intent.putExtra("extra_pincode", pinCode);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void verifyPincodeFail(int resId) {
        mTextErrorMsg.setVisibility(View.VISIBLE);
        mTextErrorMsg.setText(resId);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void hideKeyboard() {
        // Hides the keyboard for whichever view holds focus. With no focused view there is no
        // window token to use, so nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showProgressIndicator(boolean show) {
        // Disables submit while a request is running, which also blocks a second request. Hiding
        // the progress re-enables submit, and requestForgotPasswordSuccess then re-validates the
        // fields.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mTextSubmit.setEnabled(!show);
    }

    private void initializeView() {
        mEditEmail.addTextChangedListener(mEditorTextWatcher);
        mEditEmail.setOnFocusChangeListener(mFocusChangeListener);
        mEditPincode.addTextChangedListener(mEditorTextWatcher);
        mEditPincode.setOnFocusChangeListener(mFocusChangeListener);
        checkEditorFieldsValid();
    }

    private void checkEditorFieldsValid() {
        boolean isValid = false;
        if (mEditPincode.getVisibility() == View.VISIBLE) {
            //Hide for each editor text changed
            mTextErrorMsg.setVisibility(View.INVISIBLE);
            isValid = !TextUtils.isEmpty(mEditPincode.getText().toString().trim());
        } else {
            String email = mEditEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                isValid = true;
                //Hide for each editor text changed
                mTextErrorMsg.setVisibility(View.INVISIBLE);
            } else if (!TextUtils.isEmpty(email)) {
                //Only error tips when email is not empty
                mTextErrorMsg.setText(R.string.tips_invalid_email);
                mTextErrorMsg.setVisibility(View.VISIBLE);
            } else {
                //Hide for each editor text changed while email is empty
                mTextErrorMsg.setVisibility(View.INVISIBLE);
            }
        }
        mTextSubmit.setEnabled(isValid);
    }

}
