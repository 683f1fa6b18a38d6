/*
 * Routes the app at launch to either the dashboard or the sign-in screen. It first makes sure
 * external storage write permission is granted, because auto-login reads saved credentials from a
 * file on external storage. Once permission is settled, checkLogin runs AutoLoginHelper. Success
 * opens DashboardActivity through switchIntoMainActivity. Failure opens SignInActivity for a
 * result, which comes back in onActivityResult. A denied permission shows a dialog that either
 * asks again or opens the app's system settings page; returning from that page re-checks the
 * permission before logging in.
 */
package com.galdador.abeing_gateway.splashscreen;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.FoundationActivity;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.account.SignInActivity;
import com.galdador.abeing_gateway.crashhandler.CrashHandler;
import com.galdador.abeing_gateway.dashboard.DashboardActivity;
import com.galdador.abeing_gateway.utils.AutoLoginHelper;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.device.AopIotDeviceBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.galdador.aopiot.sdk.log.Logger;

public class SplashActivity extends FoundationActivity {
    private static final String TAG = "SplashActivity";
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Result code for the app-details settings screen; it is handled in onActivityResult alongside
     * REQUEST_LOGGIN_PAGE, so the two values must stay distinct.
     */
    private static final int REQUEST_PERMISSION_IN_SETTINGS = 2;
    public static final String REQUEST_FROM_SPLASH = "com.galdador.abeing_gateway.REQUEST_FROM_SPLASH";

    private Context mContext;
    private AopIotBeingManagementApi mBeingManager;

    /**
     * Shares the value 1 with REQUEST_PERMISSION without clashing, since permission results arrive
     * in onRequestPermissionsResult and activity results in onActivityResult.
     */
    private final int REQUEST_LOGGIN_PAGE = 1;

    @BindView(R.id.splash_progressBar)
    ProgressBar mProgressBar;

    /**
     * Both storage permissions are requested together, but only the write permission decides
     * whether the app proceeds.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Used after a manual sign-in to confirm that a device session really exists.
     */
    private AopIotDeviceBeingManagementApi mDeviceBeingMgr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().init();
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        mContext = this;
        mBeingManager = new AopIotBeingManagementApiImpl(getApplicationContext());
        mDeviceBeingMgr = new AopIotDeviceBeingManagementApi(getApplicationContext());

        // Only the write permission is checked; when it is already granted, login starts at once
        // without any prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSION);
        } else {
            checkLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "onActivityResult with requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The sign-in screen's result code is passed on as this activity's own result.
        setResult(resultCode);
        switch (requestCode) {
            case REQUEST_LOGGIN_PAGE:
                if(resultCode == RESULT_OK){
                    // RESULT_OK alone is not trusted; without a device session the splash closes
                    // instead of opening the dashboard.
                    if(mDeviceBeingMgr.aopIotIsDeviceLoggedIn()) {
                        switchIntoMainActivity(true);
                    } else {
                        Logger.e(TAG,"Error!It should be logged in, but sdk said not!");
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case REQUEST_PERMISSION_IN_SETTINGS:
                Logger.d(TAG, "Login complete and request old readings");
                // The user may have returned from settings without granting anything, so the
                // permission is checked again and the dialog reappears if it is still missing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    checkLogin();
                } else {
                    showStoragePermissionDeniedDialog();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION) {
            // Only an explicit denial of the storage write permission counts as denied
            boolean isPermissionDenied = false;
            // If the request was interrupted and the arrays are empty, the flag stays false and
            // login proceeds.
            if(permissions.length > 0 && grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    Log.i(TAG, permissions[i] + " requested result is " + grantResults[i]);
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The loop stops at the write permission, so the read result is ignored;
                        // for example, WRITE granted and READ denied still leads to checkLogin.
                        isPermissionDenied = grantResults[i] != PackageManager.PERMISSION_GRANTED;
                        break;
                    }
                }
            }

            if (isPermissionDenied) {
                // Storage permission is not granted
                showStoragePermissionDeniedDialog();
            } else {
                checkLogin();
            }
        }
    }

    private void checkLogin() {
        Logger.d("check login");
        // The callback runs on the main thread, from AsyncTask.onPostExecute or a Handler on the
        // main looper, so starting activities there is allowed.
        new AutoLoginHelper(getApplicationContext()).startAutoLogin(new AutoLoginHelper.AutoLoginCallback() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    // Passes false because this path restored an existing or saved session rather
                    // than a fresh manual sign-in.
                    switchIntoMainActivity(false);
                }else {
                    Logger.d(TAG, "not login, go to login page");
                    Intent loginIntent = new Intent(SplashActivity.this, SignInActivity.class);
                    startActivityForResult(loginIntent, REQUEST_LOGGIN_PAGE);
                }
            }
        });
    }

    private void switchIntoMainActivity(boolean isFirstLogin) {
        Logger.d(TAG, "is login, go to dashboard");
        // The extra is read from the intent that launched the splash; when it is set, the
        // dashboard opens with the communication action instead of its default view.
        boolean fromDietCommentNotification = getIntent().getBooleanExtra("extra_from_diet_comment", false);
        Intent dashboardIntent = new Intent(mContext, DashboardActivity.class);
        dashboardIntent.putExtra("com.galdador.abeing_gateway.action.EXTRA_FIRST_LOGIN", isFirstLogin);
        if (fromDietCommentNotification) {
            dashboardIntent.setAction("com.galdador.abeing_gateway.action.ACTION_OPEN_COMMUNICATION");
        }
        startActivity(dashboardIntent);

        // On Android O and later with background sync enabled, the services start as foreground
        // services. Otherwise plain startService is used. In either branch, a first login also
        // sends DataSyncService the database-upgrade action.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Utils.enableBackgroundSync(getApplicationContext())) {
            startForegroundService(new Intent(mContext, DiscoverModeService.class));

            if (isFirstLogin) {
                startForegroundService(new Intent("ACTION_UPGRADE_DATABASE").setClass(mContext, DataSyncService.class));
            }
        } else {
            startService(new Intent(mContext, DiscoverModeService.class));

            if (isFirstLogin) {
                startService(new Intent("ACTION_UPGRADE_DATABASE").setClass(mContext, DataSyncService.class));
            }
        }
        // The splash is finished so that Back from the dashboard does not return to it.
        finish();
    }

    private void showStoragePermissionDeniedDialog() {
        String appName = getString(R.string.app_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.request_storage_permission_login_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A true rationale result means the system prompt can still be shown, so
                        // it is requested again. A false result, such as after "don't ask again",
                        // means the prompt will not appear, so the app details settings page is
                        // opened instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS, REQUEST_PERMISSION);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + getPackageName());
                            intent.setData(uri);
                            SplashActivity.this.startActivityForResult(intent, REQUEST_PERMISSION_IN_SETTINGS);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes this activity and every activity below it in the task,
                        // which ends the launch.
                        finishAffinity();
                    }
                })
                .show();
    }
}
