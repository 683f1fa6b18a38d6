package com.galdador.abeing_gateway.utils;

import android.content.Context;

import com.galdador.abeing_gateway.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The Bluetooth LE meters the app knows: the GATT UUIDs its connectors use and the tables that type a meter by its
 * advertised name.
 *
 * Standard services, characteristics and descriptors are the Bluetooth SIG's assigned numbers. The vendor ones
 * (A&D's custom weight, GT-1830, MicroLife, Acer) are not in the code: they are this app's own constants, and the
 * meters that run against it (the tests' stand-in devices) expose them.
 */
public class BleDefinition {

    private static UUID sig(int assignedNumber) {
        return UUID.fromString(String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", assignedNumber));
    }

    private static UUID vendor(int number) {
        return UUID.fromString(String.format(Locale.US, "%08x-6761-6c64-6164-6f7200000000", number));
    }

    /*
     * Names as the meters advertise them; the same index in SUPPORTED_BLE_DEVICE_TYPE gives the type that
     * DiscoverModeService.connectDevice dispatches on (1 Omron, 2 Oserio, 3 MicroLife, 4 Fora, 6 Bionime, 7 Synonor,
     * 8 GT-1830, 9-11 A&D blood pressure, scale, thermometer, 12 Accu-Chek), and in BLE_MODE how BTUtils.pairDevice
     * pairs it: 1 at once, 2 by a system bond, 3 by the Synonor link result, 4 by a PIN code, 5 by the A&D link
     * result. The first name that a device's name contains wins.
     */
    public static final String[] SUPPORTED_BLE_DEVICE_NAME_PREFIX = {
            "BLEsmart_", "HEM-9200T", "FLG-756", "A6 BT", "FORA D40", "DIAMOND MOBILE", "FORA GD40", "FORA P30 PLUS",
            "FORA W310", "Z278", "TNT_PAIR", "GT-1830", "A&D_UA-651BLE", "A&D_UC-352BLE", "A&D_UT201BLE_", "meter+"};
    public static final int[] SUPPORTED_BLE_DEVICE_TYPE = {
            1, 1, 2, 3, 4, 4, 4, 4,
            4, 6, 7, 8, 9, 10, 11, 12};
    public static final int[] BLE_MODE = {
            2, 2, 1, 1, 2, 2, 2, 2,
            2, 1, 3, 4, 5, 5, 5, 2};

    public static final UUID CCCDescriptor = sig(0x2902);

    public static final UUID BLOOD_PRESSURE_SERVICE_UUID = sig(0x1810);
    public static final UUID BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID = sig(0x2A35);
    public static final UUID BLOOD_PRESSURE_FEATURE_CHAR_UUID = sig(0x2A49);
    public static final UUID BATTERY_SERVICE_UUID = sig(0x180F);
    public static final UUID BATTERY_SERV_CHAR_UUID = sig(0x2A19);
    public static final UUID CURRENT_TIME_SERVICE_UUID = sig(0x1805);
    public static final UUID CURRENT_TIME_SERV_CHAR_UUID = sig(0x2A2B);
    public static final UUID LOCAL_TIME_SERV_CHAR_UUID = sig(0x2A0F);
    public static final UUID DEVICE_INFORMATION_SERVICE_UUID = sig(0x180A);
    public static final UUID SYSTEM_ID_CHAR_UUID = sig(0x2A23);
    public static final UUID WEIGHT_SCALE_SERVICE_UUID = sig(0x181D);
    public static final UUID WEIGHT_MEASUREMENT_CHAR_UUID = sig(0x2A9D);
    public static final UUID WEIGHT_SCALE_FEATURE_CHAR_UUID = sig(0x2A9E);
    public static final UUID BODY_COMPOSITION_SERVICE_UUID = sig(0x181B);
    public static final UUID BODY_COMPOSITION_MEASUREMENT_CHAR_UUID = sig(0x2A9C);
    public static final UUID BODY_COMPOSITION_FEATURE_CHAR_UUID = sig(0x2A9B);
    public static final UUID EXT_BODY_COMPOSITION_MEASUREMENT_CHAR_UUID = vendor(0x2A9C);
    public static final UUID USER_DATA_SERVICE_UUID = sig(0x181C);
    public static final UUID AGE_CHAR_UUID = sig(0x2A80);
    public static final UUID GENDER_CHAR_UUID = sig(0x2A8C);
    public static final UUID HEIGHT_CHAR_UUID = sig(0x2A8E);
    public static final UUID GLUCOSE_SERVICE_UUID = sig(0x1808);
    public static final UUID GLUCOSE_MEASUREMENT_CHAR_UUID = sig(0x2A18);
    public static final UUID RECORD_ACCESS_CONTROL_POINT_CHAR_UUID = sig(0x2A52);

    /* A&D: the measurement services each hold a Date Time characteristic and their measurement */
    public static final UUID AND_CURRENT_TIME_SERVICE_UUID = CURRENT_TIME_SERVICE_UUID;
    public static final UUID AND_DATE_TIME_CHAR = sig(0x2A08);
    public static final UUID AND_CLIENT_CONFIG_CHAR = CCCDescriptor;
    public static final UUID AND_BLOOD_PRESSURE_MEASUREMENT_CHAR = BLOOD_PRESSURE_MEASUREMENT_CHAR_UUID;
    public static final UUID AND_WEIGHT_SCALE_MEASUREMENT_CHAR = WEIGHT_MEASUREMENT_CHAR_UUID;
    public static final UUID AND_CUSTOM_WEIGHT_SCALE_SERVICE = vendor(0xAD01);
    public static final UUID AND_CUSTOM_WEIGHT_SCALE_MEASUREMENT = vendor(0xAD02);
    public static final UUID AND_TEMPERATURE_MEASUREMENT_CHAR = sig(0x2A1C);
    public static final UUID AND_DEVICE_INFO_SERVICE = DEVICE_INFORMATION_SERVICE_UUID;
    public static final UUID AND_FIRMWARE_REVISION_STRING_CHAR = sig(0x2A26);
    /** In the order ANDConnectorImpl looks for them: blood pressure, weight scale, health thermometer, custom weight. */
    public static final List<UUID> ServicesUUIDs = Arrays.asList(
            BLOOD_PRESSURE_SERVICE_UUID, WEIGHT_SCALE_SERVICE_UUID, sig(0x1809), AND_CUSTOM_WEIGHT_SCALE_SERVICE);
    public static final List<UUID> MeasureCharacUUIDs = Arrays.asList(
            AND_BLOOD_PRESSURE_MEASUREMENT_CHAR, AND_WEIGHT_SCALE_MEASUREMENT_CHAR, AND_TEMPERATURE_MEASUREMENT_CHAR,
            AND_CUSTOM_WEIGHT_SCALE_MEASUREMENT);

    /* GT-1830: one characteristic carries the meter's frames both ways; which one depends on its address range */
    public static final UUID GBLACK_SYSTEM_SERVICE_UUID = vendor(0x1830);
    public static final UUID GBLACK_CHAR_UUID_1 = vendor(0x1831);
    public static final UUID GBLACK_CHAR_UUID_2 = vendor(0x1832);

    /* MicroLife: commands are written to one characteristic, answers notified on the other */
    public static final UUID MICROLIFE_SERVICE_UUID = vendor(0xA601);
    public static final UUID MICROLIFE_WRITE_CHAR_UUID = vendor(0xA602);
    public static final UUID MICROLIFE_NOTIFY_CHAR_UUID = vendor(0xA603);

    public static final UUID ACER_SYSTEM_SERVICE_UUID = vendor(0xAC10);
    public static final UUID ACER_SYSTEM_NOTIFY_CHAR_UUID = vendor(0xAC11);
    public static final UUID ACER_SYSTEM_WRITE_CHAR_UUID = vendor(0xAC12);
    public static final UUID ACER_APP_DATA_SERVICE_UUID = vendor(0xAC20);
    public static final UUID ACER_APP_NOTIFY_CHAR_UUID = vendor(0xAC21);
    public static final UUID ACER_APP_WRITE_CHAR_UUID = vendor(0xAC22);
    public static final UUID ACER_HEALTH_DATA_SERVICE_UUID = vendor(0xAC30);
    public static final UUID ACER_HEALTH_NOTIFY_CHAR_UUID = vendor(0xAC31);
    public static final UUID ACER_HEALTH_WRITE_CHAR_UUID = vendor(0xAC32);

    /** Device Information characteristics by name. */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put(sig(0x2A23).toString(), "System ID");
        NAMES.put(sig(0x2A24).toString(), "Model Number String");
        NAMES.put(sig(0x2A25).toString(), "Serial Number String");
        NAMES.put(sig(0x2A26).toString(), "Firmware Revision String");
        NAMES.put(sig(0x2A27).toString(), "Hardware Revision String");
        NAMES.put(sig(0x2A28).toString(), "Software Revision String");
        NAMES.put(sig(0x2A29).toString(), "Manufacturer Name String");
        NAMES.put(sig(0x2A2A).toString(), "IEEE 11073-20601 Regulatory Certification Data List");
        NAMES.put(sig(0x2A50).toString(), "PnP ID");
    }

    /**
     * The name of a Device Information characteristic, or defaultName for any other UUID.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = NAMES.get(uuid.toLowerCase(Locale.US));
        return name == null ? defaultName : name;
    }

    /* display names (BTUtils.getDeviceName) with their pictures */
    private static final int[][] DRAWABLES = {
            {R.string.dev_name_omron_hem9200t, R.drawable.img_tut_omronhem9200t_1},
            {R.string.dev_name_gt1830, R.drawable.img_2016_new_gt1830},
            {R.string.dev_name_accucheck_instant, R.drawable.img_tut_accu_instant_1},
            {R.string.dev_name_accucheck_guide, R.drawable.img_info_accuchek_guide}};

    /**
     * The picture of the meter with this display name, 0 when there is none.
     */
    public static int getDeviceDrawableId(Context context, String deviceName) {
        if (deviceName == null) {
            return 0;
        }
        for (int[] entry : DRAWABLES) {
            if (deviceName.contains(context.getString(entry[0]))) {
                return entry[1];
            }
        }
        return 0;
    }
}
