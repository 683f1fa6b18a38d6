/*
 * Forwards the fragment's load requests to the profile and device repositories and passes the
 * LiveData each one returns back to the view. It keeps no data of its own; the view observes that
 * LiveData and reacts to later changes itself.
 */
package com.galdador.abeing_gateway.settings;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.galdador.abeing_gateway.data.DeviceRepository;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.List;

public class SettingsPresenter implements SettingsContract.ActionsListener {
    private static final String TAG = SettingsPresenter.class.getSimpleName();
    private Context mContext;
    private DeviceRepository mDeviceRepository;
    private ProfileRepository mProfileRepository;
    private SettingsContract.View mView;

    /**
     * The view and both repositories are supplied by the caller; SettingsFragment passes itself
     * and new repository instances built with its context.
     */
    public SettingsPresenter(Context context, SettingsContract.View view, DeviceRepository deviceRepository, ProfileRepository profileRepository) {
        mContext = context;
        mView = view;
        mDeviceRepository = deviceRepository;
        mProfileRepository = profileRepository;
    }

    @Override
    public void loadUserInfo() {
        mProfileRepository.loadProfile(new ProfileRepository.LoadLiveProfileCallback() {
            @Override
            public void onLiveProfileLoaded(LiveData<Profile> profile) {
                // Passes the repository's profile LiveData to the view unchanged; the view decides
                // whether to observe it.
                mView.loadUserInfoSuccess(profile);
            }
        });
    }

    @Override
    public void loadDeviceList() {
        mDeviceRepository.getDevices(new DeviceRepository.LoadDeviceCallback() {
            @Override
            public void onDevicesLoaded(LiveData<List<Device>> devicelist) {
                // Passes the device LiveData through unchanged, so later changes to the device
                // list reach the view through its observer.
                mView.loadDeviceListSuccess(devicelist);
            }
        });
    }
}
