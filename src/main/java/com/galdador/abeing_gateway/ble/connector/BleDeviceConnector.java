/*
 * Serializes GATT operations for one Bluetooth LE device so that only one descriptor or
 * characteristic read or write is outstanding at a time. bleRequest queues a request and tries to
 * start it. The request at the head of the queue is sent through mBluetoothGatt, and a 3-second
 * Timer is armed for it. A matching response passed to bleReq_QueueConfirmRsp removes that head
 * request. A timeout instead posts to a main-looper Handler, which resends the request or drops it
 * and moves on. The queue, the executing flag, the retry count and the timer are shared state
 * across these paths, and onDestroy stops the timer and reports to the listener.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.Def;

import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BleDeviceConnector extends Thread {
    public static final String TAG = "BleDeviceConnector";

    /*cmdType:BLE request*/
    public class BleRequest {
        /**
         * Only types 1 to 4 can be executed; TYPE_NONE and TYPE_MAX are the exclusive bounds of
         * the range check in bleReq_QueueExec().
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_DESC_WRITE = 1;
        public static final int TYPE_DESC_READ = 2;
        public static final int TYPE_CHAR_WRITE = 3;
        public static final int TYPE_CHAR_READ = 4;
        public static final int TYPE_MAX = 5;

        public int type;
        /**
         * Holds a BluetoothGattDescriptor for the DESC types and a BluetoothGattCharacteristic for
         * the CHAR types, and is cast by type when sent and when confirmed.
         */
        public Object o;
        public Date date;
    }

    /*service*/
    protected Service mService;
    protected BluetoothDevice mBluetoothDevice;
    /**
     * While this is null, no request is sent and the queue only grows; nothing in this class
     * assigns it.
     */
    protected BluetoothGatt mBluetoothGatt;
    protected Device mDevice;
    protected OnBleDeviceAccessListener mDeviceAccessListener;

    /**
     * This Handler is replaced in the constructor by one bound to the service's main looper.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler();

    /*BLE request(operation) control:start*/
    protected Queue<BleRequest> mBleReqQueue = new LinkedList<>();

    /**
     * Counts resends of the head request and is reset to 0 when a request is started fresh,
     * removed or cleared.
     */
    protected int mBleReqRetryCount = 0;
    protected Timer mBleReqTimer = null;
    /**
     * Stays true from the moment a request is sent until it is confirmed, dropped, cleared or
     * destroyed, and while true it stops the next queued request from starting.
     */
    protected boolean mBleReqExecuting = false;
    /*BLE request(operation) control:end*/

    public BleDeviceConnector(@NonNull Service service, @NonNull BluetoothDevice bluetoothDevice, @NonNull OnBleDeviceAccessListener deviceAccessListener) {
        mService = service;
        mBluetoothDevice = bluetoothDevice;
        mDeviceAccessListener = deviceAccessListener;
        // Timer callbacks run on the Timer's own thread, so they post here to handle timeouts on
        // the main thread.
        mHandler = new Handler(mService.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (mBleReqTimer != null) {
                            mBleReqTimer.cancel();
                            mBleReqTimer = null;

                            // Count 0 right after a fresh send: timeouts at counts 0, 1 and 2
                            // resend, giving four attempts in all, and the fourth timeout gives
                            // up.
                            if (mBleReqRetryCount < 3) {
                                /*request retry*/
                                Log.i(TAG, "bleReq retry.");
                                BleRequest bleRequest = mBleReqQueue.peek();
                                // Calls the one-argument overload directly because
                                // mBleReqExecuting is still true and would block the no-argument
                                // version.
                                bleReq_QueueExec(bleRequest);
                                mBleReqRetryCount++;
                            }
                            else {
                                /*give up*/
                                Log.i(TAG, "bleReq retry ... NG.");
                                // Removing the head clears the executing flag and the retry count,
                                // so the following call can start the next request.
                                bleReq_QueueDelRequest();
                                bleReq_QueueExec();
                            }
                        }
                        break;

                    case 3:
                        /*timeout*/
                        Log.i(TAG, "Connection timeout. Connect the next device...");
                        // A message with what 3 tears the connector down.
                        onDestroy();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * The timer is cancelled but the queue is left as it is; the listener is told last so it sees
     * the flags already reset.
     */
    public void onDestroy() {
        mBleReqExecuting = false;
        if (mBleReqTimer != null) {
            mBleReqTimer.cancel();
            mBleReqTimer.purge();
        }

        if (mDeviceAccessListener != null) {
            mDeviceAccessListener.onDestroy(this);
        }
    }

    /**
     * Always returns true, even when the request could not be started now; it then waits in the
     * queue for a later bleReq_QueueExec() call.
     */
    protected boolean bleRequest(int reqType, Object object) {
        Log.i(TAG, "[IN]bleRequest");

        BleRequest bleRequest = new BleRequest();
        bleRequest.type = reqType;
        bleRequest.o = object;
        bleRequest.date = new Date();
        bleReq_QueueAdd(bleRequest);

        bleReq_QueueExec();

        return true;
    }

    protected boolean bleReq_QueueAdd(BleRequest request) {
        mBleReqQueue.offer(request);

        Log.i(TAG, "[LOG]add queue - type:" + request.type + " num:" + mBleReqQueue.size());

        return true;
    }

    protected boolean bleReq_QueueDelRequest() {
        // Queue.remove() throws NoSuchElementException if the queue is empty, so callers must
        // ensure a head request exists.
        BleRequest request = mBleReqQueue.remove();
        mBleReqExecuting = false;
        mBleReqRetryCount = 0;

        Log.i(TAG, "[LOG]del queue - type:" + request.type + " num:" + mBleReqQueue.size());

        return true;
    }

    protected boolean bleReq_QueueExec() {
        Log.i(TAG, "[IN]bleReq_QueueExec");

        //check
        if (mBleReqQueue.isEmpty()) {
            Log.i(TAG, "[LOG] bleReq_Queue is empty.");
            return false;
        }
        // Keeps strict one-at-a-time ordering, because a second GATT call issued before the first
        // one's callback would be lost.
        if (mBleReqExecuting == true) {
            Log.i(TAG, "[LOG] Other request is executed.");
            return false;
        }
        if (mBluetoothGatt == null) {
            Log.i(TAG, "[LOG] mBluetoothGatt == null.");
            return false;
        }

        BleRequest bleRequest = mBleReqQueue.peek();
        // A request with an unknown type returns false here and stays at the head, so the requests
        // behind it do not start.
        if ((bleRequest.type <= BleRequest.TYPE_NONE) || (BleRequest.TYPE_MAX <= bleRequest.type)) {
            Log.i(TAG, "[LOG] Unknown reqType.");
            return false;
        }

        bleReq_QueueExec(bleRequest);
        // Reset after the send, so a fresh request always begins with the full three retries.
        mBleReqRetryCount = 0;

        return true;
    }

    protected boolean bleReq_QueueExec(BleRequest bleRequest) {
        Log.i(TAG, "[IN]bleReq_QueueExec(BleRequest)");

        try {
            // Blocks the calling thread for 200 ms before each send or resend, which also runs on
            // the main thread when a retry is triggered.
            sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //check
        if (mBluetoothGatt == null) {
            Log.i(TAG, "[LOG] mBluetoothGatt == null.");
            return false;
        }
        if (bleRequest == null) {
            Log.i(TAG, "[LOG] BleRequest == null.");
            return false;
        }

        switch (bleRequest.type) {
            case BleRequest.TYPE_DESC_WRITE:
                Log.i(TAG, "[LOG]exec queue: DESC_WRITE");
                BluetoothGattDescriptor gattDescriptor4Write = (BluetoothGattDescriptor) bleRequest.o;
                mBluetoothGatt.writeDescriptor(gattDescriptor4Write);
                break;

            case BleRequest.TYPE_DESC_READ:
                Log.i(TAG, "[LOG]exec queue: DESC_READ");
                BluetoothGattDescriptor gattDescriptor4Read = (BluetoothGattDescriptor) bleRequest.o;
                mBluetoothGatt.readDescriptor(gattDescriptor4Read);
                break;

            case BleRequest.TYPE_CHAR_WRITE:
                Log.i(TAG, "[LOG]exec queue: CHAR_WRITE");
                BluetoothGattCharacteristic gattChar4Write = (BluetoothGattCharacteristic) bleRequest.o;
                mBluetoothGatt.writeCharacteristic(gattChar4Write);
                break;

            case BleRequest.TYPE_CHAR_READ:
                Log.i(TAG, "[LOG]exec queue: CHAR_READ");
                BluetoothGattCharacteristic gattChar4Read = (BluetoothGattCharacteristic) bleRequest.o;
                mBluetoothGatt.readCharacteristic(gattChar4Read);
                break;

            default:
                break;
        }

        // Set even when the GATT call itself reports failure, so a failed send is handled like a
        // lost response: by timeout and retry.
        mBleReqExecuting = true;

        /*timeout count start*/
        mBleReqTimer = new Timer();
        mBleReqTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        Log.i(TAG, "[IN]Timer.run");

                        // If the response was confirmed before the 3000 ms elapsed, the flag is
                        // false and the timer does nothing.
                        if (mBleReqExecuting == true) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                            if (mBleReqTimer != null) {
                                mBleReqTimer.cancel();
                            }
                        }
                    }
                },
                3000);

        return true;
    }

    /**
     * Matches a GATT callback against the head request; a mismatch leaves the queue and timer
     * untouched so the timeout can still fire.
     */
    protected boolean bleReq_QueueConfirmRsp(int reqType, Object object) {
        Log.i(TAG, "[IN]bleReq_QueueConfirmRsp");

        //check
        if (mBleReqQueue.isEmpty()) {
            Log.i(TAG, "[LOG] bleReq_Queue is empty.");
            return false;
        }
        if (mBleReqExecuting == false) {
            Log.i(TAG, "[LOG] not request.");
            return false;
        }

        BleRequest request = mBleReqQueue.peek();
        // The caller passes the type of the callback, for example TYPE_CHAR_READ from a
        // characteristic read, and a type mismatch is never accepted.
        if (request.type != reqType) {
            Log.i(TAG, "[LOG] reqType don't match.");
            return false;
        }

        boolean match = false;
        switch (request.type) {
            case BleRequest.TYPE_DESC_READ:
            case BleRequest.TYPE_DESC_WRITE:
                Log.i(TAG, "[LOG]confirm rsp: DESC_READ/WRITE");
                BluetoothGattDescriptor descriptor_req = (BluetoothGattDescriptor) request.o;
                BluetoothGattDescriptor descriptor_rsp = (BluetoothGattDescriptor) object;
                // Descriptors are matched by their own UUID and also by the UUID of their parent
                // characteristic, because the same descriptor UUID can sit under several
                // characteristics.
                if (descriptor_req.getUuid().equals(descriptor_rsp.getUuid())
                        && descriptor_req.getCharacteristic().getUuid().
                        equals(descriptor_rsp.getCharacteristic().getUuid())) {
                    match = true;
                }
                break;

            case BleRequest.TYPE_CHAR_READ:
            case BleRequest.TYPE_CHAR_WRITE:
                Log.i(TAG, "[LOG]confirm rsp: CHAR_READ/WRITE");
                BluetoothGattCharacteristic characteristic_req = (BluetoothGattCharacteristic) request.o;
                BluetoothGattCharacteristic characteristic_rsp = (BluetoothGattCharacteristic) object;
                // Characteristics are matched only by UUID.
                if (characteristic_req.getUuid().equals(characteristic_rsp.getUuid())) {
                    match = true;
                }
                break;

            default:
                break;
        }

        if (match == true) {
            /*stop timer*/
            if (mBleReqTimer != null) {
                mBleReqTimer.cancel();
            }
            mBleReqTimer = null;

            //delete queue
            bleReq_QueueDelRequest();
        }

        return match;
    }

    /**
     * The timer is not cancelled here, but because the flag is now false a pending timeout does
     * nothing.
     */
    protected void bleReq_QueueClear() {
        Log.i(TAG, "[IN]bleReq_QueueClear");

        mBleReqQueue.clear();
        mBleReqExecuting = false;
        mBleReqRetryCount = 0;
    }

    boolean canReceiveBtData() {
        boolean can = true;

        // When Def.isShareDev() is true, data is accepted only if a non-empty "user_being_id" is
        // stored in the default shared preferences; otherwise the result is always true.
        if (Def.isShareDev()) {
            if (PreferenceManager.getDefaultSharedPreferences(mService.getApplicationContext()).getString("user_being_id", "").isEmpty() == true) {
                can = false;
            }
        }

        Log.d(TAG, " canReceiveBtData = " + can);
        return can;
    }
}
