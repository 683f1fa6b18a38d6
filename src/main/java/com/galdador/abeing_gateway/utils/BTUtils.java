/*
 * Identifies supported BLE devices by matching Bluetooth names against prefix tables and
 * hard-coded name fragments, maps between advertised names and stored display names, and drives
 * pairing and unpairing. The type and mode lookups decide how pairDevice and unpairDevice proceed.
 * Some cases start a system bond change and wait for a bond-state broadcast, some only store the
 * listener so a later onPairResult call delivers the outcome, and the rest answer at once. Pairing
 * state lives in static fields, so only one request is tracked across the app at a time. Paired
 * devices are read from the local repository and kept only if their stored name matches a known
 * display name.
 */
package com.galdador.abeing_gateway.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BTUtils {
    /**
     * Lookup from a 4-bit value (0–15) to its uppercase hex digit, used by bytesToHex.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static final String TAG = "BTUtils";
    /**
     * These four keys are returned by getThermometerType and matched in
     * getHighLimitThermometerTemperature; they are only compared with each other inside this
     * class.
     */
    private static final String THERMOMETER_ARMPIT = "thermomterArmpit";
    private static final String THERMOMETER_ORAL = "thermomterOral";
    private static final String THERMOMETER_TEMPORAL = "thermomterTemporal";
    private static final String THERMOMETER_EAR = "thermometerEar";
    /**
     * Context that registered mReceiver, kept so unregistering uses the same one; null while
     * nothing is registered.
     */
    private static Context mContextTemp;
    /**
     * Device whose bond changes are reported; broadcasts about any other address are ignored, and
     * null means no request is pending.
     */
    private static BluetoothDevice mRequestPairingDevice;
    /**
     * Prevents registering mReceiver twice, since a single unregister call would leave a second
     * registration in place.
     */
    private static boolean mIsReceiverRegistered;
    /**
     * Receives the pair or unpair result; set by pairDevice and unpairDevice and cleared on
     * unregister, so a later onPairResult only logs.
     */
    private static OnPairBleDeviceListener mOnPairBleDeviceListener;

    /**
     * The filter also delivers ACTION_FOUND, but only bond-state changes are acted on here.
     */
    private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // Missing extras default to ERROR, which matches none of the branches below, so
                // such an intent is ignored.
                int curBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int preBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Nothing is pending, for example after the receiver state was cleared, so the
                // broadcast is dropped.
                if (device == null || mRequestPairingDevice == null) {
                    return;
                }

                if ((curBondState == BluetoothDevice.BOND_BONDED && preBondState == BluetoothDevice.BOND_BONDING)
                        || (curBondState == BluetoothDevice.BOND_BONDED && preBondState == BluetoothDevice.BOND_NONE)) {
                    // ^ paired: curBondState == 12, preBondState == 11 Or 10
                    if (device.getAddress().equals(mRequestPairingDevice.getAddress())) {
                        // Reporting and unregistering happen together and only when a listener is
                        // set; without one the receiver stays registered.
                        if (mOnPairBleDeviceListener != null) {
                            Log.i(TAG, "Receiver - paired " + mRequestPairingDevice.getName());
                            mOnPairBleDeviceListener.onResult(true);
                            unregisterDeviceBoundedReceiver();
                        }
                    }
                } else if (curBondState == BluetoothDevice.BOND_NONE && preBondState == BluetoothDevice.BOND_BONDING) {
                    // ^ unpaired: curBondState = 10, preBondState = 11
                    if (device.getAddress().equals(mRequestPairingDevice.getAddress())) {
                        if (mOnPairBleDeviceListener != null) {
                            mOnPairBleDeviceListener.onResult(false);
                            unregisterDeviceBoundedReceiver();
                        }
                    }
                } else if (curBondState == BluetoothDevice.BOND_NONE && preBondState == BluetoothDevice.BOND_BONDED) {
                    // ^ unpaired: curBondState = 10, preBondState = 12
                    if (device.getAddress().equals(mRequestPairingDevice.getAddress())) {
                        if (mOnPairBleDeviceListener != null) {
                            Log.i(TAG, "Receiver - unpaired " + mRequestPairingDevice.getName());
                            mOnPairBleDeviceListener.onResult(true);
                            unregisterDeviceBoundedReceiver();
                        }
                    }
                }
            }
        }
    };

    /**
     * Get Bluetooth adapter.
     */
    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    /**
     * Check Bluetooth adapter enable or not.
     */
    public static boolean isBluetoothEnabled(Context context) {
        return getBluetoothAdapter(context).isEnabled();
    }

    /**
     * Check whether this MAC address belongs to a paired device.
     */
    public static boolean isInPairedBleDevice(Context context, @NonNull String mac) {
        // Checks the repository-backed list, not the adapter's bonds, so only locally stored
        // devices with a recognised name count.
        List<Device> devices = getPairedDevices(context);
        for (Device device : devices) {
            if (mac.equals(device.deviceMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check BLE device by device.getName().
     */
    public static int getBleDeviceType(BluetoothDevice device) {
        // 0 is the result for a null device, a null name or a name matching nothing.
        int result = 0;
        if (device != null && device.getName() != null) {
            String name = device.getName();
            Log.i(TAG, "name: " + name);
            // Loops over the length of the type array while indexing the prefix array, so the
            // prefix array must be at least as long.
            for (int i = 0; i < BleDefinition.SUPPORTED_BLE_DEVICE_TYPE.length; i++) {
                if (name == null) {
                    Log.e(TAG, "device is null");
                    result = 0;
                    break;
                }
                if (name.contains(BleDefinition.SUPPORTED_BLE_DEVICE_NAME_PREFIX[i])) {
                    result = BleDefinition.SUPPORTED_BLE_DEVICE_TYPE[i];
                    Log.i(TAG, "type: " + result);
                    break;
                } else {
                    // The fragment fallback is tested inside every iteration, so a name containing
                    // both a fragment and the prefix at index 2 returns 7 at index 0; with empty
                    // tables the fallback is never reached and 0 is returned.
                    if (name.contains("RD-953AS") || name.contains("RD-903") || name.contains("TNT_BW")) {
                        result = 7;
                        break;
                    }
                }
            }
        } else {
            Log.i(TAG, "device is null");
        }

        return result;
    }

    /**
     * Get BLE device type by the stored device name.
     */
    public static int getBleDeviceType(Device device) {
        int result = 0;
        if (device == null) {
            return 0;
        }

        if (device.deviceName == null) {
            return 0;
        }

        // Same first-match rule as the BluetoothDevice overload but on the stored name;
        // unpairDevice uses it to choose its path.
        for (int i = 0; i < BleDefinition.SUPPORTED_BLE_DEVICE_TYPE.length; i++) {
            if (device.deviceName.contains(BleDefinition.SUPPORTED_BLE_DEVICE_NAME_PREFIX[i])) {
                result = BleDefinition.SUPPORTED_BLE_DEVICE_TYPE[i];
                break;
            } else if (device.deviceName.contains("RD-953AS")
                    || device.deviceName.contains("RD-903") || device.deviceName.contains("TNT_BW")) {
                result = 7;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the mode paired with the matched prefix, or 3 for the hard-coded fragments;
     * pairDevice chooses its pairing path from this value.
     */
    public static int getBleMode(String name) {
        int result = 0;
        if (name == null) {
            return 0;
        }

        for (int i = 0; i < BleDefinition.SUPPORTED_BLE_DEVICE_TYPE.length; i++) {
            if (name.contains(BleDefinition.SUPPORTED_BLE_DEVICE_NAME_PREFIX[i])) {
                result = BleDefinition.BLE_MODE[i];
                break;
            } else {
                if (name.contains("RD-953AS") || name.contains("RD-903") || name.contains("TNT_BW")) {
                    result = 3;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Get Thermometer type.
     */
    public static String getThermometerType(Context context, String deviceName) {
        String type;
        // A null or empty name gives the armpit key; a name containing one specific display string
        // gives armpit, any other name gives ear, so oral and temporal are never returned.
        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName.contains(context.getString(R.string.dev_name_ut_201))) {
                type = THERMOMETER_ARMPIT;
            } else {
                type = THERMOMETER_EAR;
            }
        } else {
            type = THERMOMETER_ARMPIT;
        }

        return type;
    }

    /**
     * Retrieve High limit Temperature for each Thermometer by Thermometer type.
     */
    public static double getHighLimitThermometerTemperature(Profile profile, String thermometerType) {
        double temperature;
        // A switch on a String throws NullPointerException for a null thermometerType; an
        // unrecognised key falls back to the armpit limit, and profile must be non-null.
        switch (thermometerType) {
            case THERMOMETER_ARMPIT:
                temperature = profile.getThermomterArmpit();
                break;
            case THERMOMETER_ORAL:
                temperature = profile.getThermomterOral();
                break;
            case THERMOMETER_TEMPORAL:
                temperature = profile.getThermomterTemporal();
                break;
            case THERMOMETER_EAR:
                temperature = profile.getThermomterEar();
                break;
            default:
                temperature = profile.getThermomterArmpit();
        }
        return temperature;
    }

    /**
     * Get paired devices.
     */
    @NonNull
    public static List<BluetoothDevice> getBondedDevices(BluetoothAdapter btAdapter) {
        List<BluetoothDevice> supportedBleDevices = new ArrayList<>();
        // Returns an empty list rather than null when there is no adapter or bond set.
        if (btAdapter == null) {
            return supportedBleDevices;
        }

        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        if (pairedDevices == null) {
            return supportedBleDevices;
        }

        for (BluetoothDevice device : pairedDevices) {
            String name = device.getName();
            if (name == null) {
                continue;
            }

            // Uses startsWith, unlike the contains checks elsewhere, so a fragment must open the
            // name; break keeps each device from being added twice, and empty prefix tables add
            // nothing.
            for (String bleDeviceNamePrefix : BleDefinition.SUPPORTED_BLE_DEVICE_NAME_PREFIX) {
                if (name.startsWith(bleDeviceNamePrefix)) {
                    supportedBleDevices.add(device);
                    break;
                } else if (name.startsWith("RD-953AS") || name.startsWith("RD-903")
                        || name.startsWith("TNT_BW")) {
                    supportedBleDevices.add(device);
                    break;
                }
            }
        }
        return supportedBleDevices;
    }

    /**
     * Get paired devices.
     */
    @NonNull
    public static List<Device> getPairedDevices(Context context) {
        List<Device> supportedBleDevices = new ArrayList<>();
        // Reads every stored device on each call, so callers in loops repeat the repository query.
        DeviceRepositoryImpl deviceRepo = new DeviceRepositoryImpl(context);
        List<Device> devices = deviceRepo.getDevices();
        for (Device device : devices) {
            // refineToBtName returns an empty string for empty names or names matching no known
            // display string, so those stored devices are left out.
            String name = refineToBtName(context, device.deviceName);
            if (!name.equals("")) {
                supportedBleDevices.add(device);
            }
        }
        return supportedBleDevices;
    }

    /**
     * Get device name.
     */
    public static String getDeviceName(Context context, String btName) {
        String deviceName = "";
        // Branches are tried in order and the first contains match wins, so a name holding two
        // fragments maps to the earlier one; unknown names give an empty string.
        if (btName == null)
            return "";
        if (btName.contains("BLEsmart_")) {
            deviceName = context.getString(R.string.dev_name_omron_hem9200t);
        } else if (btName.contains("HEM-9200T")) {
            deviceName = context.getString(R.string.dev_name_omron_hem9200t);
        } else if (btName.contains("FLG-756")) {
            deviceName = context.getString(R.string.dev_name_oserio_flg756);
        } else if (btName.contains("A6 BT")) {
            deviceName = context.getString(R.string.dev_name_microlife_a6bt);
        } else if (btName.contains("FORA D40")) {
            deviceName = context.getString(R.string.dev_name_fora_d40b);
        } else if (btName.contains("DIAMOND MOBILE")) {
            deviceName = context.getString(R.string.dev_name_fora_dm30b);
        } else if (btName.contains("FORA GD40")) {
            deviceName = context.getString(R.string.dev_name_fora_gd40b);
        } else if (btName.contains("vívosmart HR")) {
            deviceName = context.getString(R.string.dev_name_garmin_vivosmarthr);
        } else if (btName.contains("Z278")) {
            deviceName = context.getString(R.string.dev_name_bionime_gm700sb);
        } else if (btName.contains("Fitbit ")) {
            deviceName = context.getString(R.string.dev_name_fitbit_chargehr);
        } else if (btName.contains("FORA P30 PLUS")) {
            deviceName = context.getString(R.string.dev_name_fora_p30plus);
        } else if (btName.contains("TNT_PAIR") || btName.contains("RD-953AS")
                || btName.contains("RD-903") || btName.contains("TNT_BW")) {
            deviceName = context.getString(R.string.dev_name_synonor_rd953);
        } else if (btName.contains("FORA W310")) {
            deviceName = context.getString(R.string.dev_name_fora_w310);
        } else if (btName.contains("GT-1830")) {
            deviceName = context.getString(R.string.dev_name_gt1830);
        } else if (btName.contains("A&D_UA-651BLE")) {
            deviceName = context.getString(R.string.dev_name_ua_651);
        } else if (btName.contains("A&D_UC-352BLE")) {
            deviceName = context.getString(R.string.dev_name_uc_352);
        } else if (btName.contains("A&D_UT201BLE_")) {
            deviceName = context.getString(R.string.dev_name_ut_201);
        } else if (btName.contains("meter+")) {
            deviceName = context.getString(R.string.dev_name_accucheck_instant);
        } else if (btName.contains("meter+")) {
            deviceName = context.getString(R.string.dev_name_accucheck_guide);
        }
        return deviceName;
    }

    /**
     * Reverse of getDeviceName: maps a stored display name back to a Bluetooth name fragment,
     * first match in order, or an empty string for empty or unknown names.
     */
    public static String refineToBtName(Context context, String deviceName) {
        String btName = "";
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        if (deviceName.contains(context.getString(R.string.dev_name_omron_hem9200t)))
            btName = "BLEsmart_";
        else if (deviceName.contains(context.getString(R.string.dev_name_omron_hem9200t)))
            btName = "HEM-9200T";
        else if (deviceName.contains(context.getString(R.string.dev_name_oserio_flg756)))
            btName = "FLG-756";
        else if (deviceName.contains(context.getString(R.string.dev_name_microlife_a6bt)))
            btName = "A6 BT";
        else if (deviceName.contains(context.getString(R.string.dev_name_fora_d40b)))
            btName = "FORA D40";
        else if (deviceName.contains(context.getString(R.string.dev_name_fora_dm30b)))
            btName = "DIAMOND MOBILE";
        else if (deviceName.contains(context.getString(R.string.dev_name_fora_gd40b)))
            btName = "FORA GD40";
        else if (deviceName.contains(context.getString(R.string.dev_name_garmin_vivosmarthr)))
            btName = "vívosmart HR";
        else if (deviceName.contains(context.getString(R.string.dev_name_bionime_gm700sb)))
            btName = "Z278";
        else if (deviceName.contains(context.getString(R.string.dev_name_fitbit_chargehr)))
            btName = context.getString(R.string.dev_name_fitbit_chargehr);
        else if (deviceName.contains(context.getString(R.string.dev_name_fora_p30plus)))
            btName = "FORA P30 PLUS";
        else if (deviceName.contains(context.getString(R.string.dev_name_synonor_rd953)))
            btName = "TNT_PAIR";
        else if (deviceName.contains(context.getString(R.string.dev_name_fora_w310)))
            btName = "FORA W310";
        else if (deviceName.contains(context.getString(R.string.dev_name_gt1830)))
            btName = "GT-1830";
        else if (deviceName.contains(context.getString(R.string.dev_name_ua_651)))
            btName = "A&D_UA-651BLE";
        else if (deviceName.contains(context.getString(R.string.dev_name_uc_352)))
            btName = "A&D_UC-352BLE";
        else if (deviceName.contains(context.getString(R.string.dev_name_ut_201)))
            btName = "A&D_UT201BLE_";
        else if (deviceName.contains(context.getString(R.string.dev_name_accucheck_instant)))
            btName = "meter+";
        else if (deviceName.contains(context.getString(R.string.dev_name_accucheck_guide)))
            btName = "meter+";
        return btName;
    }

    /**
     * Only one request is tracked at a time; while the receiver is registered a second call
     * replaces the pending device, matching the listener the caller has already replaced.
     */
    private static void registerDeviceBoundedReceiver(Context context, BluetoothDevice device) {
        if (mIsReceiverRegistered) {
            mRequestPairingDevice = device;
            return;
        }

        mIsReceiverRegistered = true;
        mRequestPairingDevice = device;

        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        // Kept so unregisterDeviceBoundedReceiver can unregister on the same context.
        mContextTemp = context;
        mContextTemp.registerReceiver(mReceiver, filter);
    }

    private static void unregisterDeviceBoundedReceiver() {
        // The guard makes repeated or unmatched calls do nothing; device and listener are cleared
        // together with the registration.
        if (mIsReceiverRegistered) {
            mIsReceiverRegistered = false;
            mRequestPairingDevice = null;
            mOnPairBleDeviceListener = null;
            mContextTemp.unregisterReceiver(mReceiver);
            mContextTemp = null;
        }
    }

    /**
     * Convert bytes to a hex string, last byte first.
     */
    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte; an empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a signed byte into 0–255, e.g. (byte)0xAB is -85 and becomes 171,
            // giving digits A (171 >>> 4 = 10) and B (171 & 0x0F = 11).
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        char[] tmp = new char[hexChars.length];
        int ii = 0;
        // Copies the digit pairs from the last byte back to the first: for {0x01, 0xAB} the
        // forward text is "01AB" and the result is "AB01".
        for (int i = hexChars.length - 2; i >= 0; i -= 2) {
            tmp[ii++] = hexChars[i];
            tmp[ii++] = hexChars[i + 1];
        }
        return new String(tmp);
    }

    /**
     * Forward a pairing result to the current listener.
     */
    public static void onPairResult(boolean result) {
        // Used where the result arrives from outside this class; the listener is not cleared here,
        // so each call reaches it.
        if (mOnPairBleDeviceListener != null) {
            Log.i(TAG, "mOnPairBleDeviceListener.onResult(" + result + ")");
            mOnPairBleDeviceListener.onResult(result);
        } else {
            Log.e(TAG, "mOnPairBleDeviceListener: null");
        }
    }

    /**
     * Get device name by mac address.
     */
    public static String getDeviceNameByAddress(Context context, String macAddress) {
        List<Device> pairedBleDevices = getPairedDevices(context);
        for (Device pairedBleDevice : pairedBleDevices) {
            // Stored MACs must be non-null; returns the first match's stored name, or an empty
            // string when none matches.
            if (pairedBleDevice.deviceMac.equals(macAddress)) {
                return pairedBleDevice.deviceName;
            }
        }
        return "";
    }
    
    /**
     * Pair device.
     */
    public static void pairDevice(Context context, BluetoothDevice device, OnPairBleDeviceListener listener) {
        // The listener must be non-null on every path, including this one.
        if (device == null) {
            listener.onResult(false);
            return;
        }

        // Types 4 and 9–11 trigger an app broadcast before the mode check; every other type sends
        // nothing here.
        switch (getBleDeviceType(device)) {
            case 4:
                Intent myBgRequestToBeingService = new Intent("com.galdador.abeing_gateway.ACTION_FIRST_CONNECTED");
                context.sendBroadcast(myBgRequestToBeingService);
                break;
            case 9:
            case 10:
            case 11:
                Intent intent = new Intent("com.galdador.abeing_gateway.ACTION_AND_MEDICAL_LINK");
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                context.sendBroadcast(intent);
                break;
        }

        // Listener and receiver are set before createBond so the bond-state broadcast finds them.
        if (getBleMode(device.getName()) == 2) {
            mOnPairBleDeviceListener = listener;
            registerDeviceBoundedReceiver(context, device);
            device.createBond();
        } else if (getBleMode(device.getName()) == 3) {
            mOnPairBleDeviceListener = listener;
        } else if (getBleMode(device.getName()) == 4) {
            mOnPairBleDeviceListener = listener;
        } else if (getBleMode(device.getName()) == 5) {
            mOnPairBleDeviceListener = listener;
        } else {
            listener.onResult(true);
        }
    }

    /**
     * Unpair device.
     */
    public static void unpairDevice(Context context, Device pairedDevice, OnPairBleDeviceListener listener) {
        if (pairedDevice == null) {
            listener.onResult(false);
            return;
        }

        // Types 3, 4 and 6 report success without touching the system bond.
        int type = getBleDeviceType(pairedDevice);
        if (type == 4 || type == 3 || type == 6) {
            listener.onResult(true);
            return;
        } else if (type == 5) {
            mOnPairBleDeviceListener = listener;
        } else {
            Log.e(TAG, "unpairDevice " + pairedDevice.deviceMac);

            // For this one stored name, two shared-preference keys are removed before the bond;
            // apply writes them in the background.
            if (pairedDevice.deviceName.equals("GT-1830")) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                if (sp != null) {
                    sp.edit().remove("common_key_master").apply();
                    sp.edit().remove("common_key_slave").apply();
                }
            }


            mOnPairBleDeviceListener = listener;
            // The receiver watches devBleData, and a successful removal arrives as BONDED to NONE
            // and is reported as true.
            registerDeviceBoundedReceiver(context, pairedDevice.devBleData);
            try {
                // removeBond is hidden API, so it is called via reflection
                pairedDevice.devBleData.getClass().getMethod("removeBond", (Class[]) null)
                        .invoke(pairedDevice.devBleData, (Object[]) null);
            } catch (Exception e) {
                // If the reflective call fails, failure is reported and the receiver is
                // unregistered.
                Log.e(TAG, "removeBond failed", e);
                if (mOnPairBleDeviceListener != null) {
                    mOnPairBleDeviceListener.onResult(false);
                }
                unregisterDeviceBoundedReceiver();
            }
        }
    }

}
