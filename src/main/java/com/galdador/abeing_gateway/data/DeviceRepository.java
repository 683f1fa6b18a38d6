package com.galdador.abeing_gateway.data;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.List;

/**
 * Main entry point for accessing Device data.
 */
public interface DeviceRepository {

    /**
     * Gets device data.
     */
    void getDevices(@NonNull LoadDeviceCallback callback);

    /**
     * Synchronous overload returning the current device rows; call off the main thread.
     */
    List<Device> getDevices();

    List<Device> getStepDevices();

    /**
     * Returns whatever the DAO finds for this exact name.
     */
    Device getDeviceByName(String deviceName);

    /**
     * Inserts the element into the data source.
     */
    long insertDevice(Device element);

    /**
     * Removes the given row from the data source.
     */
    void deleteDevice(Device element);

    /**
     * Receives the observable device list on the main thread.
     */
    interface LoadDeviceCallback {
        void onDevicesLoaded(LiveData<List<Device>> deviceList);
    }
}
