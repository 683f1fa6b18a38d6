/*
 * Runnable that starts writing the descriptor given at construction over the peripheral's GATT
 * connection and fails the connection with code 5 if the write cannot be started; the outcome
 * arrives later through onDescriptorWrite.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

final class DescriptorWriteTask implements Runnable {
	private TNTBLEPeripheral peripheral;

	private final BluetoothGattDescriptor descriptor;

	DescriptorWriteTask(TNTBLEPeripheral peripheral,
			BluetoothGattDescriptor descriptor) {
		this.peripheral = peripheral;
		this.descriptor = descriptor;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		peripheral.pendingTasks.remove(this);

		// start descriptor write
		final boolean started = peripheral.gatt.writeDescriptor(descriptor);

		if (!started) {
			Log.i("TNTBLE", "failed to write descriptor");
			peripheral
					.failConnection(5);
		}
	}
}
