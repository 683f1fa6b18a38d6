/*
 * Carries out password resets for the screen on background threads and reports back through the
 * contract's View. Each call creates a new AsyncTask, since a task instance can run only once. The
 * task hides the keyboard and shows progress on the UI thread, calls the remote reset API off it,
 * then clears progress and reports success or failure. The two tasks differ only in the
 * verification method they pass to the API.
 */
package com.galdador.abeing_gateway.forgotpassword;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;

public class ResetPasswordPresenter implements ResetPasswordContract.ActionsListener {
    private static final String TAG = ResetPasswordPresenter.class.getSimpleName();

    private final ResetPasswordContract.View mView;
    /**
     * Set once in the constructor and shared by every task this presenter starts.
     */
    private AopIotBeingManagementApi mBeingManagement;

    ResetPasswordPresenter(ResetPasswordContract.View view, AopIotBeingManagementApi beingManagement) {
        mView = view;
        mBeingManagement = beingManagement;
    }

    @Override
    public void performResetPassword(String beingId, String newPassword, String confirmationCode) {
        // Argument order matters: doInBackground reads the values back by index as beingId,
        // password, then code.
        new ResetPasswordTask().execute(beingId, newPassword, confirmationCode);
    }

    @Override
    public void performResetPasswordByPincode(String beingId, String newPassword, String confirmationCode) {
        new ResetPasswordByPincodeTask().execute(beingId, newPassword, confirmationCode);
    }

    /**
     * A null or empty result from doInBackground counts as success, and any other string is a
     * failure reason.
     */
    private class ResetPasswordByPincodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mView.hideKeyboard();
            mView.showProgressIndicator(true);
        }

        @Override
        protected String doInBackground(String... params) {
            if (params != null) {
                String beingId = params[0];
                String password = params[1];
                String confirmationCode = params[2];

                try {
                    // Runs on a worker thread; the pin code is passed as the confirmation code,
                    // and the last argument is left null.
                    mBeingManagement.aopIotCloudResetUserPassword(beingId,
                            password,
                            AopIotBeingManagementApi.PasswordResetVerificationMethod.PASSWORD_PIN_CODE_VERIFICATION,
                            confirmationCode,
                            null);

                    // A null return is how success reaches onPostExecute.
                    return null;
                } catch (BeingManagementException exception) {
                    // Keeps only the message text after its first 26 characters, which is used
                    // just for the log line.
                    return exception.getMessage().substring(26);
                }

            }
            // Returned when no parameter array is given; since it is non-empty, onPostExecute
            // reports it as a failure.
            return "no params";
        }

        @Override
        protected void onPostExecute(String s) {
            mView.showProgressIndicator(false);
            // Progress is cleared first, so the submit button is usable again whichever callback
            // follows.
            if (!TextUtils.isEmpty(s)) {
                Log.e(TAG, "Reset Password fail: " + s);
                mView.performResetPasswordFail();
            } else {
                mView.performResetPasswordSuccess();
            }
        }
    }

    /**
     * Identical to the pin-code task except that it verifies with a reset token.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mView.hideKeyboard();
            mView.showProgressIndicator(true);
        }

        @Override
        protected String doInBackground(String... params) {
            if (params != null) {
                String beingId = params[0];
                String password = params[1];
                String confirmationCode = params[2];

                try {
                    mBeingManagement.aopIotCloudResetUserPassword(beingId,
                            password,
                            AopIotBeingManagementApi.PasswordResetVerificationMethod.PASSWORD_RESET_TOKEN_VERIFICATION,
                            confirmationCode,
                            null);

                    return null;
                } catch (BeingManagementException exception) {
                    // Same handling as the pin-code task: the trimmed message is non-empty, so it
                    // reaches onPostExecute as a failure.
                    return exception.getMessage().substring(26);
                }

            }
            return "no params";
        }

        @Override
        protected void onPostExecute(String s) {
            mView.showProgressIndicator(false);
            if (!TextUtils.isEmpty(s)) {
                Log.e(TAG, "Reset Password fail: " + s);
                mView.performResetPasswordFail();
            } else {
                mView.performResetPasswordSuccess();
            }
        }
    }
}
