/*
 * Connects to one Fora meter over Bluetooth LE through the pclink SDK, reads up to ten stored
 * readings and passes them to a data listener. run sets up the SDK connection, limits its paired
 * list to this device's address, starts listen mode and then loops on its own thread until
 * onDestroy quits that looper. A check 10 s later ends the attempt if the SDK is still listening.
 * mBTConnectionHandler and mScanedHandler start the LE connect; the LE listener marks the link
 * ready and, on the first notification, syncs the meter clock and reads records on a worker
 * thread. mConnection, mAbstractMeter and mLooper are shared by these threads.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galdador.abeing_gateway.ble.datalistener.BleForaDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.Utils;
import com.velveria.pclinklibrary.android.bluetooth.util.BluetoothUtil;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.util.ConnectionManager;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.NotSupportMeterException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodGlucoseRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.StorageNumberAndNewestIndexRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;
import com.velveria.pclinklibrary.meter.util.MeterManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance serves only the device passed to its constructor.
 */
public class ForaConnectorImpl extends BleDeviceConnector {

	public static final String TAG = "ForaConnectorImpl";

	/**
	 * The only message code that mScanedHandler acts on.
	 */
	private static final int MESSAGE_STATE_SCANNED_DEVICE = 0;
	private boolean mFirstConnect = false;
	private String mMacAddress = null;
	private BleForaDataListener mDataListener = null;

	private AndroidBluetoothConnection mConnection = null;
	private Context mContext = null;
	private AbstractMeter mAbstractMeter = null;
	/**
	 * Written by the thread running run and read by onDestroy, which can be called from other
	 * threads, hence volatile. It stays null until run prepares its looper.
	 */
	private volatile Looper mLooper = null;
	private Logger mLog = LoggerFactory.getLogger(ForaConnectorImpl.class);

	private static final String BLE_PAIRED_METER_ADDR_ = "BLE_PAIRED_METER_ADDR_";
	/**
	 * Caps the records read per sync: a meter reporting 25 stored readings gives 10 reads, one
	 * reporting 3 gives 3.
	 */
	private static final int MAX_DATA_COUNT = 10;
	
	public ForaConnectorImpl(Service context, BluetoothDevice bluetoothDevice,
			OnBleDeviceAccessListener listener,
			BleForaDataListener dataListener, boolean isFirst) {
		super(context, bluetoothDevice, listener);
		mContext = context;
		mDataListener = dataListener;
		// This address later becomes the single paired entry handed to the SDK in
		// updatePairedList.
		mMacAddress = bluetoothDevice.getAddress();
		mFirstConnect = isFirst;
	}
	
	@Override
	public void run() {
		// Setup happens only when no connection exists yet; otherwise run returns at once.
		if (mConnection == null) {
			mLog.debug("SetupConnection");
			try {
				// The SDK reports state changes to mBTConnectionHandler. That handler was created
				// during construction with no looper given, so its messages run on the looper of
				// the thread that constructed this connector.
				mConnection = ConnectionManager
						.createAndroidBluetoothConnection(mBTConnectionHandler);
				mConnection.canScanV3KNV(false);
			} catch (Exception e) {
				mLog.info("SetupConnection exception, msg = " + e.getMessage());
				// Hands the connector back, so the service can start another Fora connection.
				onDestroy();
				return;
			}
			// A looper must exist before the Handler below is created, and Looper.loop at the end
			// keeps this thread alive to run the delayed check.
			Looper.prepare();
			mLooper = Looper.myLooper();
			try {
			    updatePairedList();
				mConnection.setLeConnectedListener(mLeConnectedListener);
				// state 0: none
				if (mConnection.getState() == 0) {
					Log.i(TAG, "Listen Mode");
					mConnection.LeListen();
				}
				// Fires 10000 ms after listening starts; state 1 means no meter has connected, so
				// the connector is destroyed. If onDestroy quits the looper first, the check never
				// runs.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// still listening (state 1) after the delay: treat as timeout
						if (mConnection != null) {
							if (mConnection.getState() == 1) {
								if (mLeConnectedListener != null) {
									mLeConnectedListener.onConnectionTimeout();
								}
							}
						}
					}
				}, 10000);
			} catch (CommunicationTimeoutException e) {
				// The exception is only logged and the loop below still starts. If it was thrown
				// before the delayed check was posted, only an outside onDestroy ends the loop.
				mLog.debug("Fora SDK CommunicationTimeoutException");
			} 
			// Blocks until onDestroy calls mLooper.quit.
			Looper.loop();
		}
	}
	
	private void updatePairedList() {
        mLog.debug("updatePairedList");
        // Holds one entry, key "BLE_PAIRED_METER_ADDR_0" mapped to this MAC, passed with a count
        // of 1.
        Map<String, String> hmPairedList = new HashMap<String, String>();
        String strKey = BLE_PAIRED_METER_ADDR_ + String.valueOf(0);
        hmPairedList.put(strKey, mMacAddress);
        mConnection.updatePairedList(hmPairedList, 1);
    }
	
	@Override
	public void onDestroy() {
		mLog.debug("OnDestroy");
		super.onDestroy();
		// mLooper is null when onDestroy runs before run prepared it, as on the setup failure
		// path.
		if (mLooper != null) {
			mLooper.quit();
		}
		// Runs on a new thread, so onDestroy does not wait for the meter commands.
		disconnectMeter();
	}
	
	public void disconnectMeter() {
		new Thread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				// The prepared looper lets SDK calls made on this thread post messages.
				// Looper.loop() handles the messages already posted and then returns, so the thread ends.
				Looper.prepare();
				try {
					// The meter is turned off only if one was detected; the LE link is dropped
					// either way.
					if (mAbstractMeter != null) {
						mAbstractMeter.turnOffMeterOrBluetooth(0);
					}
					mConnection.setLeConnectedListener(null);
					mConnection.LeDisconnect();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}
	
	private AndroidBluetoothConnection.LeConnectedListener mLeConnectedListener = new AndroidBluetoothConnection.LeConnectedListener() {
		
		@Override
		public void onConnectionTimeout() {
			mLog.info("onConnectionTimeout");
			// Tears down through the same path used for every other exit.
			onDestroy();
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onConnectionStateChange_Disconnect(BluetoothGatt gatt,
				int status, int newState) {
			mLog.info("onConnectionStateChange_Disconnect");
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onDescriptorWrite_Complete(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			mLog.info("onDescriptorWrite_Complete");
			// After the notification descriptor is written, the SDK is told the link to this
			// device is usable; reading starts later, on the first notification.
			mConnection.LeConnected(gatt.getDevice());
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onCharacteristicChanged_Notify(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			mLog.info("onCharacteristicChanged_Notify" +
					mBluetoothDevice.getName() + " , " + mBluetoothDevice.getAddress());
			// Reading runs on its own thread, off the GATT callback, after a 1 s pause.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						mAbstractMeter = MeterManager
								.detectConnectedMeter(mConnection);
						Date date = new Date();
						// The meter clock is set to the phone's time before reading; the result is
						// only logged.
						boolean isSet = mAbstractMeter.setSystemClock(date);
						mLog.info("setTime result = " + isSet);
						// Last saved measure times for this MAC, divided by 1000 to match the
						// record times in seconds below.
						long bpmMeasureTime = mDataListener.getLatestBpmMeasuretime(mBluetoothDevice
								.getAddress()) / 1000;
						long lastBGTime =  mDataListener.getLastBgDataMeasuretime(mBluetoothDevice.getAddress()) / 1000;
						long lastWeightTime = mDataListener.getLastWeightDataMeasuretime(mBluetoothDevice.getAddress()) / 1000;
						
						
						long mCurrntTime = System.currentTimeMillis() / 1000;
						
						// Set when any reading is held back for being dated too far ahead.
						boolean isFuture = false;
						StorageNumberAndNewestIndexRecord storageCount = mAbstractMeter
								.getStorageNumberAndNewestIndex(PCLinkLibraryEnum.User.User1);
						mLog.info("Fora storage count = "
								+ storageCount.getNewestIndex()
								+ " ,"
								+ storageCount.getStorageNumber());
						// Indexes 0 to max_receive-1 are read in order.
						int max_receive = storageCount.getStorageNumber() <= MAX_DATA_COUNT ? storageCount.getStorageNumber() : MAX_DATA_COUNT;
						for (int index = 0; index < max_receive; index++) {
							AbstractRecord record = mAbstractMeter
									.getStorageDataRecord(index, PCLinkLibraryEnum.User.User1);
							if(record instanceof BloodPressureRecord){
								long tempTime = ((BloodPressureRecord) record).getMeasureTime()
										.getTime() / 1000;
								mLog.info("bpm getReceiveMeasurementDate= "
										+ Utils.getReceiveMeasurementDate(tempTime));
								// A record at or before the last saved BPM time counts as already
								// delivered, and break ends the whole loop for every record type.
								// The check applies only when the saved time is not itself ahead
								// of now. Example: saved 500, now 1000, record 400 stops the loop;
								// with saved 1500 the check is skipped.
								if (tempTime <= bpmMeasureTime && bpmMeasureTime <= mCurrntTime) {
									mLog.info("getMeasureTime()<= lastBPMTimestamp and lastBPMTimestamp is valid time");
									mLog.info("Duplicate !  Stop requesting BPM data....");
									break;
								}
								//Prevent timestamp gap too large : = 10 min.
									if (tempTime <= mCurrntTime + TimeUnit.MINUTES.toSeconds(10)){
										mDataListener.onReceiveBPMData((BloodPressureRecord) record);
									} else {
										isFuture = true;
									}
							}else if(record instanceof BloodGlucoseRecord){
								long tempTime = ((BloodGlucoseRecord) record).getMeasureTime().getTime() / 1000;
								mLog.info("bg getReceiveMeasurementDate= "
										+ Utils.getReceiveMeasurementDate(tempTime));
								// Same duplicate rule as for BPM, using the last glucose time.
								if (tempTime <= lastBGTime && lastBGTime <= mCurrntTime) {
									mLog.info("getMeasureTime()<= lastBGTimestamp and lastBGTimestamp is valid time");
									mLog.info("Duplicate !  Stop requesting BG data....");
									break;
								}
								//Prevent timestamp gap too large : = 10 min.
									if (tempTime <= mCurrntTime + TimeUnit.MINUTES.toSeconds(10)){
										mDataListener.onReceiveBGData((BloodGlucoseRecord) record);
									}else{
										isFuture = true;
									}
							}else if(record instanceof WeightScaleRecord){
								long tempTime = ((WeightScaleRecord)record).getMeasureTime().getTime()/1000;
								mLog.info("bg getReceiveMeasurementDate= "
										+ Utils.getReceiveMeasurementDate(tempTime));
								// Same duplicate rule, using the last weight time.
								if (tempTime <= lastWeightTime && lastWeightTime<= mCurrntTime){
									mLog.info("getMeasureTime()<= lastWeightTimestamp and lastWeightTimestamp is valid time");
									mLog.info("Duplicate !  Stop requesting weight data....");
									break;
								}
								//Prevent timestamp gap too large : = 10 min.
									if (tempTime <= mCurrntTime + TimeUnit.MINUTES.toSeconds(10)) {
										mDataListener.onReceiveWeightScaleData((WeightScaleRecord)record);
									} else {
										isFuture = true;
									}
							}

						}
						// Reached whether the loop ran to its end or broke at a duplicate, but not
						// when an exception is thrown above.
						mDataListener.onReceiveComplete();
						if (isFuture) {
							mLog.info("device timestamp > current timestamp");
							Intent intent = new Intent();
							// Sent once per sync, carrying the device MAC, if any reading was
							// dated more than 10 minutes ahead.
							intent.setAction("com.galdador.wellness.action.ACTION_FUTURE_MEASUREMENT");
							intent.putExtra("com.galdador.abeing_gateway.action.EXTRA_DEVICE_MAC", mBluetoothDevice.getAddress());
							mContext.sendBroadcast(intent);
						}
						
					} catch (ExceedRetryTimesException e) {
						// Errors end the sync after logging; the connection is not torn down here.
						mLog.info("Fora SDK ExceedRetryTimesException!!");
						e.printStackTrace();
					} catch (NotSupportMeterException e) {
						mLog.info("Fora SDK NotSupportMeterException!!");
						e.printStackTrace();
					}catch (Exception e) {
						mLog.info("Others exception!!");
						e.printStackTrace();
					}
				}
			}).start();
		}
	};
	
	private Handler mBTConnectionHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only what 1, a state change, is handled; arg1 carries the new state.
				switch (msg.what) {
				case 1: // message state change
					mLog.info("MESSAGE_STATE_CHANGE = " + msg.arg1);
					switch (msg.arg1) {
					case 4:
						mLog.info("STATE_CONNECTED_BY_LISTEN_MODE");
						try {
							// The detected meter is stored in mAbstractMeter; the notify worker
							// later replaces it with its own detection.
							mAbstractMeter = MeterManager
									.detectConnectedMeter(mConnection);
						} catch (NotSupportMeterException e) {
							mLog.info("NotSupportMeterException");
						}
						break;
					case 2:
						mLog.info("STATE_CONNECTING");
						break;
					case 1:
						mLog.debug("STATE_LISTEN");
						break;
					case 0:
						mLog.debug("STATE_NONE");
						break;
					case 6:
						mLog.info("STATE_SCANED_DEVICE");
						// The connect step is handed to mScanedHandler; case 6 then falls into
						// default, which only breaks.
						mScanedHandler.sendEmptyMessage(MESSAGE_STATE_SCANNED_DEVICE);
					default:
						break;
					}
					break;
				default:
					break;
				}
			} catch (NotSupportMeterException e) {
				Log.e(TAG, "Not supported");
			}
		}
	};

	private Handler mScanedHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_SCANNED_DEVICE:
				// The address the SDK reports is looked up among paired devices, and an LE connect
				// to that device is started with the service context.
				String mFoundDeviceAddress = mConnection.getConnectedDeviceAddress();
				BluetoothDevice device = BluetoothUtil
						.getPairedDevice(mFoundDeviceAddress);

				mConnection.LeConnect(mContext, device);
				break;
			default:
				break;
			}
		};
	};

}
