package com.galdador.abeing_gateway.account;

import android.arch.lifecycle.LiveData;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdador.abeing_gateway.BaseActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceKvsApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

/**
 * The user's own account: the stored profile's name and e-mail, and signing out. A finished
 * logout starts the app over from its launcher and returns RESULT_OK, on which Settings closes
 * the dashboard.
 */
public class AccountActivity extends BaseActivity implements AccountContract.View {
    private TextView mTextName;
    private TextView mTextEmail;
    private ProgressBar mProgressBar;
    private Button mBtnSignOut;
    private AccountContract.ActionsListener mActionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_category_acer_id);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTextName = findViewById(R.id.text_name);
        mTextEmail = findViewById(R.id.text_email);
        mProgressBar = findViewById(R.id.progressbar);
        mBtnSignOut = findViewById(R.id.button_sign_out);

        mActionsListener = new AccountPresenter(getApplicationContext(), this,
                new ProfileRepositoryImpl(getApplicationContext()),
                new AopIotBeingManagementApiImpl(getApplicationContext()),
                new AopIotDeviceBeingManagementApi(getApplicationContext()),
                new AopIotDeviceKvsApi(getApplicationContext()));
        mBtnSignOut.setOnClickListener(view -> mActionsListener.goLogout());
        mActionsListener.loadProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showAlertDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void setProfile(LiveData<Profile> profile) {
        profile.observe(this, p -> {
            if (p != null) {
                mTextName.setText(p.getFirstName() + " " + p.getLastName());
                mTextEmail.setText(p.getEmail());
            }
        });
    }

    @Override
    public void showProgressIndicator(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mBtnSignOut.setEnabled(!show);
    }

    @Override
    public void logoutSuccess() {
        // the app starts over from its launcher, which asks for a sign-in
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        setResult(RESULT_OK);
        finish();
    }
}
