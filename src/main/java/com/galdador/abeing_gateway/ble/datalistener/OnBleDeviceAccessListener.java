/*
 * Declares a single callback, onDestroy, which receives the BleDeviceConnector concerned.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import com.galdador.abeing_gateway.ble.connector.BleDeviceConnector;

public interface OnBleDeviceAccessListener {
    void onDestroy(BleDeviceConnector deviceConnection);
}
