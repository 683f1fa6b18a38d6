package com.galdador.abeing_gateway.ble;

import static com.galdador.abeing_gateway.ble.Meters.hex;
import static com.galdador.abeing_gateway.ble.Meters.service;
import static com.galdador.abeing_gateway.ble.Meters.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.SynonorJobService;
import com.galdador.abeing_gateway.utils.SynonorSettings;
import com.hoho.android.usbserial.driver.UsbSerialPort;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.UUID;

/**
 * The scales, the thermometer and the USB thermometer: a paired device's reading reaches its tables
 * through DiscoverModeService, and DataSyncService is asked to upload it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalesAndThermometersTest {
    private final Meters meters = new Meters();

    @After
    public void close() {
        meters.close();
    }

    @Test
    public void oserioWeighingWithBodyCompositionFillsSixTablesAndReportsAFailedValue() {
        Meters.Meter oserio = meters.pair("FLG-756_01", "C8:B2:1E:00:00:09",
                service(BleDefinition.WEIGHT_SCALE_SERVICE_UUID, BleDefinition.WEIGHT_MEASUREMENT_CHAR_UUID),
                service(BleDefinition.BODY_COMPOSITION_SERVICE_UUID, BleDefinition.BODY_COMPOSITION_MEASUREMENT_CHAR_UUID));
        // the launcher screen (the screens' SplashActivity) that the service's notification opens
        ComponentName launcher = new ComponentName(meters.app, "com.galdador.abeing_gateway.splashscreen.SplashActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(meters.app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(meters.app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        meters.startDiscovery();
        oserio.connect();
        // 70.0 kg, BMI 22.5
        oserio.notify(BleDefinition.WEIGHT_MEASUREMENT_CHAR_UUID, hex("08 B0 36 E1 00 AF 00"));
        // body fat 21.5 %, BMR 1500, muscle mass 40.0 kg, body water not measured (negative)
        oserio.notify(BleDefinition.BODY_COMPOSITION_MEASUREMENT_CHAR_UUID, hex("00 00 D7 00 DC 05 40 1F FF FF"));

        assertEquals(70.0, meters.rows(() -> meters.db.weightDao().getAllWeightData()).get(0).weight, 0.001);
        assertEquals(22.5, meters.rows(() -> meters.db.bmiDao().getAllBmiData()).get(0).bmi, 0.001);
        assertEquals(21.5, meters.rows(() -> meters.db.bfpDao().getAllBfpData()).get(0).bfp, 0.001);
        assertEquals(1500, meters.rows(() -> meters.db.bmrDao().getAllBmrData()).get(0).bmr);
        assertEquals(40.0, meters.rows(() -> meters.db.muscleMassDao().getAllMmData()).get(0).value, 0.001);
        meters.assertSyncRequested();
        assertTrue(meters.db.bodyWaterDao().getAllBwData().isEmpty());
        // the service tells the user which value failed
        NotificationManager notifications = meters.app.getSystemService(NotificationManager.class);
        Meters.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void andScaleWeightGetsItsTimeAndABmiFromTheProfileHeight() {
        Meters.Meter scale = meters.pair("A&D_UC-352BLE_7C8D9E", "5C:31:3E:00:00:0A", service(
                BleDefinition.WEIGHT_SCALE_SERVICE_UUID, BleDefinition.AND_DATE_TIME_CHAR,
                BleDefinition.AND_WEIGHT_SCALE_MEASUREMENT_CHAR));
        meters.startDiscovery();
        scale.connect();
        // 70.0 kg on 15 Mar 2024 10:30
        scale.notify(BleDefinition.AND_WEIGHT_SCALE_MEASUREMENT_CHAR, hex("02 B0 36 E8 07 03 0F 0A 1E 00"));

        Weight weight = meters.rows(() -> meters.db.weightDao().getAllWeightData()).get(0);
        assertEquals(70.0, weight.weight, 0.001);
        assertEquals(time(2024, 3, 15, 10, 30), weight.timestamp);
        // 70 kg at 175 cm
        assertEquals(22.86, meters.rows(() -> meters.db.bmiDao().getAllBmiData()).get(0).bmi, 0.001);
        // 154.32 lb, stored as 70.0 kg, on 16 Mar 2024 10:30
        scale.notify(BleDefinition.AND_WEIGHT_SCALE_MEASUREMENT_CHAR, hex("03 48 3C E8 07 03 10 0A 1E 00"));
        Meters.waitFor(() -> meters.db.weightDao().getAllWeightData().size() == 2);
        for (Weight each : meters.db.weightDao().getAllWeightData()) {
            assertEquals(70.0, each.weight, 0.01);
        }
        scale.disconnect();
        meters.assertSyncRequested();
    }

    @Test
    public void andThermometerKeepsOnlyBodyTemperatures() {
        Meters.Meter thermometer = meters.pair("A&D_UT201BLE_4F5A6B", "5C:31:3E:00:00:0B", service(
                BleDefinition.ServicesUUIDs.get(2), BleDefinition.AND_DATE_TIME_CHAR,
                BleDefinition.AND_TEMPERATURE_MEASUREMENT_CHAR));
        meters.startDiscovery();
        thermometer.connect();
        // 45.0 °C is no body temperature; 36.5 °C on 15 Mar 2024 10:30 is
        thermometer.notify(BleDefinition.AND_TEMPERATURE_MEASUREMENT_CHAR, hex("02 C2 01 00 FF E8 07 03 0F 0A 1E 00"));
        thermometer.notify(BleDefinition.AND_TEMPERATURE_MEASUREMENT_CHAR, hex("02 6D 01 00 FF E8 07 03 0F 0A 1E 00"));

        List<BodyTemper> temper = meters.rows(() -> meters.db.bodyTemperDao().getAllData());
        assertEquals(1, temper.size());
        assertEquals(36.5, temper.get(0).bodyTemper, 0.001);
        assertEquals(time(2024, 3, 15, 10, 30), temper.get(0).timestamp);
        thermometer.disconnect();
        meters.assertSyncRequested();
    }

    @Test
    public void synonorMeasurementsAreFetchedByTheHourlyJob() {
        UUID service = UUID.fromString("273e510d-6b90-4779-83b8-b8bf1dadac35");
        UUID notify = UUID.fromString("273e5108-6b90-4779-83b8-b8bf1dadac35");
        UUID write = UUID.fromString("273e5109-6b90-4779-83b8-b8bf1dadac35");
        String mac = "A0:B1:C2:00:00:0C";
        Meters.Meter scale = meters.pair("TNT_BW_000C", mac, service(service, notify, write));
        // linking left the scale's address and the app's UUID in the settings
        SynonorSettings settings = new SynonorSettings(meters.app);
        settings.setCurrentBdAddr(mac);
        settings.setCurrentUuid(UUID.randomUUID());
        int day = (int) ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), LocalDate.of(2024, 3, 15));
        int time = (10 * 3600 + 30 * 60) * 2;
        scale.onWrite = (characteristic, request) -> {
            // each request (type, length, payload) gets an answer: type, status 0, length, data
            switch (request[0]) {
                case 32: // device information: the scale's address
                    scale.send(notify, answer(32, 0xA0, 0xB1, 0xC2, 0x00, 0x00, 0x0C));
                    break;
                case 48: // the user information: none kept
                case 49:
                    scale.send(notify, answer(request[0]));
                    break;
                case 64: // one measurement held
                    scale.send(notify, answer(64, 0, 1));
                    break;
                case 65: // date, time, weight 70.00 kg, BMI 22.9, body fat 21.5 %, BMR 1500 kcal
                    scale.send(notify, answer(65, 0x6A, 0x32, day >> 8, day, 0x6A, 0x33, time >> 16, time >> 8, time,
                            0x60, 0x21, 7000 >> 8, 7000 & 0xFF, 0x60, 0x56, 0, 229, 0x60, 0x22, 0, 215,
                            0x60, 0x27, 1500 >> 8, 1500 & 0xFF));
                    break;
                default: // the UUID check and the date-time: done
                    scale.send(notify, answer(request[0], 0));
            }
        };
        DiscoverModeService discovery = meters.startDiscovery();
        Robolectric.setupService(SynonorJobService.class).onStartJob(null);
        Intent fetch = shadowOf(meters.app).getNextStartedService();
        assertEquals(DiscoverModeService.ACTION_GET_SYNONOR_MEASUREMENT, fetch.getAction());
        discovery.onStartCommand(fetch, 0, 2);
        scale.connect();

        Weight weight = meters.rows(() -> meters.db.weightDao().getAllWeightData()).get(0);
        assertEquals(70.0, weight.weight, 0.001);
        assertEquals(mac, weight.macAddress);
        assertEquals(time(2024, 3, 15, 10, 30).getTime() / 1000, weight.timestamp.getTime() / 1000);
        assertEquals(22.9, meters.rows(() -> meters.db.bmiDao().getAllBmiData()).get(0).bmi, 0.001);
        assertEquals(21.5, meters.rows(() -> meters.db.bfpDao().getAllBfpData()).get(0).bfp, 0.001);
        assertEquals(1500, meters.rows(() -> meters.db.bmrDao().getAllBmrData()).get(0).bmr);
        meters.assertSyncRequested();
    }

    private static byte[] answer(int type, int... data) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(type);
        bytes.write(0);
        bytes.write(data.length >> 8);
        bytes.write(data.length);
        for (int b : data) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void usbThermometerIsPolledForTemperatureAndHumidity() {
        UsbDevice x232 = new UsbDevice.Builder("/dev/bus/usb/001/002", 6790, 21795, 0, 0, 0, "PCsensor", "TEMPerX232",
                "1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf(meters.app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(x232, true);
        UsbSerialPort.feed(x232, "Temp-Inner:26.50 [C],45.20 [%RH]\r\n".getBytes(StandardCharsets.US_ASCII));
        meters.startDiscovery();

        Temper temper = meters.rows(() -> meters.db.temperDao().getAllData()).get(0);
        // corrected as 0.95 x - 1.01
        assertEquals(24.2, temper.temper, 0.001);
        assertEquals(45.2, meters.rows(() -> meters.db.rhDao().getAllData()).get(0).rh, 0.001);
        assertEquals("ReadTemp", new String(UsbSerialPort.written(x232), StandardCharsets.US_ASCII));
        Device device = meters.rows(() -> meters.db.deviceDao().getAllDevices()).get(0);
        assertEquals("Temp/Humidity TEMPerX232", device.deviceName);
        assertEquals("679021795", device.deviceMac);
        meters.assertSyncRequested();
    }
}
