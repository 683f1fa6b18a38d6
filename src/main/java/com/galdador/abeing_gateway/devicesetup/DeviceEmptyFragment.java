/*
 * Fragment shown when device setup finds no device. It offers a Try Again button that reports to
 * the host activity. Each time it starts, it rebuilds a Google Play services location client and
 * asks for high-accuracy location settings. If those settings are off, it starts the system
 * resolution dialog. It also handles the result of a location permission request: when the first
 * location permission in the results was denied, a blocking dialog asks again, sends the user to
 * the app's settings, or closes the host activity.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdador.abeing_gateway.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * The host activity must implement onClickListener; onAttach enforces this.
 */
public class DeviceEmptyFragment extends Fragment {
    private static final String TAG = DeviceEmptyFragment.class.getSimpleName();
    /**
     * Request code for the runtime location permission request. It is checked in
     * onRequestPermissionsResult and reused when asking again from the denial dialog.
     */
    private static final int REQUEST_PERMISSION = 1001;
    /**
     * Request code passed with the location settings resolution started from the settings check.
     */
    private static final int REQUEST_ENABLE_GPS = 1002;
    /**
     * Request code for the app details settings screen opened when the system will no longer show
     * the permission prompt.
     */
    private static final int REQUEST_PERMISSION_IN_SETTINGS = 1003;
    /**
     * Rebuilt on every onStart. The previous client is disconnected first, so at most one client
     * from this fragment stays connected.
     */
    private GoogleApiClient mGoogleApiClient = null;

    @BindView(R.id.try_again)
    Button mBtnTryAgain;
    private View mView;
    /**
     * Host callback captured in onAttach. It is used only by the Try Again button.
     */
    private DeviceEmptyFragment.onClickListener mOnClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails immediately at attach, rather
            // than later on the first button tap.
            mOnClickListener = (DeviceEmptyFragment.onClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnScanBleDeviceListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_no_device, container, false);
        // Fills mBtnTryAgain through the generated binding. onStart relies on it being non-null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Order matters: enableGPS returns without doing anything when the client is null, so the
        // client must be built first.
        initGoogleAPIClient();
        enableGPS();

        // The listener is set again on every start, replacing the earlier one instead of adding a
        // second.
        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onBtnTryAgainClick();
            }
        });
    }
    private void initGoogleAPIClient() {
        // With no activity the old client, if any, is left untouched, and enableGPS then works
        // with that old client or skips.
        if(getActivity() == null) return;
        // Disconnects the client from an earlier start before replacing it, so a restart does not
        // leave two connections open.
        if(mGoogleApiClient != null) mGoogleApiClient.disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }
    private void enableGPS() {
        if(mGoogleApiClient == null) return;
        LocationRequest locationRequest = new LocationRequest();
        // High accuracy makes the check demand the strongest location mode, so a device with only
        // coarse location turned on still gets RESOLUTION_REQUIRED.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks Play services to always show the resolution dialog when settings need changing.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                // Status codes other than the two handled, such as settings that cannot be
                // changed, end the callback with no action and no message.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        if (getActivity() == null) break;
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_ENABLE_GPS);
                        } catch (IntentSender.SendIntentException e) {
                            // A failed launch is only logged, and the user is not asked again
                            // until the next onStart.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The flag stays false when the arrays are null or empty, so no dialog appears in that
        // case.
        boolean location_permission_denied_flag = false;

        if (requestCode == REQUEST_PERMISSION) {
            if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
                // Results are matched to permissions by index, so grantResults[i] belongs to
                // permissions[i]. Example: permissions {COARSE, FINE} with grants {GRANTED,
                // DENIED} stops at COARSE, the flag stays false, and no dialog is shown.
                for (int i = 0; i < permissions.length; i++) {
                    Log.i(TAG, permissions[i] + " requested result is " + grantResults[i]);
                    // Only the first location permission in the list decides the outcome
                    if (permissions[i].equals(android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                            permissions[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            location_permission_denied_flag = true;
                        }
                        break;
                    }
                }
            }

            if (location_permission_denied_flag) {
                // Only a denied location permission from this fragment's request code leads to the
                // dialog; other request codes are ignored.
                showLocationPermissionDeniedDialog();
            }
        }
    }
    private void showLocationPermissionDeniedDialog() {
        if(getActivity() == null) return;
        getString(R.string.app_name);
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.request_location_permission_message))
                .setCancelable(false).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(getActivity() == null) return;
                        // A true rationale result means the system will still show the permission
                        // prompt, so the code asks again. A false result after a denial means the
                        // prompt will no longer appear, so the code falls back to the settings
                        // screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                            android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSION);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package: URI with this app's package name opens its own details
                            // page, where the permissions can be turned on by hand.
                            Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                            intent.setData(uri);
                            // Started from the fragment, so the outcome returns to this fragment's
                            // onActivityResult with REQUEST_PERMISSION_IN_SETTINGS.
                            startActivityForResult(intent, REQUEST_PERMISSION_IN_SETTINGS);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(getActivity() == null) return;
                // Cancelling leaves device setup entirely by finishing the host activity.
                getActivity().finish();
            }
        }).show();
    }
    /**
     * Implemented by the host activity; onBtnTryAgainClick runs on the UI thread each time the
     * button is tapped.
     */
    public interface onClickListener {
        void onBtnTryAgainClick();
    }
}
