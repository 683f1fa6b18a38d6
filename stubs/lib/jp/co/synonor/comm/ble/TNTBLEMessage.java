package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.UUID;

/**
 * Stand-in for the Synonor BLE library's TNTBLEMessage (source missing): a request to the scale, with the members
 * DeviceInfoSequence and CharacteristicWriter use. The types 3, 16 and 32 are DeviceInfoSequence's; the others and the
 * payloads are this stand-in's own (see TNTBLEPeripheral for the format).
 */
final class TNTBLEMessage {

    static final int UUID_CHECK = 3;
    static final int DATE_TIME = 16;
    static final int DEVICE_INFORMATION = 32;
    static final int READ_USER_INFORMATION = 48;
    static final int WRITE_USER_INFORMATION = 49;
    static final int SAVE_UUID = 50;
    static final int MEASUREMENT_COUNT = 64;
    static final int MEASUREMENT = 65;

    final int type;
    final byte[] payload;

    TNTBLEMessage(int type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The application UUID, most significant byte first: the scale answers data[0] 0 when it knows it. */
    static TNTBLEMessage uuidRequest(UUID uuid) {
        return withUuid(UUID_CHECK, uuid);
    }

    static TNTBLEMessage withUuid(int type, UUID uuid) {
        return new TNTBLEMessage(type, ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array());
    }

    /** Days since 2000 (2 bytes) and the time of day in 2-second steps (3 bytes), as TNTUserInformation sends them. */
    static TNTBLEMessage dateTimeRequest(Date date) {
        int day = BtUtil.daysSince2000(date);
        int time = BtUtil.timeOfDayCode(date);
        return new TNTBLEMessage(DATE_TIME, new byte[] {
                (byte) (day >> 8), (byte) day, (byte) (time >> 16), (byte) (time >> 8), (byte) time});
    }

    /** Asks the scale about itself; nothing of the device is sent. */
    static TNTBLEMessage deviceInformationRequest(BluetoothDevice device) {
        return new TNTBLEMessage(DEVICE_INFORMATION, new byte[0]);
    }

    /** type, payload length (2 bytes, high first), payload */
    byte[] toBytes() {
        return ByteBuffer.allocate(3 + payload.length)
                .put((byte) type).putShort((short) payload.length).put(payload).array();
    }
}
