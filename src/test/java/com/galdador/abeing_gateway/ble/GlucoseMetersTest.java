package com.galdador.abeing_gateway.ble;

import static com.galdador.abeing_gateway.ble.Meters.hex;
import static com.galdador.abeing_gateway.ble.Meters.service;
import static com.galdador.abeing_gateway.ble.Meters.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.GT1830.GT1830EncDec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The glucose meters: a paired meter's reading reaches the glucose table in mg/dL through DiscoverModeService,
 * the meter's connector and its listener, and DataSyncService is asked to upload it.
 */
@RunWith(RobolectricTestRunner.class)
public class GlucoseMetersTest {
    private final Meters meters = new Meters();

    @After
    public void close() {
        meters.close();
    }

    @Test
    public void bionimeReadingIsStoredAndOneFromTheFutureReported() {
        Meters.Meter bionime = meters.pair("Z278-0001", "00:15:83:00:00:05", service(
                BleDefinition.GLUCOSE_SERVICE_UUID, BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID));
        meters.startDiscovery();
        bionime.connect();
        // too short to hold a reading
        bionime.notify(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID, hex("02 01 00 E8 07"));
        // 120 mg/dL (120e-5 kg/L) dated 2099
        bionime.notify(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID, hex("02 01 00 33 08 03 0F 0A 1E 00 78 B0 11"));
        // 120 mg/dL on 15 Mar 2024 10:30
        bionime.notify(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID, hex("02 02 00 E8 07 03 0F 0A 1E 00 78 B0 11"));

        List<Bg> bg = meters.rows(() -> meters.db.bgDao().getAllData());
        assertEquals(1, bg.size());
        assertEquals(120, bg.get(0).glucose);
        assertEquals(time(2024, 3, 15, 10, 30), bg.get(0).timestamp);
        boolean futureReported = false;
        for (Intent intent : shadowOf(meters.app).getBroadcastIntents()) {
            futureReported |= DiscoverModeService.ACTION_FUTURE_MEASUREMENT.equals(intent.getAction());
        }
        assertTrue(futureReported);
        meters.assertSyncRequested();
    }

    @Test
    public void accuChekSendsItsStoredRecordsWhenAsked() {
        Meters.Meter accuChek = meters.pair("meter+06543210", "00:60:19:00:00:06", service(BleDefinition.GLUCOSE_SERVICE_UUID,
                BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID, BleDefinition.RECORD_ACCESS_CONTROL_POINT_CHAR_UUID));
        accuChek.onWrite = (characteristic, bytes) -> {
            if (Arrays.equals(bytes, hex("01 01"))) { // report all stored records
                // a control solution record without a concentration, then 120 mg/dL at 10:00 + 30 min
                accuChek.send(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID, hex("00 04 00 E8 07 03 0F 09 00 00"));
                accuChek.send(BleDefinition.GLUCOSE_MEASUREMENT_CHAR_UUID, hex("03 05 00 E8 07 03 0F 0A 00 00 1E 00 78 B0 11"));
                accuChek.send(BleDefinition.RECORD_ACCESS_CONTROL_POINT_CHAR_UUID, hex("06 00 01 01"));
            }
        };
        meters.startDiscovery();
        accuChek.connect();

        List<Bg> bg = meters.rows(() -> meters.db.bgDao().getAllData());
        assertEquals(1, bg.size());
        assertEquals(120, bg.get(0).glucose);
        assertEquals(time(2024, 3, 15, 10, 30), bg.get(0).timestamp);
        meters.assertSyncRequested();
    }

    @Test
    public void gt1830RecordIsDownloadedThroughTheEncryptedSession() {
        String phone = "02:00:00:00:01:30";
        String mac = "00:E0:5C:01:00:07";
        // the common key as pairing keeps it
        PreferenceManager.getDefaultSharedPreferences(meters.app).edit()
                .putString("common_key_master", phone).putString("common_key_slave", mac).apply();
        GT1830EncDec cipher = new GT1830EncDec(meters.app);
        Meters.Meter gt1830 = meters.pair("GT-1830_000123", mac, service(BleDefinition.GBLACK_SYSTEM_SERVICE_UUID,
                BleDefinition.GBLACK_CHAR_UUID_2));
        boolean[] dateSent = {false};
        gt1830.onWrite = (characteristic, bytes) -> {
            StringBuilder command = new StringBuilder();
            for (byte b : bytes) {
                command.append((char) (cipher.Decrypt(b) & 0xFF));
            }
            String answer;
            switch (command.toString()) {
                case "\u0016": // SYN: the meter tells about itself
                    answer = "DGT-1830|SN000123|0001|0042|\u0006";
                    break;
                case "\u0015":
                    answer = "\u0004";
                    break;
                case "D|": // the date first, then the end of the session
                    answer = dateSent[0] ? "\u0006" : "20240315\u0006";
                    dateSent[0] = true;
                    break;
                case "T|":
                    answer = "1030\u0006";
                    break;
                case "\u00A1":
                    return;
                default:
                    if (command.length() == 9) { // read request: the record, then the end of the list
                        gt1830.send(BleDefinition.GBLACK_CHAR_UUID_2,
                                encrypt(cipher, "\u00021" + "202403151030" + "0120" + "00000000" + "\n"));
                    }
                    answer = "\u0006";
            }
            gt1830.send(BleDefinition.GBLACK_CHAR_UUID_2, encrypt(cipher, answer));
        };
        meters.startDiscovery();
        gt1830.connect();
        gt1830.notify(BleDefinition.GBLACK_CHAR_UUID_2, encrypt(cipher, "\u0005"));

        Bg bg = meters.rows(() -> meters.db.bgDao().getAllData()).get(0);
        assertEquals(120, bg.glucose);
        assertEquals(time(2024, 3, 15, 10, 30), bg.timestamp);
        meters.assertSyncRequested();
    }

    private static byte[] encrypt(GT1830EncDec cipher, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (char c : text.toCharArray()) {
            bytes.write(cipher.Encrypt(c));
        }
        return bytes.toByteArray();
    }
}
