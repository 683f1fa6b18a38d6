/*
 * Plain mutable holder for a device's name, serial, purchase date and Bluetooth device. All fields
 * are public and are not checked.
 */
package com.galdador.abeing_gateway.devicesetup;

import android.bluetooth.BluetoothDevice;

public class DeviceInfo {
    public String devName;
    public String devSerial;
    public String devPurchesDate;
    public BluetoothDevice devBleData;

    /**
     * Strings start empty, not null, while devBleData stays null until it is assigned.
     */
    public DeviceInfo() {
        devName = "";
        devSerial = "";
        devPurchesDate = "";
    }

    public DeviceInfo(String name, String serial, String date, BluetoothDevice bleData) {
        devName = name;
        devSerial = serial;
        devPurchesDate = date;
        devBleData = bleData;
    }
}
