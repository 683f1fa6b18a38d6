/*
 * Runnable that starts a read of the peripheral's current descriptor and fails the connection with
 * code 5 when Android refuses to start it.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

final class DescriptorReadTask implements Runnable {
	private TNTBLEPeripheral peripheral;

	DescriptorReadTask(TNTBLEPeripheral peripheral) {
		this.peripheral = peripheral;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Leaving pendingTasks first means the peripheral no longer counts this task as scheduled.
		peripheral.pendingTasks.remove(this);

		final BluetoothGatt gatt = peripheral.gatt;
		// Taken from the peripheral when the task runs, not when it was created.
		final BluetoothGattDescriptor descriptor = peripheral.descriptor;

		// start descriptor read
		final boolean started = gatt.readDescriptor(descriptor);

		if (!started) {
			Log.i("TNTBLE", "failed to read descriptor");
			peripheral
					.failConnection(5);
		}
	}
}
