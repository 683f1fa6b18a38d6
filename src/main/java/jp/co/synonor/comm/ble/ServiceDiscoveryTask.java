/*
 * Starts GATT service discovery on the given connection, marks the peripheral DISCOVERING only
 * once Android accepts the request, and otherwise fails the connection with 5.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothGatt;

final class ServiceDiscoveryTask implements Runnable {
	private TNTBLEPeripheral peripheral;

	private final BluetoothGatt gatt;

	ServiceDiscoveryTask(TNTBLEPeripheral peripheral, BluetoothGatt gatt) {
		this.peripheral = peripheral;
		this.gatt = gatt;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// start service discovery task
		if (gatt.discoverServices()) {
			peripheral.discoveryState = TNTBLEPeripheral.DiscoveryState.DISCOVERING;
		} else {
			peripheral
					.failConnection(5);
		}
	}
}
