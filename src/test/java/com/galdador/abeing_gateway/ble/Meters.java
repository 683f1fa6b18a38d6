package com.galdador.abeing_gateway.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galdador.abeing_gateway.BaseApplication;
import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.data.AppDatabase;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.aopiot.sdk.impl.SignedInUser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture for the meter jobs: a signed-in user with a profile, Bluetooth on, location granted, and meters
 * paired as pairing leaves them (a row in the device table). A paired meter is a stand-in device on Robolectric's
 * Bluetooth shadows: it advertises, serves its GATT services, answers what the app writes and notifies readings,
 * its callbacks arriving on the main looper as a Bluetooth stack delivers them.
 */
public final class Meters {
    static final String USER = "user-1";
    final Application app = RuntimeEnvironment.getApplication();
    final AppDatabase db = AppDatabase.getInstance(app);

    Meters() {
        SignedInUser.put(app, USER);
        Profile profile = new Profile();
        profile.setUserBeingId(USER);
        profile.setFirstName("Ann");
        profile.setGender("female");
        profile.setBirthday("1980-05-20");
        profile.setHeight(175);
        new ProfileRepositoryImpl(app).insertProfile(profile);
        // the Connected devices switch off: the service scans while a screen is in the foreground
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Def.KEY_PREF_BACKGROUND_SYNC, false).apply();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    void close() {
        db.close();
        AppDatabase.destroyInstance();
    }

    /** A meter that advertises under its Bluetooth name, paired (the device table holds it by its shown name). */
    Meter pair(String name, String mac, BluetoothGattService... services) {
        Meter meter = inRange(name, mac, services);
        new DeviceRepositoryImpl(app).insertDevice(new Device(BTUtils.getDeviceName(app, name), mac));
        return meter;
    }

    /**
     * A meter in range, not paired yet: it takes the app's connections as they come, and the phone's Bluetooth stack
     * bonds with it (or drops the bond) when the app asks, announcing each change of the bond.
     */
    public static Meter advertise(String name, String mac, BluetoothGattService... services) {
        Meter meter = inRange(name, mac, services);
        meter.answers = true;
        shadowOf(meter.device).setCreatedBond(true);
        meter.watchBond();
        return meter;
    }

    private static Meter inRange(String name, String mac, BluetoothGattService... services) {
        Meter meter = new Meter(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), services);
        shadowOf(meter.device).setName(name);
        byte[] advertised = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[advertised.length + 2];
        record[0] = (byte) (advertised.length + 1);
        record[1] = 0x09;
        System.arraycopy(advertised, 0, record, 2, advertised.length);
        meter.advertisement = new ScanResult(meter.device, ScanRecord.parseFromBytes(record), -60, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(meter.advertisement);
        return meter;
    }

    /** Starts the discovery service, and a screen comes to the foreground, as the app does on start. */
    DiscoverModeService startDiscovery() {
        DiscoverModeService service = Robolectric.buildService(DiscoverModeService.class).create().startCommand(0, 1).get();
        ((BaseApplication) app).onStart("DashboardActivity");
        idle();
        return service;
    }

    /** Waits, with the main looper and its clock running, until the rows the query returns are there. */
    <T> List<T> rows(Supplier<List<T>> query) {
        waitFor(() -> !query.get().isEmpty());
        return query.get();
    }

    void assertSyncRequested() {
        waitFor(() -> {
            for (Intent intent : shadowOf(app).getAllStartedServices()) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DataSyncService.class.getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going along with the wall clock, until done. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static byte[] hex(String text) {
        String[] parts = text.trim().split("\\s+");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    static Date time(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTime();
    }

    /** A service whose characteristics notify, indicate, read and take writes, each with its CCCD. */
    public static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(id,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE
                            | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(BleDefinition.CCCDescriptor,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            characteristic.addDescriptor(cccd);
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /** The meter's side of the link. */
    public static final class Meter {
        final BluetoothDevice device;
        final Set<UUID> subscribed = new CopyOnWriteArraySet<>();
        /** What the meter does with what the app writes to a characteristic. */
        BiConsumer<BluetoothGattCharacteristic, byte[]> onWrite = (characteristic, bytes) -> { };
        /** Whether the meter takes a connection as soon as the app asks for it. */
        private boolean answers;
        private int bond = BluetoothDevice.BOND_NONE;
        private final List<BluetoothGattService> services;
        private ScanResult advertisement;
        private final Handler stack = new Handler(Looper.getMainLooper());
        private volatile BluetoothGatt gatt;
        private volatile BluetoothGattCallback app;

        Meter(BluetoothDevice device, BluetoothGattService[] services) {
            this.device = device;
            this.services = new CopyOnWriteArrayList<>(services);
            shadowOf(device).setGattConnectionInterceptor(this::linked);
        }

        private void linked(BluetoothGatt link) {
            for (BluetoothGattService service : services) {
                shadowOf(link).addDiscoverableService(service);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    shadowOf(link).allowCharacteristicNotification(characteristic);
                }
            }
            app = shadowOf(link).getGattCallback();
            shadowOf(link).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                    post(() -> app.onDescriptorRead(g, descriptor, status));
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                    if (descriptor.getValue()[0] != 0) {
                        subscribed.add(descriptor.getCharacteristic().getUuid());
                    }
                    post(() -> app.onDescriptorWrite(g, descriptor, status));
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                    byte[] written = characteristic.getValue().clone();
                    post(() -> app.onCharacteristicWrite(g, characteristic, status));
                    onWrite.accept(characteristic, written);
                }
            });
            gatt = link;
            if (answers) {
                post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
            }
        }

        /** The stack's part: the adapter's bonded devices follow the bond, and each change is broadcast. */
        private void watchBond() {
            int now = device.getBondState();
            if (now != bond) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
                if (now == BluetoothDevice.BOND_BONDED) {
                    bonded.add(device);
                } else {
                    bonded.remove(device);
                }
                shadowOf(adapter).setBondedDevices(bonded);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, now)
                        .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, bond));
                bond = now;
            }
            stack.postDelayed(this::watchBond, 100);
        }

        /** Paired as pairing leaves it: bonded. */
        Meter bonded() {
            device.createBond();
            return this;
        }

        /** Callbacks come later on the main looper, and none after the app closed the link. */
        private void post(Runnable callback) {
            stack.post(() -> {
                if (!shadowOf(gatt).isClosed()) {
                    callback.run();
                }
            });
        }

        /** The meter takes the connection that the app asked for. */
        void connect() {
            waitFor(() -> gatt != null);
            post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }

        /** Once the app has switched on its notifications or indications, the characteristic sends the value. */
        void notify(UUID characteristic, byte[] value) {
            waitFor(() -> subscribed.contains(characteristic));
            send(characteristic, value);
        }

        /** The characteristic sends the value. */
        void send(UUID characteristic, byte[] value) {
            BluetoothGattCharacteristic target = characteristic(characteristic);
            post(() -> {
                target.setValue(value);
                app.onCharacteristicChanged(gatt, target);
            });
        }

        /** The meter goes away. */
        void disconnect() {
            post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
        }

        /**
         * The user measures: the meter serves these services from now on and wakes up (a link that the app holds
         * drops, and it advertises again, which the phone's running scans hear); once the app has switched on a
         * characteristic's notifications or indications, it sends that characteristic's value, and when all are sent
         * it goes away.
         */
        public void measure(List<BluetoothGattService> serve, Map<UUID, byte[]> values) {
            for (BluetoothGattService service : serve) {
                services.removeIf(s -> s.getUuid().equals(service.getUuid()));
                services.add(service);
            }
            subscribed.clear();
            if (gatt != null) {
                disconnect();
            }
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            stack.post(() -> {
                for (ScanCallback scan : shadowOf(scanner).getScanCallbacks()) {
                    scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                }
            });
            for (Map.Entry<UUID, byte[]> value : values.entrySet()) {
                notify(value.getKey(), value.getValue());
            }
            disconnect();
        }

        BluetoothGattCharacteristic characteristic(UUID uuid) {
            for (BluetoothGattService service : services) {
                if (service.getCharacteristic(uuid) != null) {
                    return service.getCharacteristic(uuid);
                }
            }
            throw new AssertionError("no characteristic " + uuid);
        }
    }
}
