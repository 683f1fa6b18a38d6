/*
 * Shows a screen for connecting or disconnecting Google Fit step-count access. onCreate seeds the
 * state from GoogleFitManager's permission check and from the first-login flag in the launching
 * intent. updateView draws one of two layouts from mIsConnected and mIsFirstLogin, and it runs on
 * every onStart and after each state change. Tapping connect asks GoogleSignIn for read access,
 * and the answer comes back through onActivityResult. That callback marks the screen connected,
 * then either reads step data or, if the Fit app is not installed, offers to open its store page.
 */
package com.galdador.abeing_gateway.google_fit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.GoogleFitManager;
import com.galdador.abeing_gateway.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleFitActivity extends AppCompatActivity {
    private static final String PACKAGE_NAME_GOOGLE_FIT = "com.google.android.apps.fitness";
    private static final String PACKAGE_NAME_GOOGLE_STORE = "com.android.vending";
    public static final String EXTRA_FIRST_LOGIN = "extra_first_login";

    /**
     * Links the permission request started in connectGoogleFit to its result in onActivityResult;
     * results with any other request code are ignored.
     */
    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 1222;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_slogan)
    TextView mSlogan;
    @BindView(R.id.iv_fit)
    ImageView mFitIcon;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.tv_description)
    TextView mDescription;
    @BindView(R.id.tv_later)
    TextView mTvLater;
    @BindView(R.id.btn_connect)
    Button mBtnConnect;

    private Context mContext;

    private Logger mLog = LoggerFactory.getLogger(GoogleFitActivity.class);

    private GoogleFitManager mGoogleFitMgr = null;
    /**
     * Tracks whether fitness permission is held: seeded from the manager in onCreate, set true on
     * a granted request and false on disconnect, and read by both onViewClicked and updateView.
     */
    private boolean mIsConnected = false;
    /**
     * True only when the launching intent carries EXTRA_FIRST_LOGIN as true; an absent extra gives
     * false.
     */
    private boolean mIsFirstLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit);

        ButterKnife.bind(this);

        mToolbar.setTitle(getString(R.string.connect_google_fit, getString(R.string.dev_name_google_fit)));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = this;

        mGoogleFitMgr = new GoogleFitManager(this);
        // Querying the real permission here makes a user who is already authorised see the
        // connected layout straight away.
        mIsConnected = mGoogleFitMgr.checkGoogleFitPermission();
        mIsFirstLogin = getIntent().getBooleanExtra(EXTRA_FIRST_LOGIN, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing in onStart rather than onCreate redraws the view each time the screen comes
        // back to the foreground.
        updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.btn_connect, R.id.tv_later})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_connect:
                // The same button does three things: connect when not connected; when connected,
                // "done" in first-login mode (just closes) or disconnect otherwise.
                if (!mIsConnected) {
                    connectGoogleFit();
                } else {
                    if (mIsFirstLogin) {
                        // first login: just close
                        finish();
                    } else {
                        // After disconnecting, the flag is cleared locally and the view redrawn;
                        // the manager is not asked again.
                        mGoogleFitMgr.disconnectGoogleFit();
                        mIsConnected = false;
                        updateView();
                    }
                }
                break;
            case R.id.tv_later:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed permission request leaves mIsConnected unchanged, so the screen
        // stays in its not-connected layout.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GOOGLE_FIT_PERMISSIONS_REQUEST_CODE:
                    mIsConnected = true;
                    updateView();
                    // Permission is granted either way; step data is only read if the Fit app is
                    // on the device.
                    if (Utils.isPackageInstalled(PACKAGE_NAME_GOOGLE_FIT, getPackageManager())) {
                        accessGoogleFit();
                    } else {
                        // Google Fit App not installed
                        showInstallGoogleFitDialog();
                    }
                    break;
            }
        }
    }

    private void updateView() {
        mToolbar.setVisibility(mIsFirstLogin ? View.INVISIBLE : View.VISIBLE);
        mSlogan.setVisibility(mIsFirstLogin ? View.VISIBLE : View.GONE);
        // The "later" link appears only in first-login mode before connecting; INVISIBLE instead
        // of GONE keeps its layout space. The non-short-circuit & on booleans gives the same
        // result as &&.
        mTvLater.setVisibility(mIsFirstLogin & !mIsConnected ? View.VISIBLE : View.INVISIBLE);

        if (!mIsConnected) {
            mFitIcon.setBackground(getResources().getDrawable(R.drawable.ic_google_fit_connect, null));
            mTitle.setText(getString(R.string.connect_to_google_fit, getString(R.string.dev_name_google_fit)));
            mDescription.setText(getString(R.string.connect_to_google_fit_description, getString(R.string.dev_name_google_fit)));
            mBtnConnect.setText(R.string.connect);
        } else {
            String connected = getString(R.string.dev_name_google_fit);
            String connect = getString(R.string.connected_google_fit, getString(R.string.dev_name_google_fit));
            SpannableString ss = new SpannableString(connect);
            // Tints the title from index name-length to its end and leaves the first name-length
            // characters in the default colour; with a 10-character name and a 25-character title,
            // indices 10 to 24 take colorPrimary.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), connected.length(), connect.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setText(ss);
            mDescription.setText(getString(R.string.connected_google_fit_description, getString(R.string.dev_name_google_fit)));
            // In first-login mode the connected button reads "done", matching onViewClicked, which
            // then only finishes.
            mBtnConnect.setText(mIsFirstLogin ? R.string.text_done : R.string.disconnect);
            mFitIcon.setBackground(getResources().getDrawable(R.drawable.ic_google_fit_connected, null));
        }
    }

    private void connectGoogleFit() {
        // Requests read-only access to step-count deltas, aggregated step deltas and step cadence.
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_CADENCE, FitnessOptions.ACCESS_READ)
                .build();

        // Uses the last signed-in account; the outcome arrives in onActivityResult with
        // GOOGLE_FIT_PERMISSIONS_REQUEST_CODE.
        GoogleSignIn.requestPermissions(
                this,
                GOOGLE_FIT_PERMISSIONS_REQUEST_CODE,
                GoogleSignIn.getLastSignedInAccount(mContext),
                fitnessOptions);
    }

    private void accessGoogleFit() {
        mGoogleFitMgr.readStepData();
    }

    /**
     * Non-cancelable, so the user must choose install, which opens the Fit app's detail page
     * through the store package, or cancel, which does nothing.
     */
    private void showInstallGoogleFitDialog() {
        new AlertDialog.Builder(mContext)
                .setPositiveButton(R.string.install_google_fit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Utils.launchAppDetail(mContext, PACKAGE_NAME_GOOGLE_FIT, PACKAGE_NAME_GOOGLE_STORE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setTitle(R.string.google_fit_not_available)
                .setMessage(R.string.google_fit_not_available_description)
                .setCancelable(false)
                .show();
    }
}
