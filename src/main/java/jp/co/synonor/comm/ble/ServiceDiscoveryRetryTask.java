/*
 * Retry of GATT service discovery: it asks the saved connection to discover services only while
 * the peripheral's connection state is 2, and fails the connection with 5 if the request is
 * refused.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

final class ServiceDiscoveryRetryTask implements Runnable {
	private TNTBLEPeripheral peripheral;

	private final BluetoothGatt gatt;

	ServiceDiscoveryRetryTask(TNTBLEPeripheral peripheral, BluetoothGatt gatt) {
		this.peripheral = peripheral;
		this.gatt = gatt;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		peripheral.pendingTasks.remove(this);

		// start service discovery task while still connected
		if (peripheral.connectionState == 2
				&& !gatt.discoverServices()) {
			Log.i("TNTBLE", "failed to start discoverServices");
			peripheral
					.failConnection(5);
		}
	}
}
