package com.galdador.abeing_gateway.ble;

import static com.galdador.abeing_gateway.ble.Meters.hex;
import static com.galdador.abeing_gateway.ble.Meters.service;
import static com.galdador.abeing_gateway.ble.Meters.time;
import static org.junit.Assert.assertEquals;

import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.utils.BleDefinition;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The blood pressure monitors: a paired monitor's reading reaches its tables through DiscoverModeService, the
 * monitor's connector and its listener, and DataSyncService is asked to upload it.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureMetersTest {
    private final Meters meters = new Meters();

    @After
    public void close() {
        meters.close();
    }

    @Test
    public void omronReadingIsStoredWhenTheMonitorLeaves() {
        Meters.Meter omron = meters.pair("BLEsmart_00000116", "28:FF:B2:00:00:01", service(
                BleDefinition.BLOOD_PRESSURE_SERVICE_UUID, BleDefinition.BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID));
        meters.startDiscovery();
        omron.connect();
        omron.notify(BleDefinition.BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID, hex("06 78 00 50 00 5A 00 E8 07 03 0F 0A 1E 00 48 00"));
        // a reading dated in 2099 is dropped
        omron.notify(BleDefinition.BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID, hex("06 82 00 55 00 5A 00 33 08 03 0F 0A 1E 00 48 00"));
        omron.disconnect();

        List<Bpm> bpm = meters.rows(() -> meters.db.bpmDao().getAllData());
        assertEquals(1, bpm.size());
        assertEquals(120, bpm.get(0).systolic);
        assertEquals(80, bpm.get(0).diastolic);
        assertEquals(time(2024, 3, 15, 10, 30), bpm.get(0).timestamp);
        assertEquals("OMRON HEM-9200T", bpm.get(0).modelName);
        assertEquals(72, meters.rows(() -> meters.db.hrDao().getAllHrData()).get(0).hr);
        meters.assertSyncRequested();
    }

    @Test
    public void microLifeReadingsComeInOneAnswerToReadAll() {
        Meters.Meter microLife = meters.pair("A6 BT", "00:1A:2B:00:00:02", service(BleDefinition.MICROLIFE_SERVICE_UUID,
                BleDefinition.MICROLIFE_WRITE_CHAR_UUID, BleDefinition.MICROLIFE_NOTIFY_CHAR_UUID));
        byte[] answer = new byte[40];
        System.arraycopy(hex("4D 00 00 24 00"), 0, answer, 0, 5);
        // 120/80 mmHg, pulse 72, 15 Mar 2024 10:30, atrial fibrillation
        System.arraycopy(hex("78 50 48 CF 0A 1E 58"), 0, answer, 33, 7);
        microLife.onWrite = (characteristic, bytes) -> {
            if (Arrays.equals(bytes, hex("4D FF 00 01 00"))) {
                microLife.send(BleDefinition.MICROLIFE_NOTIFY_CHAR_UUID, Arrays.copyOf(answer, 20));
                microLife.send(BleDefinition.MICROLIFE_NOTIFY_CHAR_UUID, Arrays.copyOfRange(answer, 20, 40));
            }
        };
        meters.startDiscovery();
        microLife.connect();

        Bpm bpm = meters.rows(() -> meters.db.bpmDao().getAllData()).get(0);
        assertEquals(120, bpm.systolic);
        assertEquals(80, bpm.diastolic);
        assertEquals(time(2024, 3, 15, 10, 30), bpm.timestamp);
        assertEquals(72, meters.rows(() -> meters.db.hrDao().getAllHrData()).get(0).hr);
        assertEquals(1, meters.rows(() -> meters.db.afibDao().getAllAfibData()).get(0).afib);
        meters.assertSyncRequested();
    }

    @Test
    public void foraRecordsAreReadAfterTheMeterSaysItHasData() {
        UUID link = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
        Meters.Meter fora = meters.pair("FORA P30 PLUS", "C0:26:DA:00:00:03", service(link, link));
        fora.onWrite = (characteristic, bytes) -> {
            // the meter answers each command frame with a frame of the same command
            int[] data = new int[4];
            switch (bytes[1]) {
                case 0x2B: // one record held, the newest at index 0
                    data[0] = 1;
                    break;
                case 0x25: // the record's date: 15 Mar 2024 10:30
                    data = new int[] {0x6F, 0x30, 30, 10};
                    break;
                case 0x26: // blood pressure 120/80 mmHg, pulse 72
                    data = new int[] {1, 120, 80, 72};
                    break;
            }
            fora.send(link, frame(bytes[1], data));
        };
        meters.startDiscovery();
        fora.connect();
        fora.notify(link, frame(0x54, new int[4]));

        Bpm bpm = meters.rows(() -> meters.db.bpmDao().getAllData()).get(0);
        assertEquals(120, bpm.systolic);
        assertEquals(80, bpm.diastolic);
        assertEquals(time(2024, 3, 15, 10, 30), bpm.timestamp);
        assertEquals("FORA P30 Plus", bpm.modelName);
        assertEquals(72, meters.rows(() -> meters.db.hrDao().getAllHrData()).get(0).hr);
        meters.assertSyncRequested();
    }

    private static byte[] frame(int command, int[] data) {
        byte[] frame = {0x5A, (byte) command, (byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3], 0};
        for (int i = 0; i < 6; i++) {
            frame[6] += frame[i];
        }
        return frame;
    }

    @Test
    public void andMonitorTimeIsReadInItsMonth() {
        Meters.Meter monitor = meters.pair("A&D_UA-651BLE_1A2B3C", "5C:31:3E:00:00:04", service(
                BleDefinition.BLOOD_PRESSURE_SERVICE_UUID, BleDefinition.AND_DATE_TIME_CHAR,
                BleDefinition.AND_BLOOD_PRESSURE_MEASUREMENT_CHAR));
        meters.startDiscovery();
        monitor.connect();
        // SFLOAT 120/80/90 mmHg, 15 Mar 2024 10:30, pulse 72
        monitor.notify(BleDefinition.AND_BLOOD_PRESSURE_MEASUREMENT_CHAR, hex("06 78 00 50 00 5A 00 E8 07 03 0F 0A 1E 00 48 00"));

        Bpm bpm = meters.rows(() -> meters.db.bpmDao().getAllData()).get(0);
        assertEquals(120, bpm.systolic);
        assertEquals(80, bpm.diastolic);
        assertEquals(time(2024, 3, 15, 10, 30), bpm.timestamp);
        assertEquals(72, meters.rows(() -> meters.db.hrDao().getAllHrData()).get(0).hr);
        monitor.disconnect();
        meters.assertSyncRequested();
    }
}
