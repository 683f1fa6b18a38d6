/*
 * Message sequence that sends the current time to a device and collects its device information.
 * onStart sends a UUID request when a boot loader UUID was given, otherwise a date-time request.
 * Each reply drives the next send by its request type: 3 leads to date-time, 16 leads to device
 * information, and 32 parses the result and completes the sequence. getDeviceInformation stays
 * null until that last step.
 */
package jp.co.synonor.comm.ble;

import java.util.Date;
import java.util.UUID;

final class DeviceInfoSequence extends TNTBLEMessageSequence {
	private final UUID bootLoaderUuid;

	private TNTDeviceInformation deviceInformation;

	public DeviceInfoSequence(UUID bootLoaderUuid, TNTBLEPeripheral peripheral,
			TNTBLEMessageSequenceListener listener) {
		super(0, peripheral, listener);
		this.bootLoaderUuid = bootLoaderUuid;
	}

	public final TNTDeviceInformation getDeviceInformation() {
		return deviceInformation;
	}

	/**
	 * @see jp.co.synonor.comm.ble.TNTBLEMessageSequence#onResponse(jp.co.synonor.comm.ble.TNTBLEMessage,
	 *      jp.co.synonor.comm.ble.TNTBLEResponse, int)
	 */
	@Override
	public final void onResponse(TNTBLEMessage request, TNTBLEResponse response,
			int result) {
		// -1 is the only result treated as success; any other code ends the sequence with that
		// same code, and a non-zero device status does the same.
		if (result != -1) {
			new StringBuilder("received error: ").append(result);
			fail(result);
			return;
		}

		if (response.status != 0) {
			new StringBuilder("illegal device status: ").append(response.status);
			fail(response.status);
			return;
		}

		final byte[] data = response.data;
		boolean nextState = false;

		switch (request.type) {
		case 3:
			// A non-zero first reply byte fails the sequence with 5, and a send rejected with
			// IllegalStateException fails it with 6. Unknown request types are ignored and the
			// sequence keeps waiting.
			if ((data[0] & 0xFF) != 0) {
				fail(5);
				return;
			}
			// next step; set date-time
			final TNTBLEMessage date = TNTBLEMessage
					.dateTimeRequest(new Date());
			try {
				getPeripheral().send(date);
			} catch (IllegalStateException e) {
				fail(6);
			}
			break;

		case 16:
			if ((data[0] & 0xFF) != 0) {
				fail(5);
				return;
			}
			// next step; get device information
			final TNTBLEMessage deviceInfo = TNTBLEMessage.deviceInformationRequest(getPeripheral()
					.getDevice());
			try {
				getPeripheral().send(deviceInfo);
			} catch (IllegalStateException e) {
				fail(6);
			}
			break;

		case 32:
			// last step; sequence complete.
			deviceInformation = TNTDeviceInformation.parse(
					getPeripheral().getDevice(), data);
			new StringBuilder("  device: ").append(
					deviceInformation.getBluetoothAddress());
			nextState = true;
			break;

		default:
			break;
		}

		if (nextState) {
			complete(-1);
		}
	}

	/**
	 * @see jp.co.synonor.comm.ble.TNTBLEMessageSequence#onStart()
	 */
	@Override
	protected final void onStart() {
		TNTBLEMessage message;
		if (this.bootLoaderUuid != null) {
			message = TNTBLEMessage.uuidRequest(this.bootLoaderUuid);
		} else {
			message = TNTBLEMessage.dateTimeRequest(new Date());
		}
		getPeripheral().send(message);
	}
}
