package com.galdador.abeing_gateway.devicesetup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galdador.abeing_gateway.DiscoverModeService;
import com.galdador.abeing_gateway.data.DeviceRepository;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.OnPairBleDeviceListener;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the meters of the chosen kind that are not linked yet, pairs the one the user picks, and
 * links it: a paired meter is stored as a device of the signed-in user. A scan that finds none
 * within SCAN_PERIOD shows the empty screen.
 */
public class DeviceSetupPresenter implements DeviceSetupContract.ActionListener {
    private static final long SCAN_PERIOD = 15 * 1000;

    private Context mContext;
    private DeviceSetupContract.View mView;
    private BluetoothAdapter mBluetoothAdapter;
    private DeviceRepository mDeviceRepository;
    private BTUtilsHelper mBTUtilsHelper;
    /**
     * The Bluetooth name (or its prefix) of the kind of meter being set up; empty takes any
     * supported meter.
     */
    private String mBtName;
    private String mDeviceName;
    private BluetoothDevice mPairingDevice;
    private boolean mScanning = false;
    private BroadcastReceiver mBluetoothReceiver;
    private final ArrayList<BluetoothDevice> mFoundDevices = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Logger mLog = LoggerFactory.getLogger(DeviceSetupPresenter.class);

    public DeviceSetupPresenter(Context context, DeviceSetupContract.View view, BluetoothAdapter bluetoothAdapter,
                                DeviceRepository deviceRepository, BTUtilsHelper btUtilsHelper, String btName) {
        mContext = context;
        mView = view;
        mBluetoothAdapter = bluetoothAdapter;
        mDeviceRepository = deviceRepository;
        mBTUtilsHelper = btUtilsHelper;
        mBtName = btName == null ? "" : btName;
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onDeviceFound(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            mLog.error("scan failed: " + errorCode);
            mScanning = false;
            mHandler.removeCallbacks(mScanTimeout);
            mView.showDeviceEmptyFragment();
        }
    };

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            if (mFoundDevices.isEmpty()) {
                stopScan();
                mView.showDeviceEmptyFragment();
            }
        }
    };

    private final OnPairBleDeviceListener mOnPairListener = new OnPairBleDeviceListener() {
        @Override
        public void onResult(boolean result) {
            mLog.info("pair result " + result);
            final BluetoothDevice device = mPairingDevice;
            if (!result || device == null) {
                mView.showPairFailDialog();
                return;
            }
            // Stored off the main thread, as the other presenters link a device.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Device linked = new Device(TextUtils.isEmpty(mDeviceName)
                            ? mBTUtilsHelper.getDeviceName(mContext, device.getName()) : mDeviceName,
                            device.getAddress());
                    linked.userBeingId = new AopIotBeingManagementApiImpl(mContext).aopIotCacheGetUserInfo().userBeingId;
                    linked.deviceStatus = Device.DEVICE_LINKED;
                    mDeviceRepository.insertDevice(linked);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.showPairComplete();
                        }
                    });
                }
            }).start();
        }
    };

    @Override
    public void startScan(ScanSettings settings) {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            mView.showBluetoothSetting();
            return;
        }
        if (mScanning) {
            return;
        }
        BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            mView.showBluetoothSetting();
            return;
        }
        mLog.info("startScan for " + mBtName);
        mScanning = true;
        scanner.startScan(null, settings, mScanCallback);
        mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
    }

    @Override
    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        }
    }

    /**
     * A meter is listed once, when its name is of the kind being set up and it is not linked yet.
     */
    private void onDeviceFound(BluetoothDevice device) {
        String name = device.getName();
        if (name == null || TextUtils.isEmpty(mBTUtilsHelper.getDeviceName(mContext, name))
                || !name.contains(mBtName) || mFoundDevices.contains(device)
                || mBTUtilsHelper.isInPairedBleDevice(mContext, device.getAddress())) {
            return;
        }
        mLog.info("found " + name + " " + device.getAddress());
        mFoundDevices.add(device);
        mView.showDeviceFoundFragment(mFoundDevices);
    }

    @Override
    public void pairDevice(BluetoothDevice bleDevice) {
        mPairingDevice = bleDevice;
        mBTUtilsHelper.pairDevice(mContext, bleDevice, mOnPairListener);
        // A Synonor scale (mode 3) is linked by the service, which reports back on
        // "link.synonor.result".
        if (mBTUtilsHelper.getBleMode(bleDevice.getName()) == 3) {
            mContext.sendBroadcast(new Intent(DiscoverModeService.DEVICE_SYNONOR_LINK));
        }
    }

    @Override
    public void pairDevice(BluetoothDevice bleDevice, String pinCode) {
        mPairingDevice = bleDevice;
        mBTUtilsHelper.pairDevice(mContext, bleDevice, mOnPairListener);
        // The GT-1830 (mode 4) is linked by the service with the PIN, and it reports back on
        // "link.gt1830.result".
        mContext.sendBroadcast(new Intent(DiscoverModeService.DEVICE_GBLACK_LINK)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bleDevice)
                .putExtra("extra_gblack_pincode", pinCode));
    }

    @Override
    public void setDeviceName(String name) {
        mDeviceName = name;
    }

    @Override
    public void listenBluetoothReceiver(boolean listen) {
        if (listen && mBluetoothReceiver == null) {
            mBluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                        stopScan();
                        mView.showBluetoothSetting();
                    }
                }
            };
            mContext.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } else if (!listen && mBluetoothReceiver != null) {
            mContext.unregisterReceiver(mBluetoothReceiver);
            mBluetoothReceiver = null;
        }
    }
}
