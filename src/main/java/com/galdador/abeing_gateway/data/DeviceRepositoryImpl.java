/*
 * Exposes stored devices from the shared AppDatabase. getDevices(callback) fetches a LiveData list
 * on the thread pool and returns it through a callback. The plain list, name lookup, insert and
 * delete methods query the device DAO directly on the caller's thread.
 */
package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Device repository.
 */
public class DeviceRepositoryImpl implements DeviceRepository {

    private AppDatabase mAppDatabase;

    public DeviceRepositoryImpl(Context context) {
        mAppDatabase = AppDatabase.getInstance(context);
    }

    @Override
    public void getDevices(@NonNull LoadDeviceCallback callback) {
        new GetDevicesTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

    @Override
    public List<Device> getDevices() {
        return mAppDatabase.deviceDao().getAllDevices();
    }

    @Override
    public List<Device> getStepDevices() {
        // Filters in memory over the full device list rather than in a query. The name match is
        // exact and case-sensitive, so a device named "fitbit" is skipped. With no matches an
        // empty list is returned, never null.
        List<Device> stepDevices = new ArrayList<Device>();
        for(Device device : mAppDatabase.deviceDao().getAllDevices() ){
            if(device.deviceName.equals("Fitbit")) {
                stepDevices.add(device);
            }
        }
        return stepDevices;
    }

    @Override
    public Device getDeviceByName(String deviceName) {
        return mAppDatabase.deviceDao().getDeviceByName(deviceName);
    }

    @Override
    public long insertDevice(Device element) {
        return mAppDatabase.deviceDao().insert(element);
    }

    @Override
    public void deleteDevice(Device element) {
        mAppDatabase.deviceDao().delete(element);
    }

    private class GetDevicesTask
            extends AsyncTask<Void, Void, LiveData<List<Device>>> {

        private final LoadDeviceCallback mCallback;

        GetDevicesTask(@NonNull LoadDeviceCallback callback) {
            mCallback = callback;
        }

        @Override
        protected LiveData<List<Device>> doInBackground(Void... voids) {
            // Uses getLiveDevices, the observable variant, unlike the plain list returned by
            // getDevices().
            return mAppDatabase.deviceDao().getLiveDevices();
        }

        @Override
        protected void onPostExecute(LiveData<List<Device>> deviceList) {
            mCallback.onDevicesLoaded(deviceList);
        }
    }
}
