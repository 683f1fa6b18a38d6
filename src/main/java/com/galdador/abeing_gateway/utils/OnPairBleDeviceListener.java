package com.galdador.abeing_gateway.utils;

/**
 * Told whether pairing or unpairing a device succeeded.
 */
public interface OnPairBleDeviceListener {
    void onResult(boolean isSuccess);
}
