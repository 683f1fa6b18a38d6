/*
 * Runs the sign-in screen. It binds the layout's views and hands the network check and the actual
 * sign-in to a SignInPresenter, which reports back through the SignInContract.View methods here.
 * The sign-in button does not sign in directly: it opens LegalAgreeActivity, and only a RESULT_OK
 * from that screen starts the sign-in with the typed credentials. The forgot-password path is
 * chained through two results: the account from ForgotPasswordActivity is kept in mEmail until
 * ResetPasswordActivity returns a new password, and the two are then used to sign in
 * automatically.
 */
package com.galdador.abeing_gateway.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.FoundationActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.CleanRepositoryImpl;
import com.galdador.abeing_gateway.forgotpassword.ForgotPasswordActivity;
import com.galdador.abeing_gateway.forgotpassword.ResetPasswordActivity;
import com.galdador.abeing_gateway.utils.UtilsHelperImpl;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.util.Locale;

public class SignInActivity extends FoundationActivity implements SignInContract.View {
    private static final String TAG = SignInActivity.class.getSimpleName();
    @BindView(R.id.text_signin_error)
    TextView mErrorText;
    @BindView(R.id.section_error_msg)
    RelativeLayout mErrorMsgSection;
    @BindView(R.id.progressbar)
    ProgressBar mProgress;

    @BindView(R.id.edittext_account)
    EditText mEditAccount;
    @BindView(R.id.edittext_password)
    EditText mEditPassword;

    @BindView(R.id.checkbox_eula_agree)
    ImageView mEulaAgreeCheckbox;
    @BindView(R.id.text_eula)
    TextView mTosText;
    /**
     * Only flipped by the checkbox and reflected in its image; each sign-in request passes its own
     * agreement flag instead of reading this field.
     */
    private boolean isEulaAgree = false;

    @BindView(R.id.button_sign_in)
    Button mBtnSignIn;

    @BindView(R.id.text_forgot_password)
    TextView mForgotPassword;

    private SignInContract.ActionsListener mActionsListener;
    /**
     * Shared by both text fields: gaining focus shows the soft keyboard and losing it hides the
     * keyboard. Each call is posted to the view so it runs after the focus change itself has been
     * dispatched.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            } else {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
            }
        }
    };

    /**
     * Intent extra keys read from the results returned by the forgot-password and reset-password
     * screens.
     */
    public static final String EXTRA_ACCOUNT = "extra_account";
    public static final String EXTRA_BEINGID = "extra_beingid";
    public static final String EXTRA_PINCODE = "extra_pincode";
    public static final String EXTRA_PASSWORD = "extra_password";

    /**
     * Request codes that let onActivityResult tell the three child screens' results apart.
     */
    private static final int REQUEST_FORGOT_PASSWORD = 1111;
    private static final int REQUEST_RESET_PASSWORD = 1112;
    public static final int REQUEST_AGREEMENT = 1113;

    /**
     * Set from the forgot-password result and read when the reset-password result arrives. It
     * stays null until then, and the automatic sign-in is skipped while it is empty.
     */
    private String mEmail = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // The activity is passed both as the Context and as the View the presenter calls back.
        mActionsListener = new SignInPresenter(this, this, new AopIotBeingManagementApiImpl(getApplicationContext()), new AopIotDeviceBeingManagementApi(getApplicationContext()), new CleanRepositoryImpl(getApplicationContext()), new UtilsHelperImpl());
        // Binding must happen before initializeView, which dereferences the bound fields;
        // otherwise they are still null.
        ButterKnife.bind(this);
        initializeView();
    }

    private void initializeView() {
        mEditAccount.setOnFocusChangeListener(mFocusChangeListener);
        mEditPassword.setOnFocusChangeListener(mFocusChangeListener);
        setTosMessage();
        // Underlines the whole forgot-password label by spanning from 0 to its length.
        SpannableString forgotPwd = new SpannableString(mForgotPassword.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        forgotPwd.setSpan(underlineSpan, 0, forgotPwd.length(), 0);
        mForgotPassword.setText(forgotPwd);
    }

    /**
     * Fills the _LINK1_ and _LINK2_ placeholders in the string resource with the terms and privacy
     * page addresses, both tagged with the device's country. The result is rendered as HTML, and
     * LinkMovementMethod makes its anchors respond to taps.
     */
    private void setTosMessage() {
        String signText = getString(R.string.signin_tos_pp);
        // The country comes from the default locale, so a device set to the US produces
        // "userCountry=US".
        String country = "userCountry=" + Locale.getDefault().getCountry();
        String tos = "https://www.cloud.example/ops/showEula?" + country;
        String pp = "https://www.cloud.example/ops/showPrivacy?" + country;
        String line1 = signText.replace("_LINK1_", tos);
        String line2 = line1.replace("_LINK2_", pp);
        mTosText.setText(Html.fromHtml(line2));
        mTosText.setClickable(true);
        mTosText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A single click handler for the three bound views; the view id selects the action.
     */
    @OnClick({R.id.text_forgot_password, R.id.button_sign_in, R.id.checkbox_eula_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_forgot_password:
                onForgotPwd();
                break;
            case R.id.button_sign_in:
                // Offline, the agreement screen is never opened. Online, the sign-in itself waits
                // for the REQUEST_AGREEMENT result.
                if (mActionsListener.isActiveNetworkConnected()) {
                    startActivityForResult(new Intent(this, LegalAgreeActivity.class), REQUEST_AGREEMENT);
                }else{
                    // showErrorMsg with a message also re-enables the controls and hides the
                    // progress bar.
                    showErrorMsg(getString(R.string.signin_dialog_no_network_title));
                    showNoNetworkDialog();
                }
                break;
            case R.id.checkbox_eula_agree:
                onCheckBoxChanged();
                break;
        }
    }

    private void onCheckBoxChanged() {
        isEulaAgree = !isEulaAgree;
        if (isEulaAgree) {
            mEulaAgreeCheckbox.setImageDrawable(getDrawable(R.drawable.btn_check_c));
        } else {
            mEulaAgreeCheckbox.setImageDrawable(getDrawable(R.drawable.btn_check_nc));
        }
    }

    /**
     * Locks the inputs and shows progress before calling the presenter, and hides any earlier
     * error. The controls are unlocked again only by showErrorMsg with a message or by
     * showAccountMigrateDialog; on success the activity finishes instead.
     */
    private void onSignInClicked(String account, String pwd, boolean isCloudAgree) {
        enableToClick(false);
        mProgress.setVisibility(View.VISIBLE);
        showErrorMsg(null);
        mActionsListener.goSignIn(account, pwd, isCloudAgree);
    }

    private void onForgotPwd() {
        startActivityForResult(new Intent(this, ForgotPasswordActivity.class), REQUEST_FORGOT_PASSWORD);
    }

    /**
     * A null message hides the error section with INVISIBLE, which keeps its layout space. A
     * non-null message shows the section and also ends the busy state begun in onSignInClicked.
     */
    @Override
    public void showErrorMsg(String errorMsg) {
        if (errorMsg == null) {
            mErrorMsgSection.setVisibility(View.INVISIBLE);
        } else {
            mErrorMsgSection.setVisibility(View.VISIBLE);
            mErrorText.setText(errorMsg);
            enableToClick(true);
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void goSignInSuccess() {
        // Reports success to the caller, then closes this screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showAccountMigrateDialog() {
        enableToClick(true);
        mProgress.setVisibility(View.GONE);
        new AlertDialog.Builder(SignInActivity.this)
                .setMessage(R.string.migrate_reminder)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showNoNetworkDialog() {
        // The positive button opens the system Settings screen so the user can turn on a network;
        // Cancel just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.signin_dialog_no_network_title).setMessage(R.string.signin_dialog_no_network_desc)
                .setPositiveButton(R.string.title_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FORGOT_PASSWORD) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mEmail = data.getStringExtra(EXTRA_ACCOUNT);
                    String beingId = data.getStringExtra(EXTRA_BEINGID);
                    String code = data.getStringExtra(EXTRA_PINCODE);
                    // Retargets the returned Intent instead of building a new one, so every extra
                    // ForgotPasswordActivity put in it is passed on to ResetPasswordActivity along
                    // with the three added here.
                    data.setClass(this, ResetPasswordActivity.class);
                    data.putExtra("beingId", beingId);
                    data.putExtra("confirmationCode", code);
                    data.putExtra("extra_type", 0);
                    startActivityForResult(data, REQUEST_RESET_PASSWORD);
                }
            }
        } else if (requestCode == REQUEST_RESET_PASSWORD) {
            // Signs in only when both the saved email and the returned password are non-empty,
            // passing true for agreement.
            if (resultCode == RESULT_OK && data != null) {
                String password = data.getStringExtra(EXTRA_PASSWORD);
                if (!TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(password)) {
                    onSignInClicked(mEmail, password, true);
                }
            }
        } else if (requestCode == REQUEST_AGREEMENT) {
            if(resultCode == RESULT_OK){
                onSignInClicked(mEditAccount.getText().toString().trim(), mEditPassword.getText().toString().trim(), true);
            }
        }
    }

    /**
     * Toggles every input together. The forgot-password label uses setClickable rather than
     * setEnabled.
     */
    private void enableToClick(boolean enable) {
        mEditAccount.setEnabled(enable);
        mEditPassword.setEnabled(enable);
        mBtnSignIn.setEnabled(enable);
        mTosText.setEnabled(enable);
        mEulaAgreeCheckbox.setEnabled(enable);
        mForgotPassword.setClickable(enable);
    }
}
