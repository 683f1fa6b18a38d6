/*
 * Connects the feedback view to the helpers. createFeedbackIssue exports the database on the
 * caller's thread, stores the description and starts SendFeedbackTask. The task shows progress,
 * fills in a default description when none was given, creates a JWT, and calls sendFeedback on a
 * background thread. It then hides progress and shows the result dialog. checkNetworkConnection
 * only toggles the no-network dialog.
 */
package com.galdador.abeing_gateway.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeedbackPresenter implements FeedbackContract.ActionsListener {
    private final String FORMAT_JIRA_ISSUE_DESC = "1.Android app version: %s, 2.Account = %s";
    private final String TAG = FeedbackPresenter.class.getSimpleName();

    private Context mContext = null;
    private FeedbackContract.View mView = null;
    private AopIotBeingManagementApi mBeingMgr = null;
    private FeedbackHelper mFeedbackHelper = null;
    private FeedbackJwtHelper mFeedbackJwtHelper = null;
    /**
     * Written on the calling thread before the task starts and read, or replaced with default
     * text, in doInBackground.
     */
    private String mDesc = "";

    private Logger mLog = LoggerFactory.getLogger(FeedbackPresenter.class);


    public FeedbackPresenter(Context context,
                             AopIotBeingManagementApi beingMgr,
                             @NonNull FeedbackHelper feedbackHelper,
                             @NonNull FeedbackJwtHelper feedbackJwtHelper,
                             @NonNull FeedbackContract.View view) {
        mContext = context;
        mBeingMgr = beingMgr;
        mFeedbackHelper = feedbackHelper;
        mFeedbackJwtHelper = feedbackJwtHelper;
        mView = view;
    }

    @Override
    public void checkNetworkConnection() {
        if (!isNetworkConnected(mContext)) {
            mView.showNoNetworkDialog(true);
        }
        else {
            mView.showNoNetworkDialog(false);
        }
    }

    @Override
    public void createFeedbackIssue(String issueType, String description) {
        // export database
        mFeedbackHelper.exportDatabase(mContext);
        mDesc = description;
        new SendFeedbackTask(issueType).execute();
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return (info != null && info.isConnectedOrConnecting());
    }

    private class SendFeedbackTask extends AsyncTask<Void, Void, Boolean> {
        private String ticketType;

        public SendFeedbackTask(String issueType) {
            ticketType = issueType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mView.showProgressIndicator(true);
        }

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();

            if (TextUtils.isEmpty(mDesc)) {
                mDesc = String.format(FORMAT_JIRA_ISSUE_DESC,
                        "3.12.2007",
                        userInfo.primaryEmail + "(" + userInfo.username + ")");
            }

            // generate Json Web Token for authentication
            String token = mFeedbackJwtHelper.createJwtToken();
            // The check result is only logged; the token is sent either way.
            mLog.debug("isTokenValid: " + FeedbackJwtHelper.isTokenValid(token));

            // The boolean travels to onPostExecute, which runs on the main thread and passes it to
            // the result dialog.
            return mFeedbackHelper.sendFeedback(mContext, ticketType, mDesc, token);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mView.showProgressIndicator(false);
            mView.showFeedbackResultDialog(result);

        }
    }
}
