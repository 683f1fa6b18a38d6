/*
 * Adapter that receives Android's GATT callbacks and passes each one, with its arguments
 * unchanged, to the matching handle method of the peripheral given at construction, so the
 * connection logic stays in that class.
 */
package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

final class GattCallbackForwarder extends BluetoothGattCallback {
	private TNTBLEPeripheral peripheral;

	GattCallbackForwarder(TNTBLEPeripheral peripheral) {
		this.peripheral = peripheral;
	}

	/*
	 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicChanged
	 * (android.bluetooth.BluetoothGatt,
	 * android.bluetooth.BluetoothGattCharacteristic)
	 */
	@Override
	public final void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		// Carries values the remote device pushes on a characteristic after notifications were
		// enabled.
		peripheral.handleCharacteristicChanged(gatt, characteristic);
	}

	/*
	 * @see android.bluetooth.BluetoothGattCallback#onCharacteristicWrite(
	 * android.bluetooth.BluetoothGatt,
	 * android.bluetooth.BluetoothGattCharacteristic, int)
	 */
	@Override
	public final void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		// status tells whether a characteristic write the peripheral started succeeded.
		peripheral.handleCharacteristicWrite(gatt, characteristic, status);
	}

	/*
	 * @see
	 * android.bluetooth.BluetoothGattCallback#onConnectionStateChange(android
	 * .bluetooth.BluetoothGatt, int, int)
	 */
	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		// status reports how the change went and newState gives the new link state, one of the
		// BluetoothProfile state constants.
		peripheral.handleConnectionStateChange(gatt, status, newState);
	}

	/*
	 * @see android.bluetooth.BluetoothGattCallback#onDescriptorRead(android.
	 * bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattDescriptor, int)
	 */
	@Override
	public final void onDescriptorRead(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// Completes a read started by gatt.readDescriptor, as in DescriptorReadTask and
		// NullSafeDescriptorReadTask.
		peripheral.handleDescriptorRead(gatt, descriptor, status);
	}

	/*
	 * @see android.bluetooth.BluetoothGattCallback#onDescriptorWrite(android.
	 * bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattDescriptor, int)
	 */
	@Override
	public final void onDescriptorWrite(BluetoothGatt gatt,
			BluetoothGattDescriptor descriptor, int status) {
		// Completes a write started through gatt.writeDescriptor, as in DescriptorWriteTask.
		peripheral.handleDescriptorWrite(gatt, descriptor, status);
	}

	/*
	 * @see
	 * android.bluetooth.BluetoothGattCallback#onReadRemoteRssi(android.bluetooth
	 * .BluetoothGatt, int, int)
	 */
	@Override
	public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		// Answers an earlier readRemoteRssi request with the signal strength in dBm.
		peripheral.handleReadRemoteRssi(gatt, rssi, status);
	}

	/*
	 * @see
	 * android.bluetooth.BluetoothGattCallback#onServicesDiscovered(android.
	 * bluetooth.BluetoothGatt, int)
	 */
	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Ends a discovery started by ServiceDiscoveryTask or ServiceDiscoveryRetryTask; status
		// tells whether it succeeded.
		peripheral.handleServicesDiscovered(gatt, status);
	}
}
