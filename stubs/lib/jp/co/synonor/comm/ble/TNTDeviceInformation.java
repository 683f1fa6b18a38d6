package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the Synonor BLE library's TNTDeviceInformation (source missing): what a scale tells about itself in
 * answer to the device-information request, with the members its callers read.
 *
 * The layout is not in the code; this stand-in's own: bytes 0-5 the scale's Bluetooth address (read as 12 hex digits,
 * as SynonorConnectorImpl splits it), 6 the measurement type (0 body composition, 1 activity), 7 the country,
 * 8-9 the firmware and 10-11 the software version (BtUtil.readVersion), then zero-padded text: 12-15 the ISMN vendor,
 * 16-19 the ISMN model, 20-27 the MYH serial number, 28 on the model name (the device's name when empty).
 * Missing bytes read as zeros.
 */
public class TNTDeviceInformation {

    private String bluetoothAddress;
    private int measurementType;
    private int country;
    private String firmwareVersion;
    private String softwareVersion;
    private String ismnVendor;
    private String ismnModel;
    private String myhSerialNumber;
    private String modelName;

    static TNTDeviceInformation parse(BluetoothDevice device, byte[] data) {
        byte[] bytes = Arrays.copyOf(data, Math.max(data.length, 28));
        TNTDeviceInformation information = new TNTDeviceInformation();
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            address.append(String.format("%02X", bytes[i] & 0xFF));
        }
        information.bluetoothAddress = address.toString();
        information.measurementType = bytes[6] & 0xFF;
        information.country = bytes[7] & 0xFF;
        ByteArrayInputStream in = new ByteArrayInputStream(bytes, 8, bytes.length - 8);
        try {
            information.firmwareVersion = BtUtil.readVersion(in);
            information.softwareVersion = BtUtil.readVersion(in);
            information.ismnVendor = BtUtil.readString(in, 4);
            information.ismnModel = BtUtil.readString(in, 4);
            information.myhSerialNumber = BtUtil.readString(in, 8);
            information.modelName = BtUtil.readString(in, in.available());
        } catch (IOException e) {
            // a byte array holds all that is read
        }
        if (information.modelName == null) {
            information.modelName = BtUtil.getAliasOrName(device);
        }
        return information;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public int getMeasurementType() {
        return measurementType;
    }

    public int getCountry() {
        return country;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getISMNVendor() {
        return ismnVendor;
    }

    public String getISMNModel() {
        return ismnModel;
    }

    public String getMYHSerialNumber() {
        return myhSerialNumber;
    }

    public String getModelName() {
        return modelName;
    }
}
