package com.galdador.abeing_gateway.devicesetup;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;

import java.util.ArrayList;

/**
 * Pairs the screen's view and presenter interfaces for device setup.
 */
public class DeviceSetupContract {

    /**
     * Implemented by DeviceSetupActivity; the presenter drives the screen through these calls.
     */
    public interface View {

        /**
         *  Show the list view of discovery device
         * @param discoveryDevices List of discovery device
         */
        void showDeviceFoundFragment(ArrayList<BluetoothDevice> discoveryDevices);

        /**
         * Show the empty device screen
         */
        void showDeviceEmptyFragment();

        /**
         * Ask the user to enable bluetooth
         */
        void showBluetoothSetting();

        /**
         * Show the pair fail dialog
         */
        void showPairFailDialog();

        /**
         * this method navigate to paired device view
         */
        void showPairComplete();
    }

    /**
     * Implemented by the presenter; the activity forwards scanning, pairing and receiver lifecycle
     * requests through it.
     */
    public interface ActionListener {

        /**
         *  Start capture the ble device.
         * @param settings Ble device scan settings.
         */
        void startScan(ScanSettings settings);

        /**
         *  Stop capture the ble device.
         */
        void stopScan();

        /**
         * Pair ble device after capture.
         * @param bleDevice Selected ble device.
         */
        void pairDevice(BluetoothDevice bleDevice);

        /**
         * Pair ble device after capture.
         * @param bleDevice Selected ble device.
         * @param pinCode User assign pin code.
         */
        void pairDevice(BluetoothDevice bleDevice, String pinCode);

        /**
         * Record current device name.
         * @param name device name.
         */
        void setDeviceName(String name);

        /**
         * Start or stop listening to the bluetooth receiver
         */
        void listenBluetoothReceiver(boolean listen);
    }
}
