/*
 * Runnable that removes itself from the peripheral's pending tasks when run. It then opens a GATT
 * connection to the peripheral's device without auto-connect and stores the result in
 * peripheral.gatt.
 */
package jp.co.synonor.comm.ble;

final class GattConnector
    implements Runnable
{

    @Override
    public final void run()
    {
        peripheral.pendingTasks.remove(this);
        (new StringBuilder("connectGatt to: ")).append(peripheral.device.getName()).append("[").append(peripheral.device.getAddress()).append("]");
        peripheral.gatt = peripheral.device.connectGatt(peripheral.context, false, peripheral.gattCallback);
    }

    private TNTBLEPeripheral peripheral;

    GattConnector(TNTBLEPeripheral tntblemonitor)
    {
        peripheral = tntblemonitor;
    }
}
