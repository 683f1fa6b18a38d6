/*
 * Connects to a BLE device offering weight, body composition, user data and device information
 * services, subscribes to its measurements, writes the user's age, gender and height to it, and
 * forwards the data it receives to a BleOserioDataListener. run() opens the GATT connection and
 * arms a 30 s timeout on the inherited mHandler. The GATT callback then discovers services and
 * enqueues descriptor writes, characteristic writes and reads through the inherited bleRequest
 * queue. Each successful response is confirmed and the next queued request is executed; when
 * execution returns false, a 20 s countdown on mDisconnectHandler ends in onDestroy, which also
 * runs on a GATT disconnect.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdador.abeing_gateway.ble.datalistener.BleOserioDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.Utils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OserioConnectorImpl extends BleDeviceConnector {

    private static final String TAG = OserioConnectorImpl.class.getSimpleName();
    /**
     * Static, so one monitor is shared by every instance of this class and resetCurrentGatt calls
     * from different connectors run one at a time.
     */
    private static final Object lock = new Object();
    private BleOserioDataListener mDataListener;
    private Logger mLog = LoggerFactory.getLogger(OserioConnectorImpl.class);

    /**
     * Created in the constructor from the service and read in onServicesDiscovered to fill the
     * user data characteristics.
     */
    private ProfileRepository mProfileRepository;

    /**
     * Field initializers run after the superclass constructor, so mService must already be
     * assigned there; messages are handled on the service's main thread.
     */
    private Handler mDisconnectHandler = new Handler(mService.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 is sent only by checkQueueForDisconnect, after the request queue stops
            // executing.
            if (msg.what == 1) {
                onDestroy();
            }
        }
    };


    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any state change removes the pending connection timeout, so the timeout fires only
            // if no callback arrives within 30 s of run().
            mLog.info("[CALLBACK]onConnectionStateChange()");

            // 3: GATT connection timeout message
            mHandler.removeMessages(3);

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mLog.info("Connected to GATT.");
                // The discovery result arrives in onServicesDiscovered, which builds the request
                // queue.
                mLog.info("Attempting to start service discovery:" + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect from either side tears the whole connector down through onDestroy.
                mLog.info("Disconnected from GATT.");
                //disconnect from device
                onDestroy();
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            mLog.info("onServicesDiscovered() status: " + status);

            // On a failed discovery nothing is requested and no disconnect countdown is started.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> serviceList = gatt.getServices();
                for (BluetoothGattService service : serviceList) {
                    mLog.info("discovered service: " + service.getUuid());
                    // Services are matched by UUID; any other service is only logged.
                    if (service.getUuid().equals(BleDefinition.WEIGHT_SCALE_SERVICE_UUID)) {
                        Log.i(TAG, "[LOG]Weight Scale service is discovered");
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        if (characteristics != null && characteristics.size() > 0) {
                            for (BluetoothGattCharacteristic characteristic : characteristics) {
                                if (characteristic.getUuid().equals(BleDefinition.WEIGHT_MEASUREMENT_CHAR_UUID)) {
                                    // Enables local delivery to onCharacteristicChanged, while the
                                    // CCC descriptor write below asks the device to send; weight
                                    // measurement uses indications, while the body composition
                                    // characteristics use notifications.
                                    gatt.setCharacteristicNotification(characteristic, true);

                                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleDefinition.CCCDescriptor);
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                    // 1: write descriptor request
                                    boolean writeDescriptor = bleRequest(1, descriptor);
                                    Log.i(TAG, "[LOG]body composition measurement writeDescriptor= " + writeDescriptor);
                                }
                            }
                        } else {
                            mLog.info("characteristic list is empty.");
                        }
                    } else if (service.getUuid().equals(BleDefinition.BODY_COMPOSITION_SERVICE_UUID)) {
                        mLog.info("[LOG]Body Composition service is discovered");
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        if (characteristics != null && characteristics.size() > 0) {
                            for (BluetoothGattCharacteristic characteristic : characteristics) {
                                if (characteristic.getUuid().equals(BleDefinition.BODY_COMPOSITION_MEASUREMENT_CHAR_UUID)) {
                                    gatt.setCharacteristicNotification(characteristic, true);

                                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleDefinition.CCCDescriptor);
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    boolean writeDescriptor = bleRequest(1, descriptor);
                                    Log.i(TAG, "[LOG]ext body composition measurement writeDescriptor= " + writeDescriptor);
                                } else if (characteristic.getUuid().equals(BleDefinition.EXT_BODY_COMPOSITION_MEASUREMENT_CHAR_UUID)) {
                                    gatt.setCharacteristicNotification(characteristic, true);

                                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleDefinition.CCCDescriptor);
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    boolean writeDescriptor = bleRequest(1, descriptor);
                                    Log.i(TAG, "[LOG]writeDescriptor=" + writeDescriptor);
                                } else if (characteristic.getUuid().equals(BleDefinition.BODY_COMPOSITION_FEATURE_CHAR_UUID)) {
                                    // 4: read characteristic request
                                    boolean readRet = bleRequest(4, characteristic);
                                    // The value read here reaches onCharacteristicRead, which
                                    // forwards it to the data listener.
                                    mLog.debug("[LOG]body composition feature read ret=" + readRet);
                                }
                            }
                        } else {
                            mLog.info("characteristic list is empty.");
                        }
                    } else if (service.getUuid().equals(BleDefinition.USER_DATA_SERVICE_UUID)) {
                        mLog.info("[LOG]User Data service is discovered");
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        if (characteristics != null && characteristics.size() > 0) {
                            // Starts from the default profile; in shared-device mode a non-empty
                            // stored user_being_id replaces it with that user's profile, which may
                            // be null.
                            Profile uData = mProfileRepository.loadProfile();
                            if (Def.isShareDev()) {
                                String myBeingId = PreferenceManager.getDefaultSharedPreferences(mService.getApplicationContext()).getString("user_being_id", ""); 
                                if(!myBeingId.isEmpty()) {
                                    uData = mProfileRepository.loadProfileByBeingId(myBeingId);
                                }
                            }
                            // With no profile, fixed defaults apply: the literal birthday, 170 cm
                            // and isFemale false.
                            boolean isProfileNotNull = (null != uData);
                            String birth = (isProfileNotNull ? uData.getBirthday() : "1984-10-10");
                            int age = 0;

                            try {
                                // Age stays 0 unless the birthday splits on dashes into exactly
                                // three integer parts, passed as year, month, day; a string with
                                // two dashes gives three parts, one with no dash gives one part
                                // and is only logged, and a null birthday or any other exception
                                // also leaves 0.
                                String[] birthDates = birth.split("-");
                                if(birthDates.length == 3) {
                                    age = Utils.getAge(Integer.valueOf(birthDates[0]), Integer.valueOf(birthDates[1]), Integer.valueOf(birthDates[2]));
                                } else {
                                    mLog.info("[LOG] date length is not equal to 3, birth: " + birth);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                mLog.info("[LOG] NumberFormatException, error date format, set age to 0");
                            } catch (Exception e) {
                                e.printStackTrace();
                                mLog.info("[LOG] Exception, set age to 0");
                            }
                            // The cast drops any fractional part of the stored height.
                            int height = (isProfileNotNull ? (int) uData.getHeight() : 170); //in cm
                            // Any gender other than exactly "male" counts as female, but only when
                            // a profile exists.
                            boolean isFemale = ((isProfileNotNull && !uData.getGender().equals("male")) ? true : false);

                            for (BluetoothGattCharacteristic characteristic : characteristics) {
                                if (characteristic.getUuid().equals(BleDefinition.AGE_CHAR_UUID)) {
                                    // Age is sent as a single byte holding the low 8 bits of the
                                    // value.
                                    characteristic.setValue(new byte[]{(byte) age});
                                    // 3: write characteristic request
                                    boolean writeCharacteristic = bleRequest(3, characteristic);
                                    Log.i(TAG, "[LOG]writeCharacteristic=" + writeCharacteristic);
                                } else if (characteristic.getUuid().equals(BleDefinition.GENDER_CHAR_UUID)) {
                                    // Gender is one byte: 1 for female, 0 otherwise.
                                    characteristic.setValue(new byte[]{(byte) (isFemale ? 1 : 0)});
                                    boolean writeCharacteristic = bleRequest(3, characteristic);
                                    Log.i(TAG, "[LOG]writeCharacteristic=" + writeCharacteristic);
                                } else if (characteristic.getUuid().equals(BleDefinition.HEIGHT_CHAR_UUID)) {
                                    // The first byte carries the low 8 bits of the height and the
                                    // second is always 0; for 170 the cast gives -86, sent as
                                    // 0xAA, followed by 0.
                                    characteristic.setValue(new byte[]{(byte) height, 0});
                                    boolean writeCharacteristic = bleRequest(3, characteristic);
                                    Log.i(TAG, "[LOG]writeCharacteristic=" + writeCharacteristic);
                                }
                            }
                        } else {
                            mLog.info("characteristic list is empty.");
                        }
                    } else if (service.getUuid().equals(BleDefinition.DEVICE_INFORMATION_SERVICE_UUID)) {
                        mLog.info("[LOG]Device Information service is discovered");
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        if (characteristics != null && characteristics.size() > 0) {
                            for (BluetoothGattCharacteristic characteristic : characteristics) {
                                // Every characteristic in this service is queued for reading;
                                // onCharacteristicRead only confirms these and advances the queue.
                                boolean readRet = bleRequest(4, characteristic);
                                mLog.info("[LOG]mBluetoothGatt.readCharacteristic ret=" + readRet);
                            }
                        } else {
                            mLog.info("characteristic list is empty.");
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "[IN]onCharacteristicRead: " + characteristic.getUuid().toString());

            // A failed read is neither confirmed nor followed by the next request.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(BleDefinition.BODY_COMPOSITION_FEATURE_CHAR_UUID)) {
                    mDataListener.onReceiveBodyCompositionFeatureData(characteristic.getValue());
                }

                // Confirms the pending type-4 request for this characteristic; only on true is the
                // next request executed, and a false result from bleReq_QueueExec starts the
                // disconnect countdown.
                if (bleReq_QueueConfirmRsp(4, characteristic)) {
                    checkQueueForDisconnect(bleReq_QueueExec());
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "[IN]onCharacteristicChanged " + characteristic.getUuid());

            // Measurements arrive here once the CCC writes take effect; only these two UUIDs are
            // forwarded, as raw unparsed bytes.
            if (characteristic.getUuid().equals(BleDefinition.WEIGHT_MEASUREMENT_CHAR_UUID)) {
                mDataListener.onReceiveWeightScaleData(characteristic.getValue());
            } else if (characteristic.getUuid().equals(BleDefinition.BODY_COMPOSITION_MEASUREMENT_CHAR_UUID)) {
                mDataListener.onReceiveBodyCompositionData(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "[IN]onCharacteristicWrite status=" + status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Same flow as a read, matched against a type-3 request; a failed write leaves the
                // queue where it is.
                if (bleReq_QueueConfirmRsp(3, characteristic)) {
                    checkQueueForDisconnect(bleReq_QueueExec());
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "[IN]onDescriptorWrite: " + descriptor.getCharacteristic().getUuid().toString() + ", status="+status);

            if(status == BluetoothGatt.GATT_SUCCESS) {
                // Matched against a type-1 request, so the next subscription or write is sent only
                // after the device accepts this one.
                if(bleReq_QueueConfirmRsp(1, descriptor)) {
                    checkQueueForDisconnect(bleReq_QueueExec());
                }
            }
        }
    };

    /**
     * Disconnects and then closes the GATT client, tells the listener, empties the request queue
     * and cancels the request timer, all under the shared static lock.
     */
    private void resetCurrentGatt() {
        synchronized (lock) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            try {
                // The listener is told about the disconnect only when one was supplied.
                if (mDataListener != null) {
                    this.mDataListener.disConnectedBle(mBluetoothDevice);
                }

                bleReq_QueueClear();
                if(mBleReqTimer != null){
                    mBleReqTimer.cancel();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // Schedules a delayed disconnect once the request queue has nothing left to execute
    private void checkQueueForDisconnect(boolean isGatt){
        // True means more requests are running; on false any earlier pending message is dropped
        // and message 1 is sent after 20 s, so each time the queue goes quiet the 20 s wait starts
        // again.
        if(!isGatt){
            mDisconnectHandler.removeCallbacksAndMessages(null);
            mDisconnectHandler.sendEmptyMessageDelayed(1, 20*1000);
        }
    }

    /**
     * The listener parameter shadows the field, hence the this. prefix; the profile repository is
     * built from the same service.
     */
    public OserioConnectorImpl(Service service, BluetoothDevice device, BleOserioDataListener mDataListener, OnBleDeviceAccessListener listener) {
        super(service, device, listener);
        this.mDataListener = mDataListener;
        mProfileRepository = new ProfileRepositoryImpl(service);
    }

    @Override
    public void run() {
        super.run();

        // With no device, or when canReceiveBtData() returns false, the connector destroys itself
        // at once instead of connecting.
        if (mBluetoothDevice != null && canReceiveBtData()) {
            mLog.info("Connecting to GATT.");
            // autoConnect is false, so this is a direct connection attempt whose events all go to
            // mGattCallback.
            mBluetoothGatt = mBluetoothDevice.connectGatt(mService, false, mGattCallback);

            // Clears anything pending on mHandler before arming message 3, the connection timeout,
            // for 30 000 ms.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(3, 30000L);
        } else {
            onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "OnDestroy");
        // Runs the superclass teardown first, then closes GATT; clearing both handlers afterwards
        // stops a pending timeout or delayed disconnect from calling onDestroy again.
        super.onDestroy();

        resetCurrentGatt();

        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mDisconnectHandler != null){
            mDisconnectHandler.removeCallbacksAndMessages(null);
        }
    }
}
