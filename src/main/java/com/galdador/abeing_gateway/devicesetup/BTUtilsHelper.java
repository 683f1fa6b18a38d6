/*
 * Contract for the Bluetooth operations used by device setup: turning names into Bluetooth names
 * and back, listing paired or bonded devices, checking whether an address is paired, pairing and
 * unpairing with callbacks, and mapping a device name to a BLE mode.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.OnPairBleDeviceListener;

import java.util.List;

/**
 * Depending on this interface rather than the static helper lets callers receive a substitute
 * implementation.
 */
public interface BTUtilsHelper {
    String refineToBtName(Context context, String originName);

    List<Device> getPairedDevices(Context context);

    boolean isInPairedBleDevice(Context context, String macAddress);

    void pairDevice(Context context, BluetoothDevice device, OnPairBleDeviceListener listener);

    List<BluetoothDevice> getBondedDevices(BluetoothAdapter bluetoothAdapter);

    String getDeviceName(Context context, String refinedDeviceName);

    int getBleMode(String deviceName);

    void unpairDevice(Context context, Device device, OnPairBleDeviceListener listener);
}
