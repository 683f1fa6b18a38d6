/*
 * Static helpers for a locally hosted time service: one builds a primary GATT service definition,
 * two others encode a Calendar into little-endian byte arrays.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.galdador.abeing_gateway.utils.BleDefinition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class AccuChekTimeProfile {
    /**
     * Current time is readable and notifiable, with a client configuration descriptor so a peer
     * can enable notifications; local time is read-only.
     */
    public static BluetoothGattService createTimeService() {
        BluetoothGattService service = new BluetoothGattService(BleDefinition.CURRENT_TIME_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic currentTime = new BluetoothGattCharacteristic(BleDefinition.CURRENT_TIME_SERV_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic localTime = new BluetoothGattCharacteristic(BleDefinition.LOCAL_TIME_SERV_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);

        currentTime.addDescriptor(new BluetoothGattDescriptor(BleDefinition.CCCDescriptor,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));

        service.addCharacteristic(currentTime);
        service.addCharacteristic(localTime);

        return service;
    }

    /**
     * Ten bytes: year (2, little-endian), month, day, hour, minute, second, weekday, fraction,
     * then the reason byte.
     */
    static byte[] exactTime256WithUpdateReason(Calendar calendar, byte reason) {
        int month = calendar.get(Calendar.MONTH) + 1;
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7; this maps Monday to 1 and Sunday to 7, e.g.
        // Monday (2) gives 1.
        week = week == Calendar.SUNDAY ? 7 : week - 1;
        // Scales milliseconds into 1/256 second steps: 500 ms gives 127, 999 ms gives 254.
        int fraction256 = (int) (calendar.get(Calendar.MILLISECOND) * 0.255f);

        return ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) calendar.get(Calendar.YEAR))
                .put((byte) month).put((byte) calendar.get(Calendar.DAY_OF_MONTH))
                .put((byte) calendar.get(Calendar.HOUR_OF_DAY))
                .put((byte) calendar.get(Calendar.MINUTE)).put((byte) calendar.get(Calendar.SECOND))
                .put((byte) week).put((byte) fraction256).put(reason).array();
    }

    static byte[] timezoneWithDstOffset(Calendar calendar) {
        // Offsets come in milliseconds and are stored as 15-minute units: UTC+5:30 is 19,800,000
        // ms, 330 minutes, giving 22; a one-hour DST gives 4. Negative zones keep their sign, e.g.
        // -3:30 gives -14.
        int tz = (calendar.get(Calendar.ZONE_OFFSET)/ 1000 / 60) / 15;
        int dst = (calendar.get(Calendar.DST_OFFSET) / 1000 / 60) / 15;
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte)tz).put((byte)dst).array();
    }
}
