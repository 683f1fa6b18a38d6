/*
 * Carries out the two recovery steps off the UI thread: a reset request for an account, then
 * verification of a PIN code. Each public action starts a new AsyncTask. Its onPreExecute hides
 * the keyboard and shows progress, its doInBackground calls the being management API, and its
 * onPostExecute maps the outcome to one View callback. Verification first looks up a user PID by
 * email over HTTP and stores it in mUserPid, which is then sent with the code and passed back to
 * the view on success.
 */
package com.galdador.abeing_gateway.forgotpassword;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.abeing_gateway.utils.UtilsHelperImpl;
import com.galdador.aopiot.sdk.AopIotBASStatusSubcodes;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.BeingManagementException;
import com.galdador.aopiot.sdk.impl.ConfigApi;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgotPasswordPresenter implements ForgotPasswordContract.ActionsListener {
    /**
     * Compared alongside the SDK's REQUEST_PASSWORD_RESET_TOO_SOON subcode; either value counts as
     * the too-soon case.
     */
    private final int REQUEST_PASSWORD_RESET_TOO_SOON = 126;//Request password reset too soon

    private AopIotBeingManagementApi mBeingManagement;
    private Context mContext;
    private ForgotPasswordContract.View mView;
    /**
     * Written by getUserPId on a background thread and read in VerifyPincodeTask.onPostExecute. It
     * is reset to empty at the start of each lookup, so a failed lookup never leaves a previous
     * account's PID.
     */
    private String mUserPid = "";
    private Logger mLog = LoggerFactory.getLogger(ForgotPasswordPresenter.class);
    private UtilsHelperImpl mUtilsHelperImpl = null;

    ForgotPasswordPresenter(Context context, ForgotPasswordContract.View view, AopIotBeingManagementApi
            iotBeingManagement, UtilsHelperImpl utils) {
        mContext = context;
        mView = view;
        mBeingManagement = iotBeingManagement;
        mUtilsHelperImpl = utils;
    }

    /**
     * @Param user account
     */
    @Override
    public void requestForgotPassword(String user) {
        // Creates a fresh task for each call, since an AsyncTask instance can be executed only
        // once.
        new RequestForgotPasswordAsync().execute(user);
    }

    /**
     * @Param account user account
     * @Param pincode pincode
     */
    @Override
    public void verifyPincode(String account, String pincode) {
        new VerifyPincodeTask().execute(account, pincode);
    }

    private class RequestForgotPasswordAsync extends AsyncTask<String, Void, String> {
        private List<Integer> errorSubcodes;

        @Override
        protected String doInBackground(String... params) {
            // A null or empty return means the request succeeded; onPostExecute treats any text as
            // a failure.
            String errorMsg = null;
            try {
                if (params != null) {
                    String account = params[0];
                    mBeingManagement.aopIotCloudRequestUserPasswordReset(account,
                            AopIotBeingManagementApi.PasswordResetVerificationMethod.PASSWORD_PIN_CODE_VERIFICATION,
                            null, mContext.getString(R.string.sprout_partner_id));
                } else {
                    errorMsg = "no params";
                }
            } catch (BeingManagementException e) {
                errorMsg = e.getMessage().substring(26);
                // The subcodes are kept on the task so that onPostExecute, which runs on the UI
                // thread, can choose the message.
                errorSubcodes = e.getStatusSubcodes();
            }
            return errorMsg;
        }

        @Override
        protected void onPreExecute() {
            mView.hideKeyboard();
            mView.showProgressIndicator(true);
        }

        @Override
        protected void onPostExecute(String errorMsg) {

            mView.showProgressIndicator(false);
            if (!TextUtils.isEmpty(errorMsg)) {
                mLog.error("Request forgot Password fail: " + errorMsg);
                // Only the first subcode decides the outcome. User-not-found gives the
                // invalid-account tip. Too-soon is treated as success, so the user still reaches
                // the PIN step. Any other subcode, or none at all, gives the generic failure.
                if (errorSubcodes != null && errorSubcodes.size() > 0) {
                    int errorCode = errorSubcodes.get(0);
                    mLog.error("Request forgot Password fail code: " + errorCode);

                    if (errorCode == AopIotBASStatusSubcodes.USER_BEING_NOT_FOUND.getCode()) {
                        mView.requestForgotPasswordFail(R.string.tips_invalid_account);
                    } else if (errorCode == AopIotBASStatusSubcodes.REQUEST_PASSWORD_RESET_TOO_SOON.getCode() || errorCode == REQUEST_PASSWORD_RESET_TOO_SOON) {
                        mLog.error(" request reset password too soon");
                        mView.requestForgotPasswordSuccess();
                    } else
                        mView.requestForgotPasswordFail(R.string.request_forgot_password_fail);
                } else {
                    mView.requestForgotPasswordFail(R.string.request_forgot_password_fail);
                }
            } else
                mView.requestForgotPasswordSuccess();
        }
    }

    private class VerifyPincodeTask extends AsyncTask<String, Void, String> {
        private String errorMessage = null;
        private List<Integer> errorSubcodes;
        private String pincode = null;

        @Override
        protected String doInBackground(String... params) {
            String beingId = null;
            // params[0] is the account and params[1] the code, in the order verifyPincode passes
            // them.
            String account = params[0];
            pincode = params[1];
            // Runs synchronously before verification, so mUserPid holds this account's PID, or is
            // empty if the lookup failed.
            getUserPId(account);
            try {
                beingId = mBeingManagement.aopIotCloudVerifyPssswordResetSecurityCode(pincode,
                        mUserPid, mContext.getString(R.string.sprout_partner_id));
            } catch (BeingManagementException e) {
                errorMessage = e.getMessage().substring(26);
                errorSubcodes = e.getStatusSubcodes();
            }
            // Null when verification threw; onPostExecute treats null or empty as failure.
            return beingId;
        }

        @Override
        protected void onPreExecute() {
            mView.hideKeyboard();
            mView.showProgressIndicator(true);
        }

        @Override
        protected void onPostExecute(String beingId) {
            mView.showProgressIndicator(false);
            if (TextUtils.isEmpty(beingId)) {
                mLog.error("Verify pincode fail: " + errorMessage);
                if (errorSubcodes != null && errorSubcodes.size() > 0) {
                    int errorCode = errorSubcodes.get(0);
                    mLog.error("Verify pincode fail code: " + errorCode);
                }
                // Every failure shows the same invalid-code tip; the subcode is only logged.
                mView.verifyPincodeFail(R.string.tips_invalid_code);
            } else {
                // mUserPid goes in as the third argument, which the activity stores under
                // extra_account.
                mView.verifyPincodeSuccess(beingId, pincode, mUserPid);
            }
        }
    }

    /**
     * Sends a GET request to the configured mitosisHost with the account in an x-useremail header,
     * and reads the "UserPID" field of the JSON reply. A null response or any exception, including
     * a missing field, leaves mUserPid empty. Exceptions are printed, not rethrown.
     */
    private void getUserPId(String account) {
        mUserPid = "";
        String baseUrl = ConfigApi.get(mContext).mitosisHost;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-useremail", account);

        String url = Utils.getServerUrl(baseUrl, "/byoc/v1/userpid");
        try {
            JSONObject respObject = mUtilsHelperImpl.getHttpRespObject(url, "GET", null, headers);
            if (respObject != null) {
                mUserPid = respObject.getString("UserPID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
