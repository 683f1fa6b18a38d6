package com.galdador.abeing_gateway.devicesetup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Plain stand-in for the Fitbit sign-in (a third-party service, not rebuilt here). The real screen
 * returns RESULT_OK with the account's "user_id", "access_token" and "refresh_token"; this one
 * signs in no one and returns RESULT_CANCELED, which DeviceListActivity takes as a sign-in the user
 * left.
 */
public class FitbitAuthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
