/*
 * Declares the two wipe operations used to clear local data and paired devices.
 */
package com.galdador.abeing_gateway.data;

public interface CleanRepository {

    void clearCacheDatas();

    void unpairAllDevices();
}
