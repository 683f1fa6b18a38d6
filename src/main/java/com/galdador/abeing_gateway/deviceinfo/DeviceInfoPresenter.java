/*
 * Backs the device-info screen: it hands the repository's device list to the view, unlinks a
 * chosen device, and turns Fitbit link broadcasts into stored device records. Unlinking takes one
 * of three paths chosen by the device name. A Fitbit device has its login data and record removed
 * on a worker thread. A Temper device has its record deleted and an unlink broadcast sent. Any
 * other device first has its Bluetooth bond removed, watched by a 60-second timeout, and then
 * UnlinkDeviceTask deletes its record. Work on worker threads returns to the UI through mHandler
 * or a main-looper Handler, and each path ends by refreshing the list and hiding the progress
 * indicator.
 */
package com.galdador.abeing_gateway.deviceinfo;

import android.arch.lifecycle.LiveData;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.R;
import com.galdador.abeing_gateway.ble.FitbitDataManager;
import com.galdador.abeing_gateway.data.DeviceRepository;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.devicesetup.BTUtilsHelper;
import com.galdador.abeing_gateway.utils.BleDefinition;
import com.galdador.abeing_gateway.utils.OnPairBleDeviceListener;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfoPresenter implements DeviceInfoContract.ActionListener {
    private DeviceInfoContract.View mView;
    private Context mContext;
    private DeviceRepository mDeviceRepository;

    /**
     * Used only to read the cached user info whose userBeingId is stamped on a newly linked Fitbit
     * record.
     */
    private AopIotBeingManagementApiImpl mBeingMgr = null;

    private FitbitDataManager mFitbitDataManager;
    private BTUtilsHelper mBTUtilsHelper;
    private CookieManager mCookieManager;
    /**
     * Holds the device of the latest Bluetooth unpair so that mUnpairTimeoutRunnable can find it;
     * a second unlink started before the first finishes overwrites it.
     */
    private Device mUnpairDevice = null;
    /**
     * Stays null while no receiver is registered; the null checks in register and unregister make
     * repeated calls harmless.
     */
    private LinkFitbitDeviceReceiver mLinkFitbitDeviceReceiver = null;

    /**
     * Bound to the looper of the thread that constructs the presenter, so posts from worker
     * threads and the unpair timeout run there.
     */
    private Handler mHandler = new Handler();

    /**
     * 1000 * 60 = 60000 ms, so the bond state is rechecked one minute after an unpair starts if
     * the listener has not answered.
     */
    private static final int UNPAIR_BLUETOOTH_TIMEOUT = 1000 * 60;

    private Logger mLog = LoggerFactory.getLogger(DeviceInfoPresenter.class);


    public DeviceInfoPresenter(Context context,
                               DeviceInfoContract.View view,
                               DeviceRepository deviceRepository,
                               AopIotBeingManagementApiImpl beingMgr,
                               FitbitDataManager fitbitDataManager,
                               BTUtilsHelper btUtilsHelper,
                               CookieManager cookieManager) {
        mContext = context;
        mView = view;
        mDeviceRepository = deviceRepository;
        mBeingMgr = beingMgr;
        mFitbitDataManager = fitbitDataManager;
        mBTUtilsHelper = btUtilsHelper;
        mCookieManager = cookieManager;
    }

    @Override
    public void listenFibitReceiver(boolean isListen) {
        if(isListen) {
            registerLinkFitbitDeviceReceiver();
        } else {
            unregisterLinkFitbitDeviceReceiver();
        }
    }

    @Override
    public void getPairedDevices() {
        // The view receives a LiveData rather than a list; each caller after a change calls this
        // again to hand over a fresh query.
        mDeviceRepository.getDevices(new DeviceRepository.LoadDeviceCallback() {
            @Override
            public void onDevicesLoaded(LiveData<List<Device>> devices) {
                mView.showDevicesInfo(devices);
            }
        });
    }

    @Override
    public void unlinkDevice(final Device unlinkDevice) {
        // Every branch below, on success or failure, later hides this indicator and dismisses the
        // disconnect dialog.
        mView.showProgressIndicator(true);

        // The Fitbit branch is chosen by a name prefix taken from a string resource; the deletions
        // run on a new thread, and only the view work is posted back through mHandler.
        if(unlinkDevice.deviceName.startsWith(mContext.getString(R.string.dev_name_fitbit_chargehr))) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        mFitbitDataManager.deleteLoginInfo();
                        mDeviceRepository.deleteDevice(unlinkDevice);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback ignores its result, so the list refresh below does
                                // not wait for cookie removal to finish.
                                mCookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                                    @Override
                                    public void onReceiveValue(Boolean value) {

                                    }
                                });

                                getPairedDevices();
                                mView.showDeviceList();
                                mView.showProgressIndicator(false);
                                mView.dismissDisconnectDialog();
                            }
                        });
                    }
                }.start();
        } else if(unlinkDevice.deviceName.startsWith(mContext.getString(R.string.dev_name_temper_x232))) {
            // The Temper branch does all its work on the calling thread and sends its broadcast
            // only after the record is deleted.
            mDeviceRepository.deleteDevice(unlinkDevice);
            mContext.sendBroadcast(new Intent("com.galdador.abeing_gateway.ACTION_TEMPER_UNLINK"));
            getPairedDevices();
            mView.showDeviceList();
            mView.showProgressIndicator(false);
            mView.dismissDisconnectDialog();
        } else {
            // The refined name is written into the passed Device itself, so UnlinkDeviceTask later
            // matches model prefixes against this refined name.
            unlinkDevice.deviceName = mBTUtilsHelper.refineToBtName(mContext, unlinkDevice.deviceName);

            mUnpairDevice = unlinkDevice;
            BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            final List<BluetoothDevice> btDevice = mBTUtilsHelper.getBondedDevices(bluetoothManager.getAdapter());

            // attach the bonded Bluetooth device matching this MAC
            for(BluetoothDevice device: btDevice) {
                // If no bonded device has this MAC, devBleData keeps whatever value it already
                // held.
                if(device.getAddress().equals(unlinkDevice.deviceMac)) {
                    unlinkDevice.devBleData = device;
                }
            }

            // The timeout is armed before the unpair request so that a listener that never fires
            // still leads to a bond recheck after 60 s.
            mHandler.postDelayed(mUnpairTimeoutRunnable, UNPAIR_BLUETOOTH_TIMEOUT);

            mBTUtilsHelper.unpairDevice(mContext, unlinkDevice, new OnPairBleDeviceListener() {
                @Override
                public void onResult(boolean isSuc) {
                    // Any answer from the unpair, success or failure, cancels the pending timeout
                    // so the record is not deleted twice.
                    mHandler.removeCallbacks(mUnpairTimeoutRunnable);

                    // A failed unpair is checked against the live bond list: isUnlinked becomes
                    // true when the MAC is still bonded, which reports failure; if the MAC is
                    // gone, the device counts as unpaired and its record is deleted anyway.
                    if(!isSuc) {
                        boolean isUnlinked = false;
                        List<BluetoothDevice> bondedNow = mBTUtilsHelper.getBondedDevices(
                                ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
                        for(BluetoothDevice item: bondedNow) {
                            if(item.getAddress().equals(unlinkDevice.deviceMac)) {
                                isUnlinked = true;
                                mLog.info("unpairDevice dev " + unlinkDevice.deviceMac + " Failed");
                                mView.showToast("Disconnect device failed.");
                                mView.showProgressIndicator(false);
                                mView.dismissDisconnectDialog();

                                break;
                            }
                        }

                        if(!isUnlinked){
                            mLog.info("unpairDevice dev " + unlinkDevice.deviceMac + " is already unlinked.");
                            new UnlinkDeviceTask().execute(unlinkDevice);
                        }

                        return;
                    }

                    new UnlinkDeviceTask().execute(unlinkDevice);
                }
            });
        }
    }

    /**
     * Runs only when the unpair listener has not answered within UNPAIR_BLUETOOTH_TIMEOUT, and
     * applies the same still-bonded test as the failure path, using mUnpairDevice.
     */
    private Runnable mUnpairTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mLog.info("unpair device failed because time is reached");

            BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            List<BluetoothDevice> btDevice = mBTUtilsHelper.getBondedDevices(bluetoothManager.getAdapter());

            boolean isUnlinked = false;
            for(BluetoothDevice item: btDevice) {
                if(item.getAddress().equals(mUnpairDevice.deviceMac)) {
                    isUnlinked = true;
                    break;
                }
            }

            if(!isUnlinked) {
                mLog.info("unpairDevice timeout is reached & start to unlink device " + mUnpairDevice.deviceName);
                new UnlinkDeviceTask().execute(mUnpairDevice);
            } else {
                mView.showToast("Disconnect device failed.");
                mView.showProgressIndicator(false);
                mView.dismissDisconnectDialog();
            }
        }
    };

    /**
     * Deletes the record off the main thread, then refreshes the view in onPostExecute; a result
     * of 0 leads to the refresh and any other value is only logged.
     */
    private class UnlinkDeviceTask extends AsyncTask<Device, Void, Integer> {
        Device deviceItem = null;

        @Override
        protected Integer doInBackground(Device... devices) {
            deviceItem = devices[0];

            mLog.info("unpairDevice dev " + deviceItem.deviceMac + " Unpaired");

            mDeviceRepository.deleteDevice(deviceItem);

            // check if need to notify other application
            int deviceType = 0;
            // Index i walks SUPPORTED_BLE_DEVICE_TYPE and reads SUPPORTED_BLE_DEVICE_NAME_PREFIX
            // at the same index, so the prefix array must be at least as long; matching uses
            // contains, not startsWith.
            for (int i = 0; i < BleDefinition.SUPPORTED_BLE_DEVICE_TYPE.length; i++) {
                if (deviceItem.deviceName.contains(BleDefinition.SUPPORTED_BLE_DEVICE_NAME_PREFIX[i])) {
                    deviceType = BleDefinition.SUPPORTED_BLE_DEVICE_TYPE[i];
                    break;
                } else if( deviceItem.deviceName.contains("RD-953AS")
                        || deviceItem.deviceName.contains("RD-903")
                        || deviceItem.deviceName.contains("TNT_BW")) {
                    deviceType = 7;
                    break;
                }
            }

            // Only the value 7 sends a broadcast, and it carries the device MAC as an extra.
            if (deviceType == 7) {
                mContext.sendBroadcast(new Intent("device.synonor.unlink").putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", deviceItem.deviceMac));
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mView.showProgressIndicator(false);
            mView.dismissDisconnectDialog();

            if(result == 0) {
                getPairedDevices();
                mView.showDeviceList();
            } else {
                mLog.info("unpairDevice failed, result = " + result);
            }
        }
    }

    private class LinkFitbitDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions here are exactly the ones added to the filter in
            // registerLinkFitbitDeviceReceiver.
            if (intent.getAction().equals("com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE")) {
                linkFitbitDevice();
            } else if (intent.getAction().equals("com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_FAILED")) {
                linkFitbitDeviceFailed();
            } else if (intent.getAction().equals("com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_LINKED")) {
                // Posts to the main looper so that the list refresh and dialog dismissal touch the
                // view on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getPairedDevices();
                        mView.dismissFibitProgressDialog();
                    }
                });
            }
        }
    }

    /**
     * Builds the receiver and its filter only once; a second call while it is registered does
     * nothing.
     */
    private void registerLinkFitbitDeviceReceiver() {
        if(mLinkFitbitDeviceReceiver == null) {
            mLinkFitbitDeviceReceiver = new LinkFitbitDeviceReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE");
            intentFilter.addAction("com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_FAILED");
            intentFilter.addAction("com.galdador.abeing_gateway.ACTION_LINK_FITBIT_DEVICE_LINKED");
            Utils.registerAppReceiver(mContext, mLinkFitbitDeviceReceiver, intentFilter);
        }
    }

    private void unregisterLinkFitbitDeviceReceiver() {
        if(mLinkFitbitDeviceReceiver != null) {
            // Unregisters through mContext directly, then clears the field so a later listen call
            // can register again.
            mContext.unregisterReceiver(mLinkFitbitDeviceReceiver);
            mLinkFitbitDeviceReceiver = null;
        }
    }

    /**
     * Runs its work on a new thread: it reads the cached user, builds a linked Fitbit record whose
     * MAC comes from the "serialNum" preference, inserts it, starts the data fetch and then
     * refreshes the view on the main looper.
     */
    private void linkFitbitDevice() {
        mLog.info("linkFitbitDevice");

        new Thread(new Runnable() {
            @Override
            public void run() {

                AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

                Device fitbitDevice = new Device();
                fitbitDevice.userBeingId = userInfo.userBeingId;
                fitbitDevice.deviceMac = sharedPreferences.getString("serialNum", "");
                fitbitDevice.deviceName = mContext.getString(R.string.dev_name_fitbit_chargehr);
                fitbitDevice.deviceStatus = Device.DEVICE_LINKED;
                // The value returned by insertDevice is used only in the log line at the end.
                long count = mDeviceRepository.insertDevice(fitbitDevice);

                // start to fetch Fitbit data immediately after the Fitbit device is linked
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Utils.enableBackgroundSync(mContext)) {
                    mContext.startForegroundService(new Intent("com.galdador.abeing_gateway.action.ACTION_FETCH_DATA").setClass(mContext, DiscoverModeService.class));
                } else {
                    mContext.startService(new Intent("com.galdador.abeing_gateway.action.ACTION_FETCH_DATA").setClass(mContext, DiscoverModeService.class));
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getPairedDevices();
                        mView.dismissFibitProgressDialog();
                    }
                });

                mLog.info("Link Fitbit result " + count + " , " + fitbitDevice.deviceName + " && " + fitbitDevice.deviceMac);
            }
        }).start();

    }

    private void linkFitbitDeviceFailed() {
        mLog.info("linkFitbitDeviceFailed");

        mFitbitDataManager.deleteLoginInfo();

        // Only the view work is posted through mHandler; deleteLoginInfo above runs on the thread
        // that delivered the broadcast.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getPairedDevices();
                mView.dismissFibitProgressDialog();
            }
        });

        mLog.info("Link Fitbit failed ");
    }
}
