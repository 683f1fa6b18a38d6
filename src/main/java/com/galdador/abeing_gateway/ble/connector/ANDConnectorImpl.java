/*
 * Runs one BLE session with a measuring device over the superclass's handler and request queue.
 * run() opens GATT with a 30-second timeout message, and the callbacks then write the current date
 * and time. In data mode the callbacks also enable indications on the measurement characteristic,
 * whose changed values go to the data listener by UUID. In first-connect mode a bond-state
 * receiver is registered: if the device is not bonded at service discovery, the gatt is parked in
 * mGatt until bonding completes, and the time-write result is broadcast before teardown. onDestroy
 * unregisters the receiver, closes GATT, clears both handlers and resets the bond state.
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.ble.datalistener.BleANDDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.utils.BleDefinition;

import java.util.Calendar;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ANDConnectorImpl extends BleDeviceConnector {
	/**
	 * Static, so resetCurrentGatt serializes disconnect and close across every instance of this
	 * connector, not just this one.
	 */
	private static final Object lock = new Object();

	private long mSetDateTimeDelay = 100;
	/**
	 * Delay in milliseconds before indications are enabled; onCharacteristicRead picks 40, 0 or
	 * 100 from the firmware revision, 100 by default.
	 */
	private long mIndicationDelay = 100;

	/**
	 * Gatt parked by onServicesDiscovered while bonding is still pending; the bond receiver takes
	 * it and sets it back to null.
	 */
	private BluetoothGatt mGatt;
	/**
	 * Set only by the bond receiver when this device becomes bonded; cleared in onDestroy.
	 */
	private boolean mIsBonded;
	/** Guards mGatt and mIsBonded between the GATT callback thread and the bond receiver. */
	private final Object mBondLock = new Object();

	/**
	 * True selects the pairing flow (bond receiver, one time write, result broadcast, teardown);
	 * false selects the data flow (time write, indications, measurements).
	 */
	private boolean mFirstConnect;
	private Logger mLog = LoggerFactory.getLogger(ANDConnectorImpl.class);
	private final BleANDDataListener mDataListener;

	public ANDConnectorImpl(@NonNull Service service, @NonNull BluetoothDevice device,
							@NonNull OnBleDeviceAccessListener accessListener,
							BleANDDataListener dataListener, boolean firstConnect) {
		super(service, device, accessListener);
		mDataListener = dataListener;
		mFirstConnect = firstConnect;
	}

	@Override
	public void run() {
		// Registering before connecting lets a bond change during the connection reach the
		// receiver; onDestroy unregisters under the same flag.
		if(mFirstConnect)
			registerReceiver();

		if (mBluetoothDevice != null && canReceiveBtData() ) {
			mLog.debug("Connecting to GATT. First connect = " + mFirstConnect);
			// First connect waits 500 ms before connectGatt, later connections start at once.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothGatt = mBluetoothDevice.connectGatt(mService, false, mGattCallback);

					// Drops anything still queued on mHandler, so the timeout posted next is the
					// only pending message.
					mHandler.removeCallbacksAndMessages(null);
					// connection timeout message
					mHandler.sendEmptyMessageDelayed(3, 30000L);
				}
			}, mFirstConnect?500:0);

		} else {
			// Without a device, or when canReceiveBtData() is false, no connection is tried and
			// teardown runs immediately.
			onDestroy();
		}
	}

	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback(){
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
			mLog.debug("[CALLBACK]onConnectionStateChange() newState = " + newState);
			// Any state change cancels the timeout message posted in run().
			mHandler.removeMessages(3);

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mLog.debug("Device Address : " + gatt.getDevice().getAddress());
				mLog.debug("Bond Status: " + gatt.getDevice().getBondState());

				// Service discovery starts immediately on first connect and after 2000 ms on
				// reconnects.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLog.debug("Attempting to start service discovery:" + gatt.discoverServices());
					}
				}, mFirstConnect? 0 : 2000);

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mLog.debug("Disconnected from GATT.");
				onDestroy();
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			mLog.debug("[IN]onServicesDiscovered");
			// Pairing flow only writes the time here; the write's completion in
			// onCharacteristicWrite ends the session.
			if (mFirstConnect) {
				if (gatt != null) {
					// The bond test and the parking are atomic with the bond receiver; the write
					// itself runs outside the lock, so the receiver on the main thread never waits
					// for it.
					boolean bonded;
					synchronized (mBondLock) {
						bonded = mIsBonded || gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED;
						if (!bonded) {
							mGatt = gatt;
						}
					}
					// When not bonded nothing is written now; the receiver writes through the
					// parked gatt once bonding finishes.
					if (bonded) {
						setDateTimeSetting(gatt, Calendar.getInstance());
					}
				}
			} else {
				// Data flow queues the time write (code 3), then enables indications after
				// mIndicationDelay, e.g. 100 ms with the default.
				setDateTimeSetting(gatt, Calendar.getInstance());

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLog.debug("enabling the setIndication");
						boolean wr = setIndication(gatt,true);
						if ( !wr ) {
							mLog.debug("Write Error");
						}
					}
				}, mIndicationDelay);
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
									 BluetoothGattDescriptor descriptor,
									 int status) {
			BluetoothDevice dev = gatt.getDevice();
			mLog.debug("[IN]onDescriptorRead " + dev.getAddress() + ", " + dev.getName() + "characteristic=" + descriptor.getCharacteristic().getUuid().toString());
			// In first-connect mode a descriptor read ends the session.
			if(mFirstConnect) {
				onDestroy();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
									  BluetoothGattDescriptor descriptor,
									  int status) {
			mLog.debug("[IN]onDescriptorWrite status= " + status);
			// Code 1 matches the descriptor write request made by setIndication; the queue
			// advances only on success and a confirmed match.
			if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(1, descriptor)) {
				bleReq_QueueExec();
			}
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt,
									BluetoothGattCharacteristic characteristic,
									int status) {
			mLog.debug("[IN]onCharacteristicWrite status = " + status + ", first connect = " + mFirstConnect);
			// Code 3 matches the date-time write request made by setDateTimeSetting.
			if (status == BluetoothGatt.GATT_SUCCESS && bleReq_QueueConfirmRsp(3, characteristic)) {
				bleReq_QueueExec();
			}

			if (mFirstConnect) {
				Intent intent = new Intent();
				// The extra is true only when status is 0, which is GATT_SUCCESS; the session ends
				// whether the write succeeded or not.
				intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_ANDMEDICAL", status == 0x0);
				intent.setAction("link.andmedical.result");
				mService.getApplicationContext().sendBroadcast(intent);

				onDestroy();
			} else {
				String charUUIDStr = characteristic.getUuid().toString();
				String serviceUUIDStr = characteristic.getService().getUuid().toString();

				// compareTo returning 0 means the two UUID strings are equal; either a
				// time-service or a date-time characteristic write triggers the indication
				// request.
				if(serviceUUIDStr.equals(BleDefinition.AND_CURRENT_TIME_SERVICE_UUID.toString()) ||
						BleDefinition.AND_DATE_TIME_CHAR.toString().compareTo(charUUIDStr) == 0) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mLog.debug("enabling the setIndication");
							boolean wr = setIndication(gatt,true);
							if ( !wr ) {
								mLog.debug("Write Error");
							}
						}
					}, mIndicationDelay);
				}
			}
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt,
								   BluetoothGattCharacteristic characteristic,
								   int status) {
			// The value is taken as the firmware revision string, decoded with the platform
			// default charset; a null or empty value leaves the delays unchanged and enables
			// nothing.
			Resources resources = mService.getApplicationContext().getResources();
			BluetoothDevice dev = gatt.getDevice();
			mLog.debug("onCharacteristicRead()" + dev.getAddress() + ", " + dev.getName()
					+ ", characteristic = " + characteristic.getUuid().toString());

			byte[] data = characteristic.getValue();
			if (data == null) {
				return;
			}

			String firmRevision = new String(data);
			if (firmRevision.isEmpty()) {
				return;
			}

			mLog.debug("FirmRevision " + firmRevision);
			boolean isGroup1 = false;
			String[] firmRevisionGroup = resources.getStringArray(R.array.firm_revision_group1);
			// Match is by substring: a list entry counts when it contains the revision read, not
			// the reverse.
			for (String str : firmRevisionGroup) {
				if (str.contains(firmRevision)) {
					isGroup1 = true;
					break;
				}
			}

			boolean isCES = false;
			String[] cesFirmRevision = resources.getStringArray(R.array.firm_revision_ces);
			for (String str : cesFirmRevision) {
				if (str.contains(firmRevision)) {
					isCES = true;
					break;
				}
			}

			// Group 1 is checked first, so a revision found in both lists gets 40 ms; one in
			// neither gets 100 ms.
			if (isGroup1) {
				mSetDateTimeDelay = 40;
				mIndicationDelay = 40;
			} else if (isCES) {
				mSetDateTimeDelay = 0;
				mIndicationDelay = 0;
			} else {
				mSetDateTimeDelay = 100;
				mIndicationDelay = 100;
			}

			// Uses the delay just chosen, so a CES revision enables indications with no wait.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLog.debug("enabling the setIndication");
					boolean wr = setIndication(gatt,true);
					if ( !wr ) {
						mLog.debug("Write Error");
					}
				}
			}, mIndicationDelay);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
											BluetoothGattCharacteristic characteristic) {
			BluetoothDevice dev = gatt.getDevice();
			mLog.debug("[IN]onCharacteristicChanged " + dev.getAddress() + ", " + dev.getName() + "characteristic=" + characteristic.getUuid().toString());
			parseCharacteristicValue(characteristic);
		}
	};

	/**
	 * Returns true only when the service and characteristic are found and the queued write (code
	 * 3) is accepted; the value is set before queuing.
	 */
	private boolean setDateTimeSetting(BluetoothGatt gatt, Calendar cal) {
		boolean retVal = false;
		BluetoothGattService mDateTimeService = getGattService(gatt);
		if(mDateTimeService != null) {
			BluetoothGattCharacteristic mDateTimeChar =
					mDateTimeService.getCharacteristic(BleDefinition.AND_DATE_TIME_CHAR);
			if(mDateTimeChar != null) {
				dateWriteChar(mDateTimeChar,cal);
				// 3: write characteristic request
				retVal =  bleRequest(3, mDateTimeChar);
				mLog.debug("setDateTimeSetting retval = " + retVal);
			}
		}
		return retVal;
	}

	/**
	 * Returns the first service from ServicesUUIDs that the gatt offers, in list order, or null
	 * when none is present.
	 */
	private BluetoothGattService getGattService(BluetoothGatt gatt) {
		BluetoothGattService service = null;
		for(UUID uuid : BleDefinition.ServicesUUIDs) {
			service = gatt.getService(uuid);
			if(service != null)
				break;
		}
		return service;
	}

	/**
	 * Same first-match search over MeasureCharacUUIDs within the given service; null when none
	 * matches.
	 */
	private BluetoothGattCharacteristic getGattMeasureCharacteristic(BluetoothGattService mDateTimeService) {
		BluetoothGattCharacteristic charac = null;
		for(UUID uuid : BleDefinition.MeasureCharacUUIDs) {
			charac = mDateTimeService.getCharacteristic(uuid);
			if(charac != null)
				break;
		}
		return charac;
	}

	/**
	 * Layout is the year as little-endian 16 bits, then month, day, hour, minute and second.
	 * Calendar.MONTH is zero-based, so one is added: March 2024 gives E8 07 03.
	 */
	private void dateWriteChar(BluetoothGattCharacteristic c,Calendar cal){
		int year;
		byte[] mTime = new byte[7];

		year = cal.get(Calendar.YEAR);

		mTime[0]= (byte) (year & 0xFF);
		mTime[1]= (byte) (year >> 8);
		mTime[2]= (byte) (cal.get(Calendar.MONTH) + 1);
		mTime[3]= (byte) cal.get(Calendar.DATE);
		mTime[4]= (byte) cal.get(Calendar.HOUR_OF_DAY);
		mTime[5]= (byte) cal.get(Calendar.MINUTE);
		mTime[6]= (byte) cal.get(Calendar.SECOND);

		c.setValue(mTime);
	}

	/**
	 * Disconnects and closes before clearing the request queue and timer, then tells the listener;
	 * a RemoteException from these calls is only printed.
	 */
	private void resetCurrentGatt() {
		mLog.debug("resetCurrentGatt");
		synchronized (lock) {
			if (mBluetoothGatt != null) {

				mBluetoothGatt.disconnect();
				mBluetoothGatt.close();
			}

			try {
				bleReq_QueueClear();
				if ( mBleReqTimer != null )
					mBleReqTimer.cancel();
				if ( mDataListener != null )
					mDataListener.disConnectedBle(mBluetoothDevice);
			} catch (RemoteException e) {
				 e.printStackTrace();
			}
		}
	}

	/*
	 * ENABLE the indication or notification
	 */
	private boolean setIndication(BluetoothGatt glt, boolean enable) {
		mLog.debug("setIndication enable = " + enable);
		boolean retVal = false;
		if(glt == null)
			return retVal;

		BluetoothGattService mIndicationService = getGattService(glt);

		if(mIndicationService == null) {
			mLog.debug("Service NULL");
		} else {
			BluetoothGattCharacteristic charac =
					getGattMeasureCharacteristic(mIndicationService);
			if(charac != null) {
				retVal = glt.setCharacteristicNotification(charac,enable);
				BluetoothGattDescriptor des =
							charac.getDescriptor(BleDefinition.AND_CLIENT_CONFIG_CHAR);

				// 1: write descriptor request
				if (enable == true) {
					des.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					boolean wr = bleRequest(1, des);
					mLog.debug("setIndication result = " + wr);
				} else {
					des.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					boolean wr = bleRequest(1, des);
					mLog.debug("setIndication result = " + wr);
				}
			} else {
				mLog.debug("Characteristic NULL");
			}
		}
		return retVal;
	}

	private BluetoothReceiver mBluetoothReceiver;

	/**
	 * Acts only on a transition into BOND_BONDED for the address of this connector's device; the
	 * time write runs outside mBondLock.
	 */
	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				return ;
			}

			mLog.debug("device name = " + device.getName() + " address = " + device.getAddress() +
					" action = " + action);
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
				final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);

				// Missing extras default to BOND_NONE, so an intent without them never counts as a
				// new bond.
				if (previousBondState != BluetoothDevice.BOND_BONDED && bondState == BluetoothDevice.BOND_BONDED) {
					if (device.getAddress().equals(mBluetoothDevice.getAddress())) {
						BluetoothGatt parked;
						synchronized (mBondLock) {
							mIsBonded = true;
							parked = mGatt;
							mGatt = null;
						}
						// Null means services were not discovered yet; onServicesDiscovered will
						// then see mIsBonded set and write the time itself.
						if (parked != null) {
							setDateTimeSetting(parked, Calendar.getInstance());
						}
					}
				}
			}
		}
	}

	/**
	 * Reuses one receiver instance across calls so unregisterReceiver removes the same object.
	 */
	private void registerReceiver() {
		if (mBluetoothReceiver == null) {
			mBluetoothReceiver = new BluetoothReceiver();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		mService.registerReceiver(mBluetoothReceiver, filter);
	}

	private void unregisterReceiver() {
		if (mBluetoothReceiver != null) {
			mService.unregisterReceiver(mBluetoothReceiver);
		}
	}

	/**
	 * Both weight characteristics go to onReceiveWeightData; any other UUID is ignored.
	 */
	private void parseCharacteristicValue(
			BluetoothGattCharacteristic characteristic) {
		if (BleDefinition.AND_CUSTOM_WEIGHT_SCALE_MEASUREMENT.equals(characteristic
				.getUuid())) {
			mLog.debug("parseCharacteristicValue AND_CUSTOM_WEIGHT_SCALE_MEASUREMENT");
			mDataListener.onReceiveWeightData(characteristic);
		} else if (BleDefinition.AND_BLOOD_PRESSURE_MEASUREMENT_CHAR.equals(characteristic
				.getUuid())) {
			mLog.debug("parseCharacteristicValue AND_BLOOD_PRESSURE_MEASUREMENT_CHAR");
			mDataListener.onReceiveBPMData(characteristic);
		} else if (BleDefinition.AND_WEIGHT_SCALE_MEASUREMENT_CHAR.equals(characteristic
				.getUuid())) {
			mLog.debug("parseCharacteristicValue AND_WEIGHT_SCALE_MEASUREMENT_CHAR");
			mDataListener.onReceiveWeightData(characteristic);
		} else if (BleDefinition.AND_TEMPERATURE_MEASUREMENT_CHAR.equals(characteristic
				.getUuid())) {
			mLog.debug("parseCharacteristicValue AND_TEMPERATURE_MEASUREMENT_CHAR");
			mDataListener.onReceiveBodyTemperData(characteristic);
		}
	}

	/**
	 * Queues a read (code 4) of the firmware revision; its result reaches onCharacteristicRead,
	 * which sets the delays and enables indications. Returns silently if the gatt, service or
	 * characteristic is missing.
	 */
	public void requestReadFirmRevision(BluetoothGatt gatt) {
		if (gatt == null)
			return;

		BluetoothGattService mDateTimeService =
				gatt.getService(BleDefinition.AND_DEVICE_INFO_SERVICE);

		if (mDateTimeService == null)
			return;

		BluetoothGattCharacteristic charac =
				mDateTimeService.getCharacteristic(BleDefinition.AND_FIRMWARE_REVISION_STRING_CHAR);

		if (charac != null) {
			// 4: read characteristic request
			boolean rd = bleRequest(4, charac);
			mLog.debug("requestReadFirmRevision calling the requestRead = " + rd);
		}
	}

	/**
	 * Runs on the service's main looper; message 1 tears the session down and other codes are
	 * ignored.
	 */
	private Handler mDisconnectHandler = new Handler(mService.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch(msg.what)
			{
				case 1:
					onDestroy();
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mFirstConnect) {
			try {
				unregisterReceiver();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		resetCurrentGatt();

		if ( mHandler != null ) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mDisconnectHandler!=null) {
			mDisconnectHandler.removeCallbacksAndMessages(null);
		}

		mDataListener.onReceiveComplete();
		mIsBonded = false;
		mGatt = null;
	}
}
