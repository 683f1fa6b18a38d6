/*
 * Maps how the peripheral's message sequence ends onto its connection. A cancel fails the
 * connection with 5, and a failure passes its own code to failConnection. Completion stores the
 * device information, asks BtUtil.setDeviceAlias to use the model name and logs the outcome, moves
 * the peripheral to state 2 and tells the peripheral listener. Every path clears the active
 * sequence.
 */
package jp.co.synonor.comm.ble;

import android.util.Log;

final class MessageSequenceListener implements TNTBLEMessageSequence.TNTBLEMessageSequenceListener {
	private TNTBLEPeripheral peripheral;

	MessageSequenceListener(TNTBLEPeripheral peripheral) {
		this.peripheral = peripheral;
	}

	/*
	 * @see jp.co.synonor.comm.ble.TNTBLEMessageSequence.
	 * TNTBLEMessageSequenceListener#onSequenceCanceled(int)
	 */
	@Override
	public final void onSequenceCanceled(int statusCode) {
		peripheral.setMessageSequence(null);

		peripheral
				.failConnection(5);
	}

	/*
	 * @see jp.co.synonor.comm.ble.TNTBLEMessageSequence.
	 * TNTBLEMessageSequenceListener#onSequenceComplete(int)
	 */
	@Override
	public final void onSequenceComplete(int statusCode) {
		// The result must be read before setMessageSequence(null) below, and the cast assumes the
		// finishing sequence is a DeviceInfoSequence.
		peripheral.deviceInformation = ((DeviceInfoSequence) peripheral.messageSequence)
				.getDeviceInformation();
		peripheral.setMessageSequence(null);
		if (peripheral.deviceInformation != null) {
			final String alias = BtUtil.setDeviceAlias(peripheral.device,
					peripheral.deviceInformation.getModelName()) ? "updated device alias to "
					+ peripheral.deviceInformation.getModelName()
					: "failed to update BLE device alias(or no need to update)";
			Log.i("TNTBLE", alias);
		}
		peripheral.changeState(2);
		if (peripheral.listener != null) {
			peripheral.listener.onDeviceInformation(peripheral,
					peripheral.deviceInformation);
		}
	}

	/*
	 * @see jp.co.synonor.comm.ble.TNTBLEMessageSequence.
	 * TNTBLEMessageSequenceListener#onSequenceFailed(int)
	 */
	@Override
	public final void onSequenceFailed(int statusCode) {
		peripheral.setMessageSequence(null);

		peripheral.failConnection(statusCode);
	}
}
