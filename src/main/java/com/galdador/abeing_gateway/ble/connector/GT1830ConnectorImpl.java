/*
 * Connects to a glucose meter over Bluetooth LE in one of two modes, chosen by whether a pincode
 * was passed to the constructor. Pairing runs an encrypted pincode handshake and saves the two
 * exchanged addresses to shared preferences. Measurement walks a command state machine that reads
 * records and passes each glucose value to the data listener. run() opens the GATT connection and
 * arms a 30-second timeout; the GATT callback discovers services, picks the characteristic by
 * address range, enables indications and routes each incoming chunk to charaRead or
 * charaReadGetMeasurement. Both paths reassemble frames in dataBuffer/dataLength and send replies
 * through bleRequest, and onDestroy tears down the GATT, the timeout and the polling timer.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdador.abeing_gateway.ble.datalistener.BleGT1830DataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.GT1830.GT1830EncDec;
import com.galdador.abeing_gateway.utils.GT1830.GT1830MeasData;
import com.galdador.abeing_gateway.utils.GT1830.GT1830MeterInfo;
import com.galdador.abeing_gateway.utils.GT1830.GT1830Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves one device for one session. Pairing progress is held in the static
 * PassSendStep and measurement progress in the static GT1830Utils.MeterStatus, so concurrent
 * instances would share both values.
 */
public class GT1830ConnectorImpl extends BleDeviceConnector {
    public static final String EXTRA_GBLACK_PINCODE = "extra_gblack_pincode";
    public static final String TAG = "GT1830ConnectorImpl";
    /**
     * Static, so resetCurrentGatt calls from every instance are serialized on this one monitor.
     */
    private static final Object lock = new Object();
    /**
     * Holds the last pairing step reached by charaReadPassSend. In the shown code it is only
     * assigned and logged; no branch decides anything from it.
     */
    private static PASS_SEND_STEP PassSendStep = null;
    /**
     * Used as the delay of the handler message 3, which ends the session if no connection or
     * discovery callback clears it first.
     */
    private static final int BLE_CONNECT_TIMEOUT_MS = 30000; // [ms]
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * object. The polling timer posts here, so dummy ENQs run on that thread and not on the
     * Timer's own thread.
     */
    private final Handler mHandlerMeasurement = new Handler();
    private BluetoothAdapter mBluetoothAdapter;
    private GT1830MeterInfo mMeterInfo;
    private GT1830MeasData mMeasData;
    private String mDeviceMacAddress;
    private String mMobileMacAddress;
    /**
     * Emptied when the read command is acknowledged in REMOTE_COMMAND_PHASE_RE_E; each record
     * parsed in REMOTE_COMMAND_PHASE_RE_DATA is appended.
     */
    private List<GT1830MeasData> mMeasArray = new ArrayList<>();
    private Context mContext;
    private Timer mTimer;
    /**
     * Set by sendPwdToDevice just before it feeds a locally built 0xBF frame to charaRead. While
     * it is false, charaReadPassSend ignores any frame that starts with 0xBF.
     */
    private boolean isPwdSend = false;
    /**
     * Ensures pairFinished reports its real result only once; every later call unbonds and
     * broadcasts failure.
     */
    private boolean dialogFlg = false;
    /**
     * Set on disconnect, on reconnect and when a 'D' frame arrives. The polling task cancels its
     * timer at the next tick after seeing it true.
     */
    private boolean mTimerStop = false;
    /**
     * Reassembly buffer shared by both modes, with dataLength counting the valid bytes. It is
     * reset by allocating a fresh 10000-byte array and zeroing dataLength, never by clearing in
     * place.
     */
    private byte[] dataBuffer = new byte[10000];
    private int dataLength = 0;
    private BluetoothDevice mDevice;
    /**
     * A non-empty value selects pair mode in every callback. pairFinished sets it to "", so later
     * callbacks take the measurement branches.
     */
    private String mPincode = "";
    private Logger mLog = LoggerFactory.getLogger(GT1830ConnectorImpl.class);
    /**
     * Chosen in onServicesDiscovered. Every outgoing frame is placed on it with setValue and then
     * handed to writeCharacteristic.
     */
    private BluetoothGattCharacteristic mGattCharacteristics;
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mLog.info("[CALLBACK]onConnectionStateChange(), status: " + status + ", newState: " + newState + ", pincode is empty: " + mPincode.isEmpty());
            mLog.info("onConnectionStateChange remove timeout handler");
            // Any connection state change cancels the pending 30-second timeout, so the timeout
            // only fires when no callback arrives at all.
            mHandler.removeMessages(3);
            if (!mPincode.isEmpty()) {  // pair mode
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mLog.info(TAG, "onConnectionStateChange " + "STATE_CONNECTED");
                        mLog.debug("Attempting to start service discovery");
                        try {
                            // On API levels below 21, meters whose address is at or above the
                            // lower bound get a 3-second pause before discovery. The pause blocks
                            // the callback thread.
                            if (Build.VERSION.SDK_INT < 21) {
                                if (isSlaveNewFarm(mDeviceMacAddress)) {
                                    Thread.sleep(3000);
                                }
                            }
                            // discoverServices returns false when the request cannot be started;
                            // in pair mode that ends pairing as a failure.
                            if (!gatt.discoverServices()) {
                                pairFinished(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mLog.debug("onConnectionStateChange " + "Disconnected from GATT.");
                        pairFinished(false);
                    }
                } else {
                    mLog.debug("onConnectionStateChange " + "GATT_FAIL");
                    pairFinished(false);
                }
            } else {  // measure mode
                // Measurement mode ignores failed status callbacks entirely: nothing is torn down
                // and no retry is started here.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mLog.info("onConnectionStateChange status != GATT_SUCCESS");
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    try {
                        if (Build.VERSION.SDK_INT < 21) {
                            if (isSlaveNewFarm(mDeviceMacAddress)) {
                                try {
                                    Thread.sleep(3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // If discovery cannot be started, the measurement connection is closed and
                        // reopened from scratch.
                        if (!gatt.discoverServices()) {
                            connectGattForMeasurement();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Makes the next polling tick cancel its timer, so no dummy ENQs are produced
                    // while disconnected.
                    mTimerStop = true;
                    mLog.info("onConnectionStateChange:BluetoothProfile.STATE_DISCONNECTED");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mLog.debug("[IN]onServicesDiscovered");

            if (status == BluetoothGatt.GATT_SUCCESS) {
                mLog.info("onServicesDiscovered remove timeout handler");
                // A successful discovery also clears the connect timeout, which covers the case
                // where discovery is the first callback to arrive.
                mHandler.removeMessages(3);
                final BluetoothGattDescriptor mDescriptor;
                // whichSlaveFarm returns 3 only for addresses at or above the upper bound; all
                // other results, including an unparsable address, use the second characteristic
                // UUID.
                int deviceSeq = whichSlaveFarm(mDeviceMacAddress);
                if (deviceSeq == 3) {  // newest address range uses GBLACK_CHAR_UUID_1
                    Log.i(TAG, "getUUID GBLACK_CHAR_UUID_1");
                    mGattCharacteristics = gatt.getService(BleDefinition.GBLACK_SYSTEM_SERVICE_UUID).getCharacteristic(BleDefinition.GBLACK_CHAR_UUID_1);
                } else {
                    Log.i(TAG, "getUUID GBLACK_CHAR_UUID_2");
                    mGattCharacteristics = gatt.getService(BleDefinition.GBLACK_SYSTEM_SERVICE_UUID).getCharacteristic(BleDefinition.GBLACK_CHAR_UUID_2);
                }
                // In pair mode this call blocks for about six seconds: three seconds here and
                // three more in sendPwdToDevice. During that time it feeds the local 0xBF frame to
                // charaRead, whose 0xBF branch writes the pincode frame through bleRequest. All of
                // this happens before the descriptor request below is issued.
                setCharacteristicNotification(mGattCharacteristics, true);
                mDescriptor = mGattCharacteristics.getDescriptor(BleDefinition.CCCDescriptor);
                // Enables indications, not notifications, on the meter side; the descriptor write
                // is sent as request type 1, which onDescriptorWrite confirms.
                mDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // request type 1: write descriptor
                boolean bRtn = bleRequest(1, mDescriptor);
                mLog.debug("[LOG]writeDescriptor=" + bRtn);
            }
            if (!mPincode.isEmpty()) {  // pair mode
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    try {
                        // Bonding is requested only on API 21 and above. On older versions no bond
                        // is requested here, and pairing proceeds only through the frame exchange.
                        if (Build.VERSION.SDK_INT >= 21) {  // Android 5.0 or high devices
                            mLog.debug("Build.VERSION.SDK_INT >= 21");
                            mBluetoothAdapter.getRemoteDevice(mDeviceMacAddress).createBond();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pairFinished(false);
                    }
                } else {
                    pairFinished(false);
                }
            } else {  // measure mode
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    try {
                        mTimerStop = false;
                        // Cancels any timer left from an earlier connection, so a reconnect never
                        // runs two pollers at once.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        // A daemon timer, so its thread does not keep the process alive.
                        mTimer = new Timer(true);
                        // Only meters at or above the lower address bound are polled. For the
                        // others the session waits for the meter to send its own ENQ.
                        if (isSlaveNewFarm(mDeviceMacAddress)) {
                            mLog.info("isSlaveNewFarm(mDeviceMacAddress) true");
                            // The first tick runs after 300 ms and then every 3000 ms. Each tick
                            // only posts work to mHandlerMeasurement.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mHandlerMeasurement.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mTimerStop) {
                                                mTimer.cancel();
                                            } else {
                                                // feed a dummy ENQ into the measurement state machine
                                                byte data[] = new byte[1];
                                                // Example: Encrypt(0x05) yields a byte that
                                                // charaReadGetMeasurement decrypts back to 0x05.
                                                // That resets the phase to ESTABLISHMENT_PHASE,
                                                // clears the buffer, and its case 0x05 answers the
                                                // meter with an encrypted 0x16.
                                                data[0] = new GT1830EncDec(mContext).Encrypt(0x05);
                                                mLog.info("Dummy Receive ENQ");
                                                // The ENQ goes in a copy, so the value that the
                                                // stack sets on the shared characteristic for an
                                                // incoming frame is not overwritten.
                                                BluetoothGattCharacteristic enq = new BluetoothGattCharacteristic(
                                                        mGattCharacteristics.getUuid(),
                                                        mGattCharacteristics.getProperties(),
                                                        mGattCharacteristics.getPermissions());
                                                enq.setValue(data);
                                                charaReadGetMeasurement(enq);
                                            }
                                        }
                                    });
                                }
                            }, 300, 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mLog.info("onServicesDiscovered connect fail");
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mLog.debug("onCharacteristicRead");
            // A read completed in pair mode goes through the same handshake parser as indications;
            // any exception from it counts as a pairing failure.
            if (!mPincode.isEmpty()) {  // pair mode
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    try {
                        charaRead(characteristic);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pairFinished(false);
                    }
                } else {
                    pairFinished(false);
                }
            } else {  // measure mode
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // In measurement mode the value is taken from mGattCharacteristics, the
                    // characteristic chosen at discovery.
                    charaReadGetMeasurement(mGattCharacteristics);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mLog.debug("onCharacteristicChanged " + characteristic.getUuid());
            // The mode is checked again on every chunk, so once pairFinished clears mPincode,
            // later chunks reach the measurement parser.
            if (mPincode.isEmpty()) {  // measure mode
                charaReadGetMeasurement(characteristic);
            } else {  // pair mode
                charaRead(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mLog.debug("onCharacteristicWrite");
            // Type 3 matches the requests made by writeCharacteristic. bleReq_QueueExec runs only
            // when the write succeeded and the confirmation matched; after a failed write nothing
            // further is started from here.
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(3, characteristic)) {
                bleReq_QueueExec();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Type 1 matches the CCC descriptor request from onServicesDiscovered; the same
            // success-and-confirm rule applies before bleReq_QueueExec runs.
            if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(1, descriptor)) {
                bleReq_QueueExec();
            }
        }
    };
    /**
     * Message 3 is the connect timeout. It is armed in run() and removed by the connection,
     * discovery and teardown paths; any other message is consumed and ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 3) {
                mLog.error("connect fail after 30s");
                if (!mPincode.isEmpty()) {  // pair mode
                    // Pair mode first broadcasts the failure, unbonds and clears the saved keys
                    // through pairFinished; both modes then tear down.
                    pairFinished(false);
                }
                onDestroy();
            }
            // Returning true marks every message as handled, so the Handler never falls through to
            // its own handleMessage.
            return true;
        }
    });
    private BleGT1830DataListener mDataListener;

    /**
     * Pair-mode constructor: it delegates to the measurement constructor and then sets the pincode
     * that switches every callback to pairing.
     */
    public GT1830ConnectorImpl(Service service, BluetoothDevice device, OnBleDeviceAccessListener listener, String pincode, BleGT1830DataListener dataListener) {
        this(service, device, listener, dataListener);
        mPincode = pincode;

        try {
            // Runs device discovery for about one second and then cancels it, blocking the
            // constructing thread for that time. An interrupt skips the cancel.
            mBluetoothAdapter.startDiscovery();
            Thread.sleep(1000);
            mBluetoothAdapter.cancelDiscovery();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Measurement-mode constructor; mPincode keeps its default "", which selects measurement in
     * every callback.
     */
    public GT1830ConnectorImpl(Service service, BluetoothDevice device, OnBleDeviceAccessListener listener, BleGT1830DataListener dataListener) {
        super(service, device, listener);
        mDevice = device;
        mDeviceMacAddress = mDevice.getAddress();
        mContext = service;
        mDataListener = dataListener;
        // The adapter comes from the system BluetoothManager. All later address lookups and
        // bonding calls go through it.
        mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Closes any existing GATT, stops the polling timer and opens a fresh auto-connecting GATT to
     * the stored address. Any exception is swallowed, so a failed reconnect leaves mBluetoothGatt
     * null or unchanged with no report.
     */
    private void connectGattForMeasurement() {
        BluetoothDevice device;

        try {
            // Without an adapter it only closes the old GATT, waits 5 seconds and returns without
            // reconnecting.
            if (mBluetoothAdapter == null) {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.disconnect();
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // The old connection is closed and then given 1 second before the new one is opened.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            try {
                // Stops the previous connection's poller; onServicesDiscovered sets the flag back
                // to false when it starts a new one.
                mTimerStop = true;
            } catch (Exception e) {
            }
            // A null or empty address ends the attempt silently.
            if (mDeviceMacAddress == null || mDeviceMacAddress.length() <= 0) {
                return;
            }
            device = mBluetoothAdapter.getRemoteDevice(mDeviceMacAddress);
            if (device != null) {
                // Each connection starts with fresh meter info, so values from an earlier
                // connection are not carried over.
                mMeterInfo = new GT1830MeterInfo(mContext);
                // autoConnect is true, so the stack keeps the request pending until the meter is
                // in range instead of failing fast.
                mBluetoothGatt = device.connectGatt(mContext, true, mGattCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Strips the colons and parses the address as one hexadecimal number, then compares it with
     * two fixed bounds. Example: "00:E0:5C:06:8E:CA" gives 3 because the check is >=;
     * "00:E0:5C:05:12:34" gives 2; "00:E0:5C:04:FF:FF" gives 1. A null or non-hex address throws
     * inside the try and also gives 1.
     */
    private static int whichSlaveFarm(String addr) {
        long farm_addr, farm_min, farm_max;

        try {
            farm_addr = Long.parseLong(addr.replace(":", ""), 16);
            farm_min = Long.parseLong("00:E0:5C:05:00:00".replace(":", ""), 16);
            farm_max = Long.parseLong("00:E0:5C:06:8E:CA".replace(":", ""), 16);
            // The upper bound is tested first, so an address above both bounds yields 3 and not 2.
            if (farm_addr >= farm_max) {
                return 3;
            } else if (farm_addr >= farm_min) {
                return 2;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * True exactly when whichSlaveFarm would return 2 or 3. A parse failure, including a null
     * address, returns false.
     */
    private static boolean isSlaveNewFarm(String addr) {
        long farm_addr, farm_min;

        try {
            farm_addr = Long.parseLong(addr.replace(":", ""), 16);
            farm_min = Long.parseLong("00:E0:5C:05:00:00".replace(":", ""), 16);
            if (farm_addr >= farm_min) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entry point for the session. It opens the connection for the mode chosen at construction and
     * then arms a single 30-second timeout.
     */
    @Override
    public void run() {
        // A null device ends the session immediately through onDestroy.
        if (mBluetoothDevice != null) {
            mLog.debug("run, Connecting to GATT.");

            mMeterInfo = new GT1830MeterInfo(mContext);

            if (!mPincode.isEmpty()) {  // pair mode
                // Pair mode first calls calcCommonKey with this adapter's address and the meter's
                // address, then connects directly with auto-connect.
                new GT1830EncDec(mContext).calcCommonKey(mBluetoothAdapter.getAddress(), mDeviceMacAddress);
                mBluetoothGatt = mBluetoothDevice.connectGatt(mService, true, mGattCallback);
            } else {  // measure mode
                connectGattForMeasurement();
            }
            // Clears every pending message and callback before arming the timeout, so only one
            // timeout is ever pending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(3, BLE_CONNECT_TIMEOUT_MS);
        } else {
            onDestroy();
        }
    }

    /**
     * Teardown order: the base class first, then the GATT and the listener notice, then the
     * timeout, and last the polling timer and its queued posts.
     */
    @Override
    public void onDestroy() {
        mLog.debug("OnDestroy");
        super.onDestroy();

        resetCurrentGatt();
        if (mHandler != null) {
            mLog.info("onDestroy remove timeout handler");
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            // Also drops dummy-ENQ posts already queued, so none runs after teardown.
            mHandlerMeasurement.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Disconnects and closes the GATT, tells the data listener the device is gone, and clears the
     * request queue and its timer. A RemoteException from the listener skips the queue clear and
     * the timer cancel.
     */
    private void resetCurrentGatt() {
        mLog.debug("resetCurrentGatt");

        synchronized (lock) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
            try {
                if (mDataListener != null) {
                    mDataListener.disConnectedBle(mBluetoothDevice);
                }
                bleReq_QueueClear();
                if (mBleReqTimer != null) {
                    mBleReqTimer.cancel();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables local delivery only when both adapter and GATT exist. In pair mode a success leads,
     * once, to sendPwdToDevice, and a failure broadcasts a failed result without tearing the
     * connection down.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mLog.debug("setCharacteristicNotification");
        if (mBluetoothAdapter != null && mBluetoothGatt != null) {
            boolean ret = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            mLog.debug("mBluetoothGatt.setCharacteristicNotification(characteristic, enabled) = " + ret);

            if (ret) {
                try {
                    if (!mPincode.isEmpty()) {  // pair mode
                        Thread.sleep(3000);
                        if (!isPwdSend) {
                            sendPwdToDevice();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                if (!mPincode.isEmpty()) {  // pair mode
                    sendPairResult(false);
                }
            }
        }
    }

    /**
     * Any exception from the handshake parser is turned into a failed-pairing broadcast.
     */
    public void charaRead(BluetoothGattCharacteristic characteristic) {
        try {
            charaReadPassSend(characteristic);
        } catch (Exception e) {
            sendPairResult(false);
        }
    }

    /**
     * Reassembles pairing frames and answers them. A 0xBF frame, fed locally by sendPwdToDevice,
     * and a 0xB1 frame from the meter are both answered with the encrypted pincode followed by
     * "|". A 0xB3 frame carries the final result in its second byte.
     */
    public void charaReadPassSend(BluetoothGattCharacteristic characteristic) {
        mLog.info("CharaReadPassSend");
        try {
            GT1830EncDec encdec = new GT1830EncDec(mContext);
            byte data[] = null;
            byte bt[] = null;
            byte[] readdata = characteristic.getValue();
            // A frame starting with 0xBF is accepted only while isPwdSend is true; all other
            // frames are always accepted.
            if (isPwdSend || (encdec.Decrypt((int) readdata[0]) != (byte) 0xBF)) {
                mLog.info("isPwdSend || encdec.Decrypt(readdata[0]) != GT1830EncDec.BF");
                // Overflow drops everything collected so far. Example: with dataLength 9990, a
                // 20-byte chunk exceeds the 10 free bytes, so the buffer is replaced and the chunk
                // is lost.
                if (readdata.length > dataBuffer.length - dataLength) {
                    mLog.info("received data exceeds buffer, discard");
                    dataBuffer = new byte[10000];
                    dataLength = 0;
                    return;
                }
                System.arraycopy(readdata, 0, dataBuffer, dataLength, readdata.length);
                dataLength += readdata.length;

                mLog.info("encdec.Decrypt(readdata[0]): " + encdec.DecLogDisplay(readdata[0]));
                // A 0xBF frame counts as complete at once, and accepting it clears isPwdSend, so a
                // second 0xBF is ignored.
                if (encdec.Decrypt((int) readdata[0]) == (byte) 0xBF) {
                    isPwdSend = false;
                    data = new byte[dataLength];
                    System.arraycopy(dataBuffer, 0, data, 0, dataLength);
                    dataBuffer = new byte[10000];
                    dataLength = 0;
                } else {
                    mLog.info("default");
                    // wait until the frame ends with ACK or NAK
                    if ((encdec.Decrypt((int) readdata[readdata.length - 1]) != 0x06) &&
                            (encdec.Decrypt((int) readdata[readdata.length - 1]) != 0x15)) {
                        return;
                    }
                    mLog.info("encdec.Decrypt(readdata.length - 1]): " + encdec.DecLogDisplay(readdata[readdata.length - 1]));
                    // A frame split across several indications is appended chunk by chunk and
                    // parsed only when its last chunk arrives; data then holds all collected
                    // bytes.
                    data = new byte[dataLength];
                    System.arraycopy(dataBuffer, 0, data, 0, dataLength);
                    dataBuffer = new byte[10000];
                    dataLength = 0;
                }

                mLog.info("encdec.Decrypt(data[0]): " + encdec.DecLogDisplay(data[0]));
                // Dispatch uses the first byte of the whole reassembled frame, not of the last
                // chunk.
                switch (encdec.Decrypt((int) data[0])) {
                    case (byte) 0xBF:
                    case (byte) 0xB1:
                        if (encdec.Decrypt((int) data[0]) == (byte) 0xBF) {
                            PassSendStep = PASS_SEND_STEP.BF_RECV;
                        } else {
                            PassSendStep = PASS_SEND_STEP.B1_RECV;
                            // A 0xB1 frame whose second byte decrypts to 0x15 ends pairing as
                            // failed without sending the pincode.
                            if (encdec.Decrypt((int) data[1]) == 0x15) {
                                mLog.info("encdec.Decrypt(data[1]): " + encdec.DecLogDisplay(data[1]));
                                pairFinished(false);
                                return;
                            }
                        }
                        mLog.info("PassSendStep: " + PassSendStep);
                        // Example: pincode "1234" gives the 5 ASCII bytes of "1234|", so temp is 6
                        // bytes long. Byte 0 holds the encrypted command and bytes 1 to 5 the
                        // encrypted characters.
                        bt = (mPincode + "|").getBytes("US-ASCII");
                        byte temp[] = new byte[bt.length + 1];
                        int cnt = 1;
                        for (byte b : bt) {
                            temp[cnt++] = encdec.Encrypt(b);
                        }
                        if (encdec.Decrypt((int) data[0]) == (byte) 0xBF) {
                            temp[0] = encdec.Encrypt((byte) 0xB0);
                        } else {
                            temp[0] = encdec.Encrypt((byte) 0xB2);

                            // Bytes 1 to 24 hold two addresses of 12 bytes each, so a shorter
                            // frame cannot be parsed and pairing fails.
                            if (data.length < 25) {
                                mLog.info("B1 frame too short: " + data.length);
                                pairFinished(false);
                                return;
                            }
                            // Builds the meter address from bytes 1 to 12, two DecLogDisplay
                            // strings per octet, joined with colons. The result replaces the
                            // address used for later range checks and unbonding, and on success it
                            // is saved as common_key_slave.
                            mDeviceMacAddress = String.format("%s%s:%s%s:%s%s:%s%s:%s%s:%s%s",
                                    encdec.DecLogDisplay(data[1]),
                                    encdec.DecLogDisplay(data[2]),
                                    encdec.DecLogDisplay(data[3]),
                                    encdec.DecLogDisplay(data[4]),
                                    encdec.DecLogDisplay(data[5]),
                                    encdec.DecLogDisplay(data[6]),
                                    encdec.DecLogDisplay(data[7]),
                                    encdec.DecLogDisplay(data[8]),
                                    encdec.DecLogDisplay(data[9]),
                                    encdec.DecLogDisplay(data[10]),
                                    encdec.DecLogDisplay(data[11]),
                                    encdec.DecLogDisplay(data[12])
                            );
                            // Bytes 13 to 24 give the other address in the same way; on success
                            // pairFinished saves it as common_key_master.
                            mMobileMacAddress = String.format("%s%s:%s%s:%s%s:%s%s:%s%s:%s%s",
                                    encdec.DecLogDisplay(data[13]),
                                    encdec.DecLogDisplay(data[14]),
                                    encdec.DecLogDisplay(data[15]),
                                    encdec.DecLogDisplay(data[16]),
                                    encdec.DecLogDisplay(data[17]),
                                    encdec.DecLogDisplay(data[18]),
                                    encdec.DecLogDisplay(data[19]),
                                    encdec.DecLogDisplay(data[20]),
                                    encdec.DecLogDisplay(data[21]),
                                    encdec.DecLogDisplay(data[22]),
                                    encdec.DecLogDisplay(data[23]),
                                    encdec.DecLogDisplay(data[24])
                            );
                            mLog.debug("deviceMacAddress:" + mDeviceMacAddress);
                            mLog.debug("mMobileMacAddress:" + mMobileMacAddress);
                        }
                        mLog.debug("encdt: " + temp);
                        // The reply reuses the shared characteristic, so its value is overwritten
                        // until the write request goes out.
                        mGattCharacteristics.setValue(temp);
                        writeCharacteristic(mGattCharacteristics);
                        if (encdec.Decrypt((int) data[0]) == (byte) 0xBF) {
                            PassSendStep = PASS_SEND_STEP.B0_SEND;
                        } else {
                            PassSendStep = PASS_SEND_STEP.B2_SEND;
                        }
                        mLog.info("PassSendStep: " + PassSendStep);
                        break;
                    // The second byte decides the result: 0x15 fails and 0x06 succeeds. Any other
                    // value ends neither way and only clears the buffer.
                    case (byte) 0xB3:
                        PassSendStep = PASS_SEND_STEP.B3_RECV;
                        mLog.info("PassSendStep: " + PassSendStep);
                        mLog.info("encdec.Decrypt(data[1]): " + encdec.DecLogDisplay(data[1]));
                        if (encdec.Decrypt((int) data[1]) == 0x15) {
                            pairFinished(false);
                            return;
                        } else if (encdec.Decrypt((int) data[1]) == 0x06) {
                            pairFinished(true);
                        }
                        dataBuffer = new byte[10000];
                        dataLength = 0;
                        break;
                    default:
                        mLog.info("default");
                        break;
                }
            } else {
                mLog.info("isPwSend = false; 0xBF return;");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendPairResult(false);
        }

    }

    /**
     * Without an open GATT the frame is dropped silently; otherwise it goes out as request type 3,
     * which onCharacteristicWrite confirms.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null) {
            return;
        }

        // request type 3: write characteristic
        boolean ret = bleRequest(3, characteristic);
        mLog.debug("mBluetoothGatt.writeCharacteristic(characteristic): " + ret);
    }

    /**
     * Clears mPincode first, so any callback that follows is handled as measurement. The first
     * call broadcasts the real result; a failure unbonds, clears the saved keys and tears down,
     * while a success saves both addresses. Every call closes and nulls the GATT.
     */
    public void pairFinished(boolean isSendOK) {
        mLog.info("pairFinished(" + isSendOK + ")");
        mPincode = "";
        try {
            if (!dialogFlg) {
                dialogFlg = true;
                sendPairResult(isSendOK);
                if (!isSendOK) {
                    unpairDevice(mDeviceMacAddress);
                    mLog.info("!isSendOK, onDestroy");
                    onDestroy();
                } else {  // pair success!! save common key
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // Each key is written in its own edit with apply, so the two writes are
                    // committed separately and asynchronously.
                    preferences.edit().putString("common_key_master", mMobileMacAddress).apply();
                    preferences.edit().putString("common_key_slave", mDeviceMacAddress).apply();
                    mLog.info("save gt-1830 common key");
                }
            } else {
                mLog.info("dialogFlg = true");
                unpairDevice(mDeviceMacAddress);
                sendPairResult(false);
            }
            // Runs for both results, so even a successful pairing ends with the connection closed.
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendPairResult(false);
        }
    }

    /**
     * Waits 3 seconds, puts an encrypted 0xBF on the characteristic, marks the password as pending
     * and runs the parser locally. This byte is never written to the meter; the parser's 0xBF
     * branch writes the pincode reply instead. An interrupt skips everything after the sleep.
     */
    public void sendPwdToDevice() {
        byte[] temp = new byte[1];
        mLog.info("send password to device wait 3s");
        try {
            Thread.sleep(3000);
            GT1830EncDec enc = new GT1830EncDec(mContext);
            temp[0] = enc.Encrypt((byte) 0xBF);
            mGattCharacteristics.setValue(temp);
            isPwdSend = true;
            charaRead(mGattCharacteristics);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the pairing result.
     */
    private void sendPairResult(boolean success) {
        // Sent as an implicit broadcast with action link.gt1830.result; the boolean extra carries
        // the result, so a receiver must read that extra to tell success from failure.
        mLog.info("sendPairResult(" + success + ")");
        Intent intent = new Intent();
        intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_GT1830", success);
        intent.setAction("link.gt1830.result");
        mContext.sendBroadcast(intent);
    }

    /**
     * Removes the bond through the hidden removeBond method found by reflection. An empty address
     * skips the unbond but still clears the saved keys; a null address throws before either, and
     * the catch only logs it.
     */
    private void unpairDevice(String deviceMacAddress) {
        try {
            if (deviceMacAddress.length() != 0) {
                BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceMacAddress);
                Method m = mBluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
                m.invoke(mBluetoothDevice, (Object[]) null);
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            preferences.edit().remove("common_key_master").apply();
            preferences.edit().remove("common_key_slave").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that ticks posted by the polling timer and indication callbacks never update
     * the buffer or the phase at the same time. Each phase waits for a frame, answers with an
     * encrypted command, usually a letter followed by "|", and moves to the next phase.
     */
    public synchronized void charaReadGetMeasurement(BluetoothGattCharacteristic characteristic) {
        mLog.info("charaReadGetMeasurement");
        GT1830EncDec encdec = new GT1830EncDec(mContext);
        try {
            byte data[] = null;
            byte bt[] = null;

            byte[] readdata = characteristic.getValue();

            mLog.info("encdec.Decrypt((int) readdata[0])" + encdec.DecLogDisplay(readdata[0]));
            // Any chunk whose first byte decrypts to 0x05 restarts the session at
            // ESTABLISHMENT_PHASE and discards partial data, whatever the current phase.
            if (encdec.Decrypt((int) readdata[0]) == 0x05) {
                GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.ESTABLISHMENT_PHASE;
                dataBuffer = new byte[10000];
                dataLength = 0;
            }
            // The same overflow rule as in pairing applies: an oversized chunk drops all collected
            // bytes and is itself discarded.
            if (readdata.length > dataBuffer.length - dataLength) {
                mLog.info("received data exceeds buffer, discard");
                dataBuffer = new byte[10000];
                dataLength = 0;
                return;
            }
            System.arraycopy(readdata, 0, dataBuffer, dataLength, readdata.length);
            dataLength += readdata.length;
            mLog.info("MeterStatus: " + GT1830Utils.MeterStatus);

            // The static phase decides how the buffer is read. Some phases test its first byte,
            // others the last received byte at dataLength - 1, which marks a complete multi-chunk
            // frame.
            switch (GT1830Utils.MeterStatus) {
                case ESTABLISHMENT_PHASE:
                    mLog.info("ESTABLISHMENT_PHASE, encdec.Decrypt((int) dataBuffer[0]): " + encdec.DecLogDisplay(dataBuffer[0]));
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        // A frame starting with 'D' stops the poller at once, but is parsed only
                        // when its last byte decrypts to 0x06; until then chunks keep
                        // accumulating.
                        case 'D':
                            mTimerStop = true;
                            if (encdec.Decrypt((int) dataBuffer[dataLength - 1]) == 0x06) {
                                mLog.info("encdec.Decrypt((int) dataBuffer[dataLength - 1]) == "
                                        + encdec.DecLogDisplay(dataBuffer[dataLength - 1]));
                                data = new byte[dataLength];
                                System.arraycopy(dataBuffer, 0, data, 0, dataLength);
                                mMeterInfo.setMeterInfo(data);
                                dataBuffer = new byte[10000];
                                dataLength = 0;
                                // A zero read count is answered with 0xA1, the same byte sent at
                                // the end of a full session; any other count is answered with
                                // 0x15.
                                if (mMeterInfo.getReadDataCountVal(mContext) == 0) {
                                    mLog.info("mMeterInfo.getReadDataCountVal(mContext) == 0, send 0xA1 to device");
                                    data = new byte[1];
                                    data[0] = encdec.Encrypt((byte) 0xA1);

                                    mGattCharacteristics.setValue(data);
                                    writeCharacteristic(mGattCharacteristics);
                                } else {
                                    data = new byte[1];
                                    data[0] = encdec.Encrypt(0x15);
                                    mGattCharacteristics.setValue(data);
                                    writeCharacteristic(mGattCharacteristics);
                                }
                            }
                            break;
                        // An ENQ is answered with 0x16, and the phase stays ESTABLISHMENT_PHASE.
                        case 0x05:
                            data = new byte[1];
                            data[0] = encdec.Encrypt(0x16);
                            mGattCharacteristics.setValue(data);
                            writeCharacteristic(mGattCharacteristics);
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            break;
                        // A 0x04 frame is answered with an encrypted 0x05 and moves the phase to
                        // TERMINATION_PHASE. The phase is set before the write, so the next frame
                        // is already read in the new phase.
                        case 0x04:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[1];
                            data[0] = encdec.Encrypt(0x05);
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.TERMINATION_PHASE;
                            mLog.info("MeterStatus change from ESTABLISHMENT_PHASE to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("ESTABLISHMENT_PHASE, default return");
                            break;
                    }
                    break;
                case TERMINATION_PHASE:
                    mLog.info("TERMINATION_PHASE, encdec.Decrypt((int) dataBuffer[0]): " + encdec.DecLogDisplay(dataBuffer[0]));
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        // An acknowledgement here is answered with 'R' and "|", and the next phase
                        // waits for the meter's reply to that command.
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;

                            data = new byte[2];
                            data[0] = encdec.Encrypt('R');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RE_R;
                            mLog.info("MeterStatus change from TERMINATION_PHASE to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("TERMINATION_PHASE, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RE_R:
                    mLog.info("REMOTE_COMMAND_PHASE_RE_R, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        // An acknowledgement is answered with 'e' and "|", and the phase moves to
                        // REMOTE_COMMAND_PHASE_RE_E.
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;

                            data = new byte[2];
                            data[0] = encdec.Encrypt('e');
                            data[1] = encdec.Encrypt('|');

                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RE_E;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RE_R to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RE_R, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RE_E:
                    mLog.info("REMOTE_COMMAND_PHASE_RE_E, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        // Builds a 9-byte request: bytes 0 to 3 are the sequence number copied
                        // unchanged, bytes 4 to 7 the read count each encrypted, and byte 8 an
                        // encrypted "|".
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;

                            data = new byte[9];
                            System.arraycopy(mMeterInfo.getSeqNo(), 0, data, 0, 4);
                            for (int i = 0; i < 4; i++) {
                                data[4 + i] = encdec.Encrypt(mMeterInfo.getReadDataCount(mContext)[i]);
                            }
                            data[8] = encdec.Encrypt('|');

                            mGattCharacteristics.setValue(data);
                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RE_DATA;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RE_E to : " + GT1830Utils.MeterStatus);
                            mMeasArray.clear();

                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RE_E, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RE_DATA:
                    mLog.info("REMOTE_COMMAND_PHASE_RE_DATA, encdec.Decrypt((int) dataBuffer[dataLength - 1]): "
                            + encdec.DecLogDisplay(dataBuffer[dataLength - 1]));
                    // Here the last received byte decides: 0x0A ends one record and keeps the
                    // phase, while 0x06 ends the transfer.
                    switch (encdec.Decrypt((int) dataBuffer[dataLength - 1])) {
                        case 0x0A:
                            mMeasData = new GT1830MeasData();
                            data = new byte[24];
                            // Skips the first two bytes and decrypts the 24 bytes after them,
                            // buffer positions 2 to 25, into a record for setMeasData.
                            System.arraycopy(dataBuffer, 2, data, 0, data.length);
                            for (int i = 0; i < data.length; i++) {
                                data[i] = encdec.Decrypt(data[i]);
                            }
                            mMeasData.setMeasData(data, mMeterInfo.getSerialNo());

                            mMeasArray.add(mMeasData);
                            // Calendar months start at zero, hence Month - 1. Example: a record
                            // with Month 3 and Day 14 becomes March 14, with seconds and
                            // milliseconds set to 0.
                            Calendar mCal = Calendar.getInstance();
                            mCal.set(mMeasData.Year, mMeasData.Month - 1,
                                    mMeasData.Day, mMeasData.Hour,
                                    mMeasData.Minute, 0);
                            mCal.set(Calendar.MILLISECOND, 0);
                            mLog.info("goto onReceiveBGData, glu = "
                                    + mMeasData.Glucose
                                    + " time: "
                                    + mCal.getTime().toString());
                            // The glucose value is truncated to an int before it reaches the
                            // listener.
                            mDataListener.onReceiveBGData((int) mMeasData.Glucose, mCal.getTime());
                            // The buffer is reset after each record, so the next record starts at
                            // position 0 and the offset of 2 applies to it again.
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            break;
                        // The end of the transfer is answered with 'R' and "|", and the phase
                        // moves to REMOTE_COMMAND_PHASE_RD_R.
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;

                            data = new byte[2];
                            data[0] = encdec.Encrypt('R');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RD_R;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RE_DATA to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RE_DATA, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_WI_W:
                    mLog.info("REMOTE_COMMAND_PHASE_WI_W, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    // An acknowledgement is answered with 'I' and "|", and the phase moves to
                    // REMOTE_COMMAND_PHASE_WI_I.
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[2];
                            data[0] = encdec.Encrypt('I');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_WI_I;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_WI_W to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_WI_W, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_WI_I:
                    mLog.info("REMOTE_COMMAND_PHASE_WI_I, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            bt = "0C6B000".getBytes("US-ASCII");
                            // Eight bytes hold the seven encrypted characters of the fixed string,
                            // plus the encrypted "|" in the last position.
                            data = new byte[8];
                            for (int i = 0; i < bt.length; i++) {
                                data[i] = encdec.Encrypt(bt[i]);
                            }
                            data[7] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_WI_SEND_PRE;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_WI_I to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_WI_I, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RD_R:
                    mLog.info("REMOTE_COMMAND_PHASE_RD_R, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    // An acknowledgement is answered with 'D' and "|", and the phase moves to
                    // REMOTE_COMMAND_PHASE_RD_D.
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[2];
                            data[0] = encdec.Encrypt('D');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RD_D;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RD_R to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RD_R, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RD_D:
                    mLog.info("REMOTE_COMMAND_PHASE_RD_D, encdec.Decrypt((int) dataBuffer[dataLength - 1]): "
                            + encdec.DecLogDisplay(dataBuffer[dataLength - 1]));
                    switch (encdec.Decrypt((int) dataBuffer[dataLength - 1])) {
                        case 0x06:
                            // setMeterDate receives the whole working buffer together with the
                            // cipher, so it must run before the buffer is replaced on the next
                            // line.
                            mMeterInfo.setMeterDate(dataBuffer, encdec);
                            dataBuffer = new byte[10000];
                            dataLength = 0;

                            data = new byte[2];
                            data[0] = encdec.Encrypt('R');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RT_R;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RD_D to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RD_D, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RT_R:
                    mLog.info("REMOTE_COMMAND_PHASE_RT_R, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    // An acknowledgement is answered with 'T' and "|", and the phase moves to
                    // REMOTE_COMMAND_PHASE_RT_T.
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[2];
                            data[0] = encdec.Encrypt('T');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_RT_T;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RT_R to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RT_R, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_RT_T:
                    mLog.info("REMOTE_COMMAND_PHASE_RT_T, encdec.Decrypt((int) dataBuffer[dataLength - 1]): "
                            + encdec.DecLogDisplay(dataBuffer[dataLength - 1]));
                    switch (encdec.Decrypt((int) dataBuffer[dataLength - 1])) {
                        case 0x06:
                            // As with the date, the time is read from the working buffer before
                            // the buffer is replaced.
                            mMeterInfo.setMeterTime(dataBuffer, encdec);
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[2];

                            data[0] = encdec.Encrypt('B');
                            data[1] = encdec.Encrypt('|');
                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_BD_B;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_RT_T to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_RT_T, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_BD_B:
                    mLog.info("REMOTE_COMMAND_PHASE_BD_B, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    // An acknowledgement is answered with 'D' and "|", and the phase moves to
                    // REMOTE_COMMAND_PHASE_BD_D.
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[2];
                            data[0] = encdec.Encrypt('D');
                            data[1] = encdec.Encrypt('|');

                            mGattCharacteristics.setValue(data);

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.REMOTE_COMMAND_PHASE_BD_D;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_BD_B to : " + GT1830Utils.MeterStatus);
                            writeCharacteristic(mGattCharacteristics);
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_BD_B, default return");
                            break;
                    }
                    break;
                case REMOTE_COMMAND_PHASE_BD_D:
                    mLog.info("REMOTE_COMMAND_PHASE_BD_D, encdec.Decrypt((int) dataBuffer[0]): "
                            + encdec.DecLogDisplay(dataBuffer[0]));
                    switch (encdec.Decrypt((int) dataBuffer[0])) {
                        case 0x06:
                            dataBuffer = new byte[10000];
                            dataLength = 0;
                            data = new byte[1];
                            // The final acknowledgement is answered with 0xA1, and the phase
                            // returns to ESTABLISHMENT_PHASE, so the next ENQ starts a new
                            // session.
                            data[0] = encdec.Encrypt((byte) 0xA1);
                            mGattCharacteristics.setValue(data);

                            writeCharacteristic(mGattCharacteristics);
                            mLog.info("send 0xA1 to close device");

                            GT1830Utils.MeterStatus = GT1830Utils.METER_STATUS.ESTABLISHMENT_PHASE;
                            mLog.info("MeterStatus change from REMOTE_COMMAND_PHASE_BD_D to : " + GT1830Utils.MeterStatus);
                            mLog.info("End Data Received!");
                            break;
                        default:
                            mLog.info("REMOTE_COMMAND_PHASE_BD_D, default return");
                            break;
                    }
                    break;
                default:
                    // Phases without a case here log the chunk and keep it in the buffer.
                    mLog.info("switch (GT1830Utils.MeterStatus) default return");
                    break;
            }
        } catch (Exception e) {
            // Exceptions are only logged: the buffer and the phase stay as they were, so the next
            // chunk is parsed from the same state.
            e.printStackTrace();
        }
    }

    /**
     * The pairing steps that charaReadPassSend records in PassSendStep.
     */
    private enum PASS_SEND_STEP {
        START, BF_RECV, B0_SEND, B1_RECV, B2_SEND, B3_RECV
    }
}
