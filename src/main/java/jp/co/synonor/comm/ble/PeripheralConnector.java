/*
 * Runnable that replaces the manager's peripheral with a new one for the given device and starts
 * connecting it with the manager's settings.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothDevice;

final class PeripheralConnector implements Runnable {
	private TNTBLEManager manager;

	private final BluetoothDevice device;

	PeripheralConnector(TNTBLEManager manager, BluetoothDevice device) {
		this.manager = manager;
		this.device = device;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		manager.pendingTasks.remove(this);
		manager.resetPeripheral();
		manager.peripheral = new TNTBLEPeripheral(
				manager.context, manager, manager.handler, device, manager.connectionSpec);
		// The listener is set before connect so the first connection events reach it.
		manager.peripheral.setListener(manager.peripheralListener);
		manager.peripheral.connect(manager.connectTimeout);
	}
}
