/*
 * Implements the Bluetooth helper contract by forwarding every call unchanged to the matching
 * static method on BTUtils. It holds no state of its own, so instances are interchangeable. The
 * results, thread behaviour and exceptions of each method are exactly those of BTUtils.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.OnPairBleDeviceListener;

import java.util.List;

/**
 * Each override passes its arguments straight through and returns the BTUtils result without
 * caching, so repeated calls query BTUtils again each time.
 */
public class BTUtilsHelperImpl implements BTUtilsHelper {
    @Override
    public String refineToBtName(Context context, String originName) {
        return BTUtils.refineToBtName(context, originName);
    }

    @Override
    public List<Device> getPairedDevices(Context context) {
        return BTUtils.getPairedDevices(context);
    }

    @Override
    public boolean isInPairedBleDevice(Context context, String macAddress) {
        return BTUtils.isInPairedBleDevice(context, macAddress);
    }

    @Override
    public void pairDevice(Context context, BluetoothDevice device, OnPairBleDeviceListener listener) {
        // Pairing completes through the listener, not a return value, so the caller learns of
        // success or failure only through that callback.
        BTUtils.pairDevice(context, device, listener);
    }

    @Override
    public List<BluetoothDevice> getBondedDevices(BluetoothAdapter bluetoothAdapter) {
        return BTUtils.getBondedDevices(bluetoothAdapter);
    }

    @Override
    public String getDeviceName(Context context, String refinedDeviceName) {
        return BTUtils.getDeviceName(context, refinedDeviceName);
    }

    @Override
    public int getBleMode(String deviceName) {
        return BTUtils.getBleMode(deviceName);
    }

    @Override
    public void unpairDevice(Context context, Device device, OnPairBleDeviceListener listener) {
        // Unpairing also reports through the listener, and takes the stored Device record rather
        // than a live BluetoothDevice.
        BTUtils.unpairDevice(context, device, listener);
    }
}
