/*
 * Descriptor read task that does nothing when the peripheral has no GATT connection, and fails the
 * connection with 5 only when a read on an existing connection cannot be started.
 */
package jp.co.synonor.comm.ble;

import android.util.Log;

final class NullSafeDescriptorReadTask implements Runnable {
	private TNTBLEPeripheral peripheral;

	NullSafeDescriptorReadTask(TNTBLEPeripheral peripheral) {
		this.peripheral = peripheral;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		peripheral.pendingTasks.remove(this);

		// start descriptor read
		if (peripheral.gatt != null
				&& !peripheral.gatt
						.readDescriptor(peripheral.descriptor)) {
			Log.i("TNTBLE", "failed to read descriptor");
			peripheral
					.failConnection(5);
		}
	}
}
