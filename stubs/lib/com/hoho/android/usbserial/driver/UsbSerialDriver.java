/*
 * Stand-in for usb-serial-for-android's UsbSerialDriver (com.hoho.android.usbserial, served by no
 * registry; the serial device itself is hardware): a USB device with its one serial port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public class UsbSerialDriver {

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts;

    UsbSerialDriver(UsbDevice device) {
        mDevice = device;
        mPorts = Collections.singletonList(new UsbSerialPort(device));
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public List<UsbSerialPort> getPorts() {
        return mPorts;
    }
}
