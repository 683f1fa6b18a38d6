package jp.co.synonor.comm.ble;

/**
 * Stand-in for the Synonor BLE library's TNTBLEResponse (source missing): a scale's answer to a TNTBLEMessage, with
 * the fields DeviceInfoSequence reads. See TNTBLEPeripheral for its format.
 */
final class TNTBLEResponse {

    /** The scale's status, 0 when it did what was asked. */
    final int status;
    final byte[] data;

    TNTBLEResponse(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }
}
