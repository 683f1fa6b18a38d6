/*
 * Enables notifications from a peripheral's notify characteristic, runs once as a posted task, and
 * reads and writes fields on the shared peripheral object. It first turns on local notification
 * through the GATT. It then looks up the notification descriptor and writes the enable value to
 * it. Any step that fails reports failure code 5 through notifyFailure.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

final class NotificationEnableTask implements Runnable {
    private TNTBLEPeripheral peripheral;

    NotificationEnableTask(TNTBLEPeripheral p) {
        this.peripheral = p;
    }

    @Override
    public final void run() {
        // Removes itself from the peripheral's pending list before any GATT call, so the entry is
        // cleared on every path.
        this.peripheral.pendingRunnables.remove(this);
        if (this.peripheral.gatt.setCharacteristicNotification(this.peripheral.notifyCharacteristic, true)) {
            this.peripheral.notifyDescriptor = this.peripheral.notifyCharacteristic.getDescriptor(TNTBLEPeripheral.NOTIFICATION_DESCRIPTOR_UUID);
            if (this.peripheral.notifyDescriptor != null) {
                this.peripheral.notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // A true result only means the write request was started, so nothing is reported
                // from here.
                if (this.peripheral.gatt.writeDescriptor(this.peripheral.notifyDescriptor)) {
                    return;
                }
                Log.i("TNTBLE", "failed to write descriptor");
            } else {
                Log.i("TNTBLE", "desc not found");
            }
            // Reached when the descriptor is absent or the write is refused.
            TNTBLEPeripheral.notifyFailure(this.peripheral, 5);
            return;
        }
        // Enabling the notification failed at any step: report failure code 5.
        TNTBLEPeripheral.notifyFailure(this.peripheral, 5);
    }
}
