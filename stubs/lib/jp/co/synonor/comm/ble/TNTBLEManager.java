package jp.co.synonor.comm.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the Synonor BLE library's TNTBLEManager (source missing): finds a scale and connects it through a
 * TNTBLEPeripheral (PeripheralConnector), with the members SynonorConnectorImpl, BtUtil, DisconnectionListener and
 * PeripheralConnector use. Its listener hears on the handler given with it.
 *
 * States (getState): 0 Bluetooth is off, 1 ready, 2 busy finding or connecting a scale.
 * A scale in pairing mode advertises the local name TNT_PAIR (a Synonor name of the app's BTUtils); how the real one
 * tells it is not in the code. Reasons handed to the listener are TNTBLEPeripheral's codes, plus 0 and 1 of
 * DisconnectionListener, 6 when Bluetooth is off and 8 when the manager is busy.
 */
public class TNTBLEManager {

    public interface TNTBLEManagerListener {

        void onTNTBLEManagerStateUpdated(int state);

        void onTNTBLEPeripheralConnected(TNTBLEManager manager, TNTBLEPeripheral peripheral,
                                         TNTDeviceInformation deviceInformation);

        void onTNTBLEPeripheralConnectionFailed(TNTBLEManager manager, TNTBLEPeripheral peripheral, int reason);

        void onTNTBLEPeripheralConnectionIgnored(TNTBLEManager manager, int reason);

        void onTNTBLEPeripheralDisconnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, int reason);
    }

    private static final String PAIRING_NAME = "TNT_PAIR";
    private static final int DEFAULT_CONNECT_TIMEOUT = 30000;

    final Context context;
    final ConnectionSpec connectionSpec;
    final TNTBLEPeripheral.PeripheralListener peripheralListener = new BtUtil(this);
    final List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    volatile TNTBLEManagerListener listener;
    Handler handler;
    volatile TNTBLEPeripheral peripheral;
    volatile boolean scanning;
    int connectTimeout;
    /** The application UUID that the scale is asked to know on connecting; null when pairing. */
    UUID applicationUuid;
    private volatile int state = 1;
    private volatile String scanAddress;

    public TNTBLEManager(Context context) {
        this.context = context;
        connectionSpec = ConnectionSpec.detect(context);
    }

    public void setTNTBLEManagerListener(TNTBLEManagerListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public int getState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? state : 0;
    }

    public UUID createApplicationUUID() {
        return UUID.randomUUID();
    }

    /**
     * Pairs: finds a scale in pairing mode and connects it.
     *
     * @param timeout connection timeout in ms, 0 for the default
     */
    public void connect(int timeout) {
        start(null, null, timeout, true);
    }

    /**
     * Connects the scale paired before, which is asked to know uuid.
     *
     * @param timeout connection timeout in ms, 0 for the default
     * @param scan    whether to wait for the scale to advertise before connecting
     */
    public void connect(String address, UUID uuid, int timeout, boolean scan) {
        start(address, uuid, timeout, scan);
    }

    private void start(String address, UUID uuid, int timeout, boolean scan) {
        final int current = getState();
        if (current != 1) {
            notifyListener(l -> l.onTNTBLEPeripheralConnectionIgnored(this, current == 0 ? 6 : 8));
            return;
        }
        applicationUuid = uuid;
        connectTimeout = timeout > 0 ? timeout : DEFAULT_CONNECT_TIMEOUT;
        setState(2);
        if (!scan) {
            connectTo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            return;
        }
        scanAddress = address;
        scanning = true;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    private void stopScan() {
        scanning = false;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private void connectTo(BluetoothDevice device) {
        Runnable task = new PeripheralConnector(this, device);
        pendingTasks.add(task);
        handler.post(task);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = BtUtil.AdvertiseData.parse(
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes()).localName;
            boolean wanted = scanAddress != null ? scanAddress.equals(device.getAddress())
                    : name != null && name.startsWith(PAIRING_NAME);
            if (scanning && wanted) {
                stopScan();
                connectTo(device);
            }
        }
    };

    /** Stops finding or connecting a scale, and drops the connected one. */
    public void cancelConnection() {
        if (scanning) {
            stopScan();
        }
        for (Runnable task : pendingTasks) {
            handler.removeCallbacks(task);
        }
        pendingTasks.clear();
        TNTBLEPeripheral current = peripheral;
        if (current != null) {
            current.setListener(new DisconnectionListener(this, false));
            current.disconnect();
        } else {
            setState(1);
        }
    }

    public void destroy() {
        cancelConnection();
        listener = null;
    }

    void setState(final int newState) {
        if (state != newState) {
            state = newState;
            notifyListener(l -> l.onTNTBLEManagerStateUpdated(newState));
        }
    }

    /** A connection attempt ended with the code; -1 is no error. */
    void fireErrorIfNecessary(final int code) {
        if (code == -1) {
            return;
        }
        setState(1);
        final TNTBLEPeripheral failed = peripheral;
        notifyListener(l -> l.onTNTBLEPeripheralConnectionFailed(this, failed, code));
    }

    void notifyDisconnected(final int reason) {
        setState(1);
        notifyListener(l -> l.onTNTBLEPeripheralDisconnected(this, null, reason));
    }

    /** Drops the scale connected before, before another is connected. */
    void resetPeripheral() {
        TNTBLEPeripheral previous = peripheral;
        peripheral = null;
        if (previous != null) {
            previous.setListener(null);
            previous.disconnect();
        }
    }

    private void notifyListener(final Consumer<TNTBLEManagerListener> event) {
        Runnable task = () -> {
            TNTBLEManagerListener current = listener;
            if (current != null) {
                event.accept(current);
            }
        };
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }
}
