package jp.co.synonor.comm.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the Synonor BLE library's TNTBLEPeripheral (source missing): the GATT link to one scale and its
 * requests, with the members SynonorConnectorImpl and the kept tasks and listeners of this package use. It drives the
 * link through the kept tasks on the manager's handler: GattConnector, ServiceDiscoveryTask (one retry:
 * ServiceDiscoveryRetryTask), DescriptorReadTask of the notify CCCD (one retry: NullSafeDescriptorReadTask),
 * NotificationEnableTask, then DeviceInfoSequence (UUID check when reconnecting, date-time, device information);
 * requests go out through CharacteristicWriter; disconnect() switches notifications off (DescriptorWriteTask) first.
 * The connection times out by an alarm whose broadcast PeripheralReceiver hands back.
 *
 * The scale's GATT layout and message format are not in the code; this stand-in's own, kept minimal:
 * - the service and notify characteristic are ConnectionSpec's; requests are written to the service's first other
 *   characteristic that takes writes; answers come as notifications.
 * - request: type (1 byte), payload length (2 bytes, high first), payload (TNTBLEMessage).
 * - answer: the request's type (1 byte), status (1 byte, 0 done), data length (2 bytes, high first), data; it may
 *   span notifications and is whole once the length is reached. An answer of another type is dropped.
 * - 48 read user information: payload the message type (0 body composition); data TNTUserInformation's tags.
 *   49 write user information: payload TNTUserInformation.serialize(0, information, message type).
 *   50 save the application UUID (16 bytes): data result (0 saved), user number.
 *   64 measurement count: data the count (2 bytes). 65 measurement: payload its number (2 bytes, 1 the oldest);
 *   data TNTMeasurementInformationBase's tags, read in the unit system of the user information last read or written.
 * States (getState): 0 disconnected, 1 connecting, 2 ready. Codes handed on: -1 none, 5 a GATT operation or an answer
 * failed, 6 not connected, 7 the connection timed out; an answer's status is handed on as it is.
 * onMeasurementFinished is not called: what the scale reports for it is not known.
 */
public class TNTBLEPeripheral {

    static final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String ACTION_CONNECT_TIMEOUT = "jp.co.synonor.comm.ble.CONNECT_TIMEOUT";
    private static final int RETRY_DELAY = 1000;

    enum DiscoveryState {
        IDLE, DISCOVERING, RETRYING
    }

    /** How the peripheral reports to its manager; each listener takes the calls it needs. */
    interface PeripheralListener {

        default void onStatusChanged(int status) {
        }

        default void onPeripheralConnected(TNTBLEPeripheral peripheral, TNTDeviceInformation deviceInformation) {
        }

        default void onDeviceInformation(TNTBLEPeripheral peripheral, TNTDeviceInformation deviceInformation) {
        }

        default void onPeripheralDisconnected(TNTBLEPeripheral peripheral, int status) {
        }

        default void onConnectionLost(TNTBLEPeripheral peripheral, int status) {
        }

        default void onDisconnected(int status) {
        }
    }

    public interface TNTBLEPeripheralListener {

        void onUserInformationRetrieved(TNTBLEPeripheral peripheral, TNTUserInformation information, int status,
                                        int errorCode);

        void onUserInformationSaved(TNTBLEPeripheral peripheral, TNTUserInformation information, int status,
                                    int errorCode);

        void onUUIDSaved(TNTBLEPeripheral peripheral, int result, int userNumber, int errorCode);

        void onRequestFailed(TNTBLEPeripheral peripheral, int errorCode);

        void onDisconnectionRequested(TNTBLEPeripheral peripheral, int status, int errorCode);

        void onMeasurementCountRetrieved(TNTBLEPeripheral peripheral, int count, int status, int errorCode);

        void onMeasurementInformationRetrieved(TNTBLEPeripheral peripheral, int number,
                                               TNTMeasurementInformation information, int status, int errorCode);

        void onRssiUpdated(TNTBLEPeripheral peripheral, int rssi);

        void onMeasurementFinished(TNTBLEPeripheral peripheral, int status, int errorCode);
    }

    final Context context;
    final BluetoothDevice device;
    final BluetoothGattCallback gattCallback = new GattCallbackForwarder(this);
    final List<Runnable> pendingTasks = new CopyOnWriteArrayList<>();
    final List<Runnable> pendingRunnables = new CopyOnWriteArrayList<>();
    volatile BluetoothGatt gatt;
    volatile int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    DiscoveryState discoveryState = DiscoveryState.IDLE;
    /** Requests are written here. */
    BluetoothGattCharacteristic characteristic;
    /** Answers come from here. */
    BluetoothGattCharacteristic notifyCharacteristic;
    BluetoothGattDescriptor notifyDescriptor;
    /** What DescriptorReadTask reads. */
    BluetoothGattDescriptor descriptor;
    volatile PeripheralListener listener;
    TNTBLEMessageSequence messageSequence;
    /** The request waiting for its answer, and the sequence that sent it. */
    TNTBLEMessage message;
    TNTBLEMessageSequence sequence;
    TNTDeviceInformation deviceInformation;

    private final TNTBLEManager manager;
    private final Handler handler;
    private final ConnectionSpec connectionSpec;
    private final ByteArrayOutputStream answer = new ByteArrayOutputStream();
    private volatile int state;
    private boolean descriptorReadRetried;
    private boolean disconnecting;
    private int unitSystem = TNTUnit.KILOGRAM;
    private TNTUserInformation userInformation;
    private PeripheralReceiver timeoutReceiver;
    private PendingIntent timeoutIntent;
    private volatile TNTBLEPeripheralListener peripheralListener;
    private volatile Handler peripheralHandler;

    TNTBLEPeripheral(Context context, TNTBLEManager manager, Handler handler, BluetoothDevice device,
                     ConnectionSpec connectionSpec) {
        this.context = context;
        this.manager = manager;
        this.handler = handler;
        this.device = device;
        this.connectionSpec = connectionSpec;
    }

    public void setTNTBLEPeripheralListener(TNTBLEPeripheralListener listener, Handler handler) {
        peripheralListener = listener;
        peripheralHandler = handler;
    }

    void setListener(PeripheralListener listener) {
        this.listener = listener;
    }

    public String getAddress() {
        return device.getAddress();
    }

    BluetoothDevice getDevice() {
        return device;
    }

    public int getState() {
        return state;
    }

    private void post(List<Runnable> pending, Runnable task, long delay) {
        pending.add(task);
        handler.postDelayed(task, delay);
    }

    void connect(int timeout) {
        state = 1;
        timeoutReceiver = new PeripheralReceiver(this);
        context.registerReceiver(timeoutReceiver, new IntentFilter(ACTION_CONNECT_TIMEOUT));
        timeoutIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_CONNECT_TIMEOUT).setPackage(context.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + timeout, timeoutIntent);
        post(pendingTasks, new GattConnector(this), 0);
    }

    void onPendingIntentReceived(Context context, Intent intent) {
        if (state != 2) {
            failConnection(7);
        }
    }

    private void stopTimeout() {
        if (timeoutReceiver != null) {
            context.unregisterReceiver(timeoutReceiver);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(timeoutIntent);
            timeoutReceiver = null;
        }
    }

    /** Stops all that runs and drops the link without waiting for its callbacks. */
    private void release() {
        stopTimeout();
        for (Runnable task : pendingTasks) {
            handler.removeCallbacks(task);
        }
        for (Runnable task : pendingRunnables) {
            handler.removeCallbacks(task);
        }
        pendingTasks.clear();
        pendingRunnables.clear();
        message = null;
        sequence = null;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        BluetoothGatt link = gatt;
        gatt = null;
        if (link != null) {
            link.disconnect();
            link.close();
        }
    }

    void changeState(int newState) {
        state = newState;
        if (newState == 2) {
            stopTimeout();
            if (listener != null) {
                listener.onPeripheralConnected(this, deviceInformation);
            }
        }
    }

    void failConnection(int code) {
        if (gatt == null) {
            return;
        }
        release();
        changeState(0);
        if (listener != null) {
            listener.onStatusChanged(code);
        }
    }

    static void notifyFailure(TNTBLEPeripheral peripheral, int code) {
        peripheral.failConnection(code);
    }

    void setMessageSequence(TNTBLEMessageSequence sequence) {
        messageSequence = sequence;
    }

    /** Drops the link; a scale not yet ready is dropped at once, a ready one after its notifications are off. */
    public void disconnect() {
        if (state != 2 || notifyDescriptor == null) {
            release();
            changeState(0);
            if (listener != null) {
                listener.onDisconnected(BluetoothGatt.GATT_SUCCESS);
            }
            return;
        }
        disconnecting = true;
        notifyDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        post(pendingTasks, new DescriptorWriteTask(this, notifyDescriptor), 0);
    }

    void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (gatt != this.gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            connectionState = newState;
            post(pendingTasks, new ServiceDiscoveryTask(this, gatt), 0);
            return;
        }
        if (state != 2) {
            if (messageSequence != null) {
                messageSequence.cancel(status);
            } else {
                failConnection(5);
            }
            return;
        }
        release();
        changeState(0);
        if (listener != null) {
            if (disconnecting) {
                listener.onDisconnected(status);
            } else {
                listener.onConnectionLost(this, status);
            }
            listener.onPeripheralDisconnected(this, status);
        }
    }

    void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != this.gatt) {
            return;
        }
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS
                ? gatt.getService(connectionSpec.serviceUuid) : null;
        notifyCharacteristic = service == null ? null : service.getCharacteristic(connectionSpec.notifyUuid);
        characteristic = null;
        if (notifyCharacteristic != null) {
            int write = BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            for (BluetoothGattCharacteristic candidate : service.getCharacteristics()) {
                if (characteristic == null && candidate != notifyCharacteristic
                        && (candidate.getProperties() & write) != 0) {
                    characteristic = candidate;
                }
            }
        }
        if (characteristic == null) {
            if (discoveryState != DiscoveryState.RETRYING) {
                discoveryState = DiscoveryState.RETRYING;
                post(pendingTasks, new ServiceDiscoveryRetryTask(this, gatt), RETRY_DELAY);
            } else {
                failConnection(5);
            }
            return;
        }
        descriptor = notifyCharacteristic.getDescriptor(NOTIFICATION_DESCRIPTOR_UUID);
        if (descriptor != null) {
            post(pendingTasks, new DescriptorReadTask(this), 0);
        } else {
            post(pendingRunnables, new NotificationEnableTask(this), 0);
        }
    }

    void handleDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (gatt != this.gatt) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            post(pendingRunnables, new NotificationEnableTask(this), 0);
        } else if (!descriptorReadRetried) {
            // e.g. while the scale bonds for an encrypted link: read again once it may be done
            descriptorReadRetried = true;
            post(pendingTasks, new NullSafeDescriptorReadTask(this), RETRY_DELAY);
        } else {
            failConnection(5);
        }
    }

    void handleDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (gatt != this.gatt) {
            return;
        }
        if (disconnecting) {
            notifyListener(l -> l.onDisconnectionRequested(this, status, -1));
            gatt.disconnect();
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            failConnection(5);
        } else {
            setMessageSequence(new DeviceInfoSequence(manager.applicationUuid, this,
                    new MessageSequenceListener(this)));
            messageSequence.start();
        }
    }

    void handleReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            notifyListener(l -> l.onRssiUpdated(this, rssi));
        }
    }

    void send(TNTBLEMessage request) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED || characteristic == null) {
            throw new IllegalStateException("not connected");
        }
        message = request;
        sequence = messageSequence;
        answer.reset();
        post(pendingTasks, new CharacteristicWriter(this, request.toBytes()), 0);
    }

    void handleCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (gatt == this.gatt && status != BluetoothGatt.GATT_SUCCESS && message != null) {
            answered(null, 5);
        }
    }

    void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt != this.gatt || !characteristic.getUuid().equals(connectionSpec.notifyUuid)) {
            return;
        }
        byte[] value = characteristic.getValue();
        answer.write(value, 0, value.length);
        byte[] bytes = answer.toByteArray();
        if (bytes.length < 4 || bytes.length < 4 + ((bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF))) {
            return;
        }
        answer.reset();
        if (message == null || (bytes[0] & 0xFF) != message.type) {
            return;
        }
        answered(new TNTBLEResponse(bytes[1] & 0xFF,
                Arrays.copyOfRange(bytes, 4, 4 + ((bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF)))), -1);
    }

    /** Hands an answer (or a failure, with no answer) to the sequence or the listener that asked. */
    private void answered(TNTBLEResponse response, int result) {
        TNTBLEMessage request = message;
        TNTBLEMessageSequence owner = sequence;
        message = null;
        sequence = null;
        if (owner != null) {
            owner.onResponse(request, response, result);
        } else if (response == null) {
            notifyListener(l -> l.onRequestFailed(this, result));
        } else {
            deliver(request, response);
        }
    }

    private void deliver(TNTBLEMessage request, TNTBLEResponse response) {
        final int status = response.status;
        final byte[] data = response.data;
        switch (request.type) {
            case TNTBLEMessage.READ_USER_INFORMATION: {
                TNTUserInformation information = status == 0 ? TNTUserInformation.parse(data) : null;
                if (information != null) {
                    unitSystem = information.getUnit();
                }
                int errorCode = information != null || status != 0 ? -1 : 5;
                notifyListener(l -> l.onUserInformationRetrieved(this, information, status, errorCode));
                break;
            }
            case TNTBLEMessage.WRITE_USER_INFORMATION: {
                TNTUserInformation information = userInformation;
                if (status == 0) {
                    unitSystem = information.getUnit();
                }
                notifyListener(l -> l.onUserInformationSaved(this, information, status, -1));
                break;
            }
            case TNTBLEMessage.SAVE_UUID: {
                boolean whole = data.length >= 2;
                notifyListener(l -> l.onUUIDSaved(this, whole ? data[0] & 0xFF : status,
                        whole ? data[1] & 0xFF : 0, whole ? -1 : 5));
                break;
            }
            case TNTBLEMessage.MEASUREMENT_COUNT: {
                boolean whole = data.length >= 2;
                notifyListener(l -> l.onMeasurementCountRetrieved(this,
                        whole ? (data[0] & 0xFF) << 8 | (data[1] & 0xFF) : 0, status, whole ? -1 : 5));
                break;
            }
            case TNTBLEMessage.MEASUREMENT: {
                int number = (request.payload[0] & 0xFF) << 8 | (request.payload[1] & 0xFF);
                TNTMeasurementInformation information = status == 0
                        ? TNTMeasurementInformationBase.parse(unitSystem, data) : null;
                notifyListener(l -> l.onMeasurementInformationRetrieved(this, number, information, status, -1));
                break;
            }
            default:
                break;
        }
    }

    private void request(TNTBLEMessage request) {
        try {
            send(request);
        } catch (IllegalStateException e) {
            notifyListener(l -> l.onRequestFailed(this, 6));
        }
    }

    /** @param messageType 0 body composition (TNTUserInformation.serialize) */
    public void retrieveUserInformation(int messageType) {
        request(new TNTBLEMessage(TNTBLEMessage.READ_USER_INFORMATION, new byte[] {(byte) messageType}));
    }

    public void saveUserInformation(TNTUserInformation information, int messageType) {
        userInformation = information;
        request(new TNTBLEMessage(TNTBLEMessage.WRITE_USER_INFORMATION,
                TNTUserInformation.serialize(0, information, messageType)));
    }

    public void saveUUID(UUID uuid) {
        request(TNTBLEMessage.withUuid(TNTBLEMessage.SAVE_UUID, uuid));
    }

    public void retrieveMeasurementCount() {
        request(new TNTBLEMessage(TNTBLEMessage.MEASUREMENT_COUNT, new byte[0]));
    }

    public void retrieveMeasurementInformation(int number) {
        request(new TNTBLEMessage(TNTBLEMessage.MEASUREMENT, new byte[] {(byte) (number >> 8), (byte) number}));
    }

    private void notifyListener(final Consumer<TNTBLEPeripheralListener> event) {
        Runnable task = () -> {
            TNTBLEPeripheralListener current = peripheralListener;
            if (current != null) {
                event.accept(current);
            }
        };
        Handler target = peripheralHandler;
        if (target != null) {
            target.post(task);
        } else {
            task.run();
        }
    }
}
