/*
 * Peripheral listener used around disconnection. Both loss callbacks clear the manager's
 * peripheral reference and report a disconnect reason; device information is ignored. With
 * quitLooperOnFailure set, the manager handler's looper is also quit and reason 0 is reported.
 * Otherwise the looper keeps running and reason 1 is reported.
 */
package jp.co.synonor.comm.ble;

final class DisconnectionListener implements TNTBLEPeripheral.PeripheralListener {
	private TNTBLEManager manager;

	private final boolean quitLooperOnFailure;

	DisconnectionListener(TNTBLEManager manager, boolean quitLooperOnFailure) {
		this.manager = manager;
		this.quitLooperOnFailure = quitLooperOnFailure;
	}

	/*
	 * @see jp.co.synonor.comm.ble.TNTBLEPeripheral.PeripheralListener
	 * #onConnectionLost(jp.co.synonor.comm.ble.TNTBLEPeripheral, int)
	 */
	@Override
	public final void onConnectionLost(TNTBLEPeripheral peripheral, int statusCode) {
		// Clearing the reference before notifying means code run from notifyDisconnected already
		// sees no peripheral.
		manager.peripheral = null;
		int reason;
		if (quitLooperOnFailure) {
			manager.handler.getLooper().quit();
			reason = 0;
		} else {
			reason = 1;
		}
		manager.notifyDisconnected(reason);
	}

	/*
	 * @see jp.co.synonor.comm.ble.TNTBLEPeripheral.PeripheralListener
	 * #onDeviceInformation(jp.co.synonor.comm.ble.TNTBLEPeripheral,
	 * jp.co.synonor.comm.ble.TNTDeviceInformation)
	 */
	@Override
	public final void onDeviceInformation(TNTBLEPeripheral peripheral,
			TNTDeviceInformation deviceInformation) {
		// nothing
	}

	/*
	 * @see jp.co.synonor.comm.ble.TNTBLEPeripheral.PeripheralListener
	 * #onDisconnected(int)
	 */
	@Override
	public final void onDisconnected(int statusCode) {
		manager.peripheral = null;
		int reason;
		if (quitLooperOnFailure) {
			manager.handler.getLooper().quit();
			reason = 0;
		} else {
			reason = 1;
		}
		manager.notifyDisconnected(reason);
	}
}
