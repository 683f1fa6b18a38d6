package com.galdador.abeing_gateway;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens (AppCompat activities, and so lifecycle owners): each tells BaseApplication
 * when it starts and stops.
 */
public class FoundationActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        ((BaseApplication) getApplication()).onStart(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((BaseApplication) getApplication()).onStop(getClass().getSimpleName());
    }
}
