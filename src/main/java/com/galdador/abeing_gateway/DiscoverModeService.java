/*
 * Runs as a started Android service that keeps linked Bluetooth health devices connected. It runs
 * a BLE scan and checks scan results, bonded devices, and ACL and bond broadcasts against the
 * linked-device list from DeviceRepository, then builds at most one connector in each connector
 * field. Commands arrive in two ways: as start intents handled in onStartCommand, and as
 * broadcasts handled by mReceiver. Both lead into connectDevice, disconnectDevice,
 * disconnectAllDevices, startScanDevice and stopScanDevice. The connector fields are the shared
 * state: connectDevice fills an empty field, and the disconnect paths and
 * mOnBleDeviceAccessListener clear it so the next match can build a fresh connector. onCreate must
 * run first, because it creates the adapter handle, the repository, the receiver registration and
 * mSynonorConnectorImpl, which later code uses without null checks.
 */
package com.galdador.abeing_gateway;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.galdador.abeing_gateway.ble.FitbitDataManager;
import com.galdador.abeing_gateway.ble.connector.ANDConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.AccuChekConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.BionimeConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.BleDeviceConnector;
import com.galdador.abeing_gateway.ble.connector.ForaConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.GT1830ConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.MicroLifeConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.OmronBPMConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.OserioConnectorImpl;
import com.galdador.abeing_gateway.ble.connector.SynonorConnectorImpl;
import com.galdador.abeing_gateway.ble.datalistener.BleANDDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleAccuChekDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleBionimeDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleForaDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleGT1830DataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleMicroLifeDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleOmronDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleOserioDataListener;
import com.galdador.abeing_gateway.ble.datalistener.BleSynonorDataListener;
import com.galdador.abeing_gateway.ble.datalistener.OnBleDeviceAccessListener;
import com.galdador.abeing_gateway.data.DeviceRepository;
import com.galdador.abeing_gateway.data.DeviceRepositoryImpl;
import com.galdador.abeing_gateway.data.GoogleFitManager;
import com.galdador.abeing_gateway.data.TemperX232Manager;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.BTUtils;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.SynonorJobService;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverModeService extends Service {
    private final static String TAG = DiscoverModeService.class.getSimpleName();
    /**
     * What mHandler uses to carry a scanned BluetoothDevice from mScanCb to connectDevice.
     */
    private static final int MSG_SCAN_RESULT = 0;
    /**
     * Actions added in registerReceiver reach mReceiver as broadcasts. ACTION_DATABASE_CHANGED,
     * ACTION_GET_SYNONOR_MEASUREMENT, ACTION_TERMINATE, ACTION_KEEP_ALIVE and
     * ACTION_LOCATION_PERMISSION_GRANTED are read from the start intent in onStartCommand instead.
     */
    public static final String DEVICE_SYNONOR_LINK = "device.synonor.link";
    public static final String DEVICE_SYNONOR_UNLINK = "device.synonor.unlink";
    public static final String DEVICE_GBLACK_LINK = "device.gblack.link";
    public static final String ACTION_GET_SYNONOR_MEASUREMENT = "com.galdador.abeing_gateway.ACTION_GET_SYNONOR_MEASUREMENT";
    public static final String ACTION_DATABASE_CHANGED = "com.galdador.abeing_gateway.ACTION_DATABASE_CHANGED";
    public static final String ACTION_FUTURE_MEASUREMENT = "com.galdador.wellness.action.ACTION_FUTURE_MEASUREMENT";
    public static final String ACTION_KEEP_ALIVE = "com.galdador.wellness.action.ACTION_KEEP_ALIVE";
    public static final String ACTION_TERMINATE = "com.galdador.abeing_gateway.ACTION_TERMINATE";
    public static final String ACTION_LOCATION_PERMISSION_GRANTED = "com.galdador.abeing_gateway.ACTION_LOCATION_PERMISSION_GRANTED";
    public static final String ACTION_APP_FOREGROUND = "com.galdador.abeing_gateway.ACTION_APP_FOREGROUND";
    public static final String EXTRA_FIRST_CONNECT = "com.galdador.abeing_gateway.EXTRA_FIRST_CONNECT";
    public static final String ACTION_FIRST_CONNECTED = "com.galdador.abeing_gateway.ACTION_FIRST_CONNECTED";
    public static final String ACTION_AND_MEDICAL_LINK = "com.galdador.abeing_gateway.ACTION_AND_MEDICAL_LINK";
    public static final String ACTION_TEMPER_UNLINK = "com.galdador.abeing_gateway.ACTION_TEMPER_UNLINK";
    /**
     * Boolean extra read by the ACTION_APP_FOREGROUND broadcast; a missing extra counts as false.
     */
    public static final String EXTRA_FOREGROUND_STATE = "com.galdador.abeing_gateway.EXTRA_FOREGROUND_STATE";
    /**
     * Notification id passed to Utils.sendNotification for the measurement error notice.
     */
    private static final int MEASUEMENT_NOTIF_ID = 13;
    /**
     * Extra put on the launch intent of the measurement error notification, marking it as opened
     * from that notice.
     */
    private static final String KEY_MEASURE_ERROR = "MeasureErrorNotification";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from the moment startScan is issued until stopScanDevice, a Bluetooth-off broadcast or
     * a failed guard in startScanDevice clears it. While true, startScanDevice does not issue a
     * second startScan.
     */
    private boolean mScanning = false;
    private AopIotBeingManagementApi mBeingManager;
    private BluetoothManager mBluetoothManager;
    private DeviceRepository mDeviceRepository;
    /**
     * Set by the ACTION_FIRST_CONNECTED broadcast. The next ForaConnectorImpl or ANDConnectorImpl
     * built in connectDevice takes it, and then it is cleared, so only one connector receives
     * true.
     */
    private boolean mFirstConnectFlag = false;
    private static final String KEY_FROM_NOTIFICATION = "FromNotification";
    /**
     * One-shot flag set by keep-alive: the next scan result logs once to show the callback still
     * fires, then clears it.
     */
    private boolean mOpenLog = false;
    /**
     * Last value reported by ACTION_APP_FOREGROUND. With background sync off, scanning only starts
     * while this is true.
     */
    private boolean mIsForeground = false;
    public final static String SYNONOR_PAIR_CANCEL = "synonor.pair.cancel";
    public final static String LINK_SYNONOR_RESULT = "link.synonor.result";
    public final static String LINK_AND_MEDICAL_RESULT = "link.andmedical.result";
    public static final String LINK_GT1830_RESULT = "link.gt1830.result";

    /**
     * Cache of linked devices, loaded lazily by isLinkedDevice. Setting it to null forces a reload
     * from mDeviceRepository on the next lookup, which is done on database and bond changes.
     */
    private List<Device> mLinkedList = null;

    /**
     * Each connector field holds at most one live connector, and null means none, which lets
     * connectDevice build a new one. disconnectDevice, disconnectAllDevices and
     * mOnBleDeviceAccessListener set them back to null.
     */
    private OmronBPMConnectorImpl mOmronBPMConnectorImpl = null;
    private OserioConnectorImpl mOserioBodyFatConnectorImpl = null;
    private ForaConnectorImpl mForaConnectorImpl = null;
    /**
     * mFitbitDataMgr and mGoogleFitMgr are built lazily by the update methods that use them.
     */
    private FitbitDataManager mFitbitDataMgr = null;
    private GoogleFitManager mGoogleFitMgr = null;
    private SynonorConnectorImpl mSynonorConnectorImpl = null;
    private MicroLifeConnectorImpl mMicroLifeConnectorImpl = null;
    private BionimeConnectorImpl mBionimeConnectorImpl = null;
    /**
     * Created in onCreate unless Def.isShareDev() is true, or later in startScanDevice when a
     * paired device name matches. It is released on ACTION_TEMPER_UNLINK and in onDestroy.
     */
    private TemperX232Manager mTemperManager = null;
    private GT1830ConnectorImpl mGT1830ConnectorImpl = null;
    private ANDConnectorImpl mANDConnectorImpl = null;
    private AccuChekConnectorImpl mAccuChekConnectorImpl = null;

    private Logger mLog = LoggerFactory.getLogger(DiscoverModeService.class);

    /**
     * Only onScanResult is overridden. The scan record is null-checked because getScanRecord can
     * return null. The RSSI and record are passed along, but onScanCallback uses only the device.
     */
    private ScanCallback mScanCb = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (mOpenLog) {
                mLog.info("scanCallback is still alive: onScanResult = " + result.getDevice().getAddress());
                mOpenLog = false;
            }
            onScanCallback(result.getDevice(), result.getRssi(),
                    result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that creates the service, which is the
     * main thread. Scan results are therefore handed to connectDevice on that thread, the same
     * thread onStartCommand runs on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_RESULT:
                    // Messages with no device are dropped here; connectDevice also checks for
                    // null.
                    if (msg.obj != null) {
                        BluetoothDevice device = (BluetoothDevice) msg.obj;
                        connectDevice(device);
                    }
                    break;
            }
        }
    };

    /**
     * Shared by scheduleSynonorJob and cancelSynonorJob; the two must use the same id for the
     * cancel to reach the scheduled job.
     */
    private static final int SYNONOR_JOB_ID = 100012;

    @Override
    public void onCreate() {
        super.onCreate();
        // These are built before anything else because later code uses mBeingManager and
        // mDeviceRepository without null checks.
        mBeingManager = new AopIotBeingManagementApiImpl(this);
        mDeviceRepository = new DeviceRepositoryImpl(this);

        // Goes foreground with a notification only when background sync is enabled; otherwise it
        // just calls stopForeground.
        startForegroundNotification();
        // Keep-alive is enabled with this action string. ACTION_TERMINATE disables it with the
        // same string, so the two must stay equal.
        Utils.enableKeepAlive(getApplicationContext(), "com.galdador.abeing_gateway.ACTION_WAKE_UP_BT_SERVICE", true);

        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // The receiver is registered once here and unregistered in onDestroy; the two calls must
        // stay paired.
        registerReceiver();

        // The Synonor connector is always made here. onDestroy and the Synonor broadcast cases
        // call it without a null check, so it must exist before the receiver can deliver them.
        mSynonorConnectorImpl = new SynonorConnectorImpl(this, new BleSynonorDataListener(this, mBeingManager));

        // When Def.isShareDev() is true, neither the hourly job nor the temper manager is set up.
        // cancelSynonorJob still runs in onDestroy, and JobScheduler.cancel on an id that was
        // never scheduled does nothing.
        if (!Def.isShareDev()) {
            //schedule hourly synonor's bluetooth sync
            scheduleSynonorJob();
            mTemperManager = new TemperX232Manager(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent. Returning here leaves the scan
        // unstarted until another command or broadcast arrives.
        if (intent == null) {
            return START_STICKY;
        }
        // An intent without an action skips the switch but still refreshes the notification and
        // starts the scan below.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_DATABASE_CHANGED:
                    mLog.info("ACTION_DATABASE_CHANGED");
                    // Clearing the cache makes connectDevice re-read the repository. Each bonded
                    // device is re-checked, so a newly linked bonded device connects without being
                    // paired again.
                    mLinkedList = null;
                    for (BluetoothDevice d : BTUtils.getBondedDevices(mBluetoothAdapter)) {
                        connectDevice(d);
                    }
                    break;
                case ACTION_GET_SYNONOR_MEASUREMENT:
                    mLog.debug("ACTION_GET_SYNONOR_MEASUREMENT");
                    if (mSynonorConnectorImpl != null) {
                        mSynonorConnectorImpl.getSynonorData();
                    }
                    break;
                case ACTION_TERMINATE:
                    mLog.debug("ACTION_TERMINATE");
                    // Terminate turns off keep-alive, drops foreground and stops the service. It
                    // returns before the shared tail, so no scan is started; the scan is stopped
                    // later in onDestroy.
                    Utils.enableKeepAlive(getApplicationContext(), "com.galdador.abeing_gateway.ACTION_WAKE_UP_BT_SERVICE", false);
                    stopForeground(true);
                    stopSelf();
                    return START_STICKY;
                case ACTION_KEEP_ALIVE:
                    mLog.info("DiscoverModeService keepAlive");
                    // stopScanDevice clears mScanning and releases all connectors. The
                    // startScanDevice call at the end of this method then issues a fresh startScan
                    // and reconnects bonded devices, so keep-alive amounts to a full scan restart.
                    stopScanDevice();
                    mOpenLog = true;
                    break;
                case ACTION_LOCATION_PERMISSION_GRANTED:
                    // Same restart pattern: a running scan is stopped so the tail restarts it now
                    // that permission exists. If no scan was running, the tail starts one anyway.
                    if (mScanning) {
                        mLog.info("Permission granted restart scan");
                        stopScanDevice();
                    }
                    break;
                case "com.galdador.abeing_gateway.action.ACTION_FETCH_DEVICE":
                    mLog.info("Start command with ACTION_FETCH_DEVICE");
                    // Calls FetchUserData directly on this thread, with no login check, unlike
                    // updateFitbitInfo.
                    updateFitbitDeviceInfo();
                    break;
                case "com.galdador.abeing_gateway.action.ACTION_FETCH_DATA":
                    mLog.info("Start command with ACTION_FETCH_DATA");
                    // Fetch-data triggers a Synonor read, a Fitbit refresh on a new thread and a
                    // Google Fit step sync, in that order.
                    if (mSynonorConnectorImpl != null) {
                        mSynonorConnectorImpl.getSynonorData();
                    }
                    updateFitbitInfo();
                    updateGoogleFitInfo();
                    break;
                case "ACTION_BOOT_COMPLETED":
                    // Only logged; the shared tail below still starts the scan.
                    mLog.info("boot complete");
                    break;
                default:
                    mLog.debug("unknown action!!");
                    break;
            }

        }
        // Shared tail for every action except terminate. It re-evaluates the foreground
        // notification, since the background sync setting may have changed, and calls
        // startScanDevice. That call reconnects bonded devices and only starts the scan if none is
        // running.
        startForegroundNotification();
        startScanDevice();
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service works only as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: Synonor, then temper, then the receiver, then foreground, then scan and
        // connectors, then the job. mSynonorConnectorImpl is not null-checked because onCreate
        // always sets it.
        mSynonorConnectorImpl.deinitSynonor();
        mSynonorConnectorImpl = null;

        if (mTemperManager != null) {
            mTemperManager.onDestroy();
            mTemperManager = null;
        }

        // Unregistering first means no broadcast reaches mReceiver while the scan and connectors
        // are torn down below.
        unregisterReceiver();
        stopForeground(true);

        // When mScanning is true, this stops the scan and releases every connector through
        // disconnectAllDevices.
        stopScanDevice();
        cancelSynonorJob();
    }

    private void startForegroundNotification() {
        // Background sync enabled means run in the foreground with a minimal notification;
        // disabled means leave the foreground state.
        if (Utils.enableBackgroundSync(getApplicationContext())) {
            // Tapping opens this app's launch activity with KEY_FROM_NOTIFICATION set.
            // FLAG_UPDATE_CURRENT updates the extras on an existing PendingIntent with the same
            // request code 0.
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName())
                    .putExtra(KEY_FROM_NOTIFICATION, true);
            PendingIntent pi = PendingIntent
                    .getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap iconBitmap = null;
            // If decoding fails, the large icon stays null. The Oreo path passes null for it
            // anyway.
            try {
                iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The Oreo helper takes a NotificationManager importance and the older helper takes a
            // Notification priority; both are set to the minimum.
            Notification n = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? Utils.createNotificationOnOreo(this, getString(R.string.app_name), "",
                    R.drawable.ic_sys_48, null, pi, true, NotificationManager.IMPORTANCE_MIN)
                :
                    Utils.createNotification(this, getString(R.string.app_name), "",
                    R.drawable.ic_sys_48, iconBitmap, pi, true, Notification.PRIORITY_MIN);

            // The fixed id 1 means repeated calls update the same foreground notification rather
            // than adding new ones.
            startForeground(1, n);
        } else {
            stopForeground(true);
        }
    }


    private void startScanDevice() {
        // Guards run in order. If the app is in the background and background sync is off, nothing
        // happens and mScanning is left as it is.
        if (!mIsForeground && !Utils.enableBackgroundSync(getApplicationContext())) {
            mLog.info("skip scan due to app not in foreground");
            return;
        }
        // With the adapter not on, the service is marked as not scanning and every connector is
        // released.
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            mScanning = false;
            disconnectAllDevices();
            return;
        }
        // Both location permissions are required. Missing either one clears mScanning but leaves
        // the connectors untouched.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mLog.info("No location permission");
            mScanning = false;
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mLog.info("No fine location permission");
            mScanning = false;
            return;
        }
        List<Device> pairedDevices = BTUtils.getPairedDevices(this);
        for (Device d : pairedDevices) {
            // Substring match on the paired device name, skipped when Def.isShareDev() is true.
            // The manager is created only if none exists, so repeated scans do not make
            // duplicates.
            if (!Def.isShareDev() && d.deviceName.contains("Temp/Humidity TEMPerX232")) {
                mLog.debug("contains usb device");
                if (mTemperManager == null) {
                    mTemperManager = new TemperX232Manager(getApplicationContext());
                }
            }
        }
        mLog.info("startScanDevice");
        // Bonded devices are tried before the mScanning check, so every call reconnects linked
        // bonded devices even while a scan is running. connectDevice skips any connector field
        // that is already filled.
        List<BluetoothDevice> bondedDevices = BTUtils.getBondedDevices(mBluetoothAdapter);
        for (BluetoothDevice d : bondedDevices) {
            connectDevice(d);
        }
        if (mScanning) {
            mLog.info("Now is scanning...");
            return;
        }
        mScanning = true;
        // The scan mode is low latency when Def.isShareDev() is true, and low power otherwise.
        ScanSettings settings = Def.isShareDev() ? new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
                : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        // A single empty filter matches every advertisement. Narrowing happens later in
        // isLinkedDevice, by MAC address.
        List<ScanFilter> filters = Collections.singletonList(new ScanFilter.Builder().build());
        mBluetoothAdapter.getBluetoothLeScanner().startScan(filters, settings, mScanCb);
    }

    private void stopScanDevice() {
        // Acts only while mScanning is true, so a second call does nothing.
        if (mScanning) {
            // getBluetoothLeScanner returns null while Bluetooth is off. In that case only the
            // flag is cleared and the connectors are left as they are.
            if (mBluetoothAdapter.getBluetoothLeScanner() == null) {
                mLog.info("bluetooth state is off, stopScanning");
                mScanning = false;
                return;
            }
            // The flag is cleared and the connectors are destroyed before the state check, so they
            // are released even when the adapter is turning off. stopScan is issued only when the
            // adapter is on.
            mScanning = false;
            disconnectAllDevices();
            if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                return;
            }
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCb);
        }
    }

    private void onScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Every result for every nearby device is posted. Filtering by link and by type happens in
        // connectDevice on the handler's thread.
        Message m = mHandler.obtainMessage(MSG_SCAN_RESULT, device);
        mHandler.sendMessage(m);
    }

    private boolean isLinkedDevice(BluetoothDevice device) {
        // The list is loaded once and reused until something sets mLinkedList back to null.
        if (mLinkedList == null) {
            mLinkedList = mDeviceRepository.getDevices();
            mLog.info("isLinkedDevice = " + mLinkedList.size());
        }
        // Devices with no name are rejected even when their MAC is linked. The check comes after
        // the cache load, so the first call loads the list even for a nameless device.
        if (device.getName() == null) {
            return false;
        }
        // Linear scan using String.equals, which is case-sensitive. A stored MAC written in a
        // different letter case than getAddress returns never matches.
        for (Device d : mLinkedList) {
            if (d.deviceMac.equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    private void connectDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        if (!isLinkedDevice(device)) {
            return;
        }
        // The type code from BTUtils.getBleDeviceType picks the connector field. Codes with no
        // case below, such as 5 or 7, fall through and nothing connects.
        int type = BTUtils.getBleDeviceType(device);
        switch (type) {
            case 1:
                // Each branch builds and starts a connector only if its field is empty. For
                // example, two scan results for a linked type 1 device: the first builds
                // mOmronBPMConnectorImpl, and the second finds it non-null and breaks.
                // Constructors differ in argument order, so match each one when editing.
                if (mOmronBPMConnectorImpl == null) {
                    mOmronBPMConnectorImpl = new OmronBPMConnectorImpl(this, device, mOnBleDeviceAccessListener,
                            new BleOmronDataListener(this, device, mBeingManager));
                    mOmronBPMConnectorImpl.start();
                }
                break;
            case 2:
                if (mOserioBodyFatConnectorImpl == null) {
                    mLog.info("Oserio");
                    mOserioBodyFatConnectorImpl = new OserioConnectorImpl(this, device,
                            new BleOserioDataListener(this, device, mBeingManager), mOnBleDeviceAccessListener);
                    mOserioBodyFatConnectorImpl.start();
                }
                break;
            case 4:
                if (mForaConnectorImpl == null) {
                    mLog.info("Fora device connecting...");
                    mForaConnectorImpl = new ForaConnectorImpl(this, device, mOnBleDeviceAccessListener,
                            new BleForaDataListener(this, device, mBeingManager), mFirstConnectFlag);
                    mForaConnectorImpl.start();
                    if (mFirstConnectFlag) {
                        mFirstConnectFlag = false;
                    }
                }
                break;
            case 3:
                if (mMicroLifeConnectorImpl == null) {
                    mLog.info("MicroLifeBPG device");
                    mMicroLifeConnectorImpl = new MicroLifeConnectorImpl(this, device,
                            new BleMicroLifeDataListener(this, device, mBeingManager), mOnBleDeviceAccessListener);
                    mMicroLifeConnectorImpl.start();
                }
                break;
            case 6:
                if (mBionimeConnectorImpl == null) {
                    mLog.info("Bionime device");
                    mBionimeConnectorImpl = new BionimeConnectorImpl(this, device,
                            new BleBionimeDataListener(this, device, mBeingManager), mOnBleDeviceAccessListener);
                    mBionimeConnectorImpl.start();
                }
                break;
            case 8:
                if (mGT1830ConnectorImpl == null) {
                    mLog.info("GT1830 device");
                    mGT1830ConnectorImpl = new GT1830ConnectorImpl(this, device, mOnBleDeviceAccessListener,
                            new BleGT1830DataListener(this, device, mBeingManager));
                    mGT1830ConnectorImpl.start();
                }
                break;
            case 9:
            case 10:
            // Codes 9, 10 and 11 share the single mANDConnectorImpl field, so only one device
            // across these codes is connected at a time.
            case 11: //same with and medical products
                if (mANDConnectorImpl == null) {
                    mLog.info("connect " + device.getName() + " device");
                    mANDConnectorImpl = new ANDConnectorImpl(this, device, mOnBleDeviceAccessListener,
                            new BleANDDataListener(this, device, mBeingManager), mFirstConnectFlag);
                    mANDConnectorImpl.start();
                    if (mFirstConnectFlag) {
                        mFirstConnectFlag = false;
                    }
                }
                break;
            case 12:
            case 13:
                mLog.info("connect " + device.getName() + " device, mac " + device.getAddress());
                // Codes 12 and 13 share one field. Unlike the other branches, a device with a
                // different address replaces the existing connector, which is destroyed and
                // rebuilt, so the most recent device wins. The same address keeps the current
                // connector.
                if (mAccuChekConnectorImpl != null && !mAccuChekConnectorImpl.getDevice().getAddress().equals(device.getAddress())) {
                    mAccuChekConnectorImpl.onDestroy();
                    mAccuChekConnectorImpl = null;
                }
                if (mAccuChekConnectorImpl == null) {
                    // This is the only connector that also receives mBluetoothManager.
                    mAccuChekConnectorImpl = new AccuChekConnectorImpl(this, device, mBluetoothManager, mOnBleDeviceAccessListener,
                            new BleAccuChekDataListener(this, device, mBeingManager));
                    mAccuChekConnectorImpl.start();
                }
                break;
        }
    }

    /**
     * Mirrors connectDevice but goes by type code only. It does not check isLinkedDevice or
     * compare addresses, so it releases whichever connector holds that field.
     */
    private void disconnectDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        int type = BTUtils.getBleDeviceType(device);
        mLog.debug("type: " + type);
        switch (type) {
            case 1:
                if (mOmronBPMConnectorImpl != null) {
                    mOmronBPMConnectorImpl.onDestroy();
                    mOmronBPMConnectorImpl = null;
                }
                break;
            case 2:
                if (mOserioBodyFatConnectorImpl != null) {
                    mOserioBodyFatConnectorImpl.onDestroy();
                    mOserioBodyFatConnectorImpl = null;
                }
                break;
            case 4:
                if (mForaConnectorImpl != null) {
                    mForaConnectorImpl.onDestroy();
                    mForaConnectorImpl = null;
                }
                break;
            case 3:
                if (mMicroLifeConnectorImpl != null) {
                    mMicroLifeConnectorImpl.onDestroy();
                    mMicroLifeConnectorImpl = null;
                }
                break;
            case 6:
                if (mBionimeConnectorImpl != null) {
                    mBionimeConnectorImpl.onDestroy();
                    mBionimeConnectorImpl = null;
                }
                break;
            case 8:
                if (mGT1830ConnectorImpl != null) {
                    mLog.debug("disconnectDevice make mGT1830ConnectorImpl = null");
                    mGT1830ConnectorImpl.onDestroy();
                    mGT1830ConnectorImpl = null;
                }
                break;
            case 9:
            case 10:
            case 11:
                if (mANDConnectorImpl != null) {
                    mANDConnectorImpl.onDestroy();
                    mANDConnectorImpl = null;
                }
                break;
            case 12:
            case 13:
                if (mAccuChekConnectorImpl != null) {
                    mAccuChekConnectorImpl.onDestroy();
                    mAccuChekConnectorImpl = null;
                }
                break;
        }
    }

    /**
     * Releases every device connector field. mSynonorConnectorImpl and mTemperManager are not
     * touched here.
     */
    private void disconnectAllDevices() {
        if (mOmronBPMConnectorImpl != null) {
            mOmronBPMConnectorImpl.onDestroy();
            mOmronBPMConnectorImpl = null;
        }
        if (mForaConnectorImpl != null) {
            mForaConnectorImpl.onDestroy();
            mForaConnectorImpl = null;
        }
        if (mOserioBodyFatConnectorImpl != null) {
            mOserioBodyFatConnectorImpl.onDestroy();
            mOserioBodyFatConnectorImpl = null;
        }
        if (mMicroLifeConnectorImpl != null) {
            mMicroLifeConnectorImpl.onDestroy();
            mMicroLifeConnectorImpl = null;
        }
        if (mBionimeConnectorImpl != null) {
            mBionimeConnectorImpl.onDestroy();
            mBionimeConnectorImpl = null;
        }
        if (mGT1830ConnectorImpl != null) {
            mLog.debug("disconnectAllDevice make mGT1830ConnectorImpl = null");
            mGT1830ConnectorImpl.onDestroy();
            mGT1830ConnectorImpl = null;
        }
        if (mANDConnectorImpl != null) {
            mANDConnectorImpl.onDestroy();
            mANDConnectorImpl = null;
        }
        if (mAccuChekConnectorImpl != null) {
            mAccuChekConnectorImpl.onDestroy();
            mAccuChekConnectorImpl = null;
        }
    }

    private void updateFitbitDeviceInfo() {
        if (mFitbitDataMgr == null)
            mFitbitDataMgr = new FitbitDataManager(getApplicationContext());
        mFitbitDataMgr.FetchUserData();
    }

    /**
     * Returns early without logged-in credentials. Otherwise the token refresh, which returns an
     * HTTP status, and the data fetch run on a new thread rather than the main thread.
     */
    private void updateFitbitInfo() {
        if (mFitbitDataMgr == null) {
            mFitbitDataMgr = new FitbitDataManager(getApplicationContext());
        }
        if (!mFitbitDataMgr.isLogin()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // HTTP_OK (200) brackets the fetch with a syncing broadcast before it and an
                // up-to-date broadcast after it. Any other status, such as 401, deletes the stored
                // login and removes the linked device named by the dev_name_fitbit_chargehr
                // string.
                if (mFitbitDataMgr.refreshFitbitToken() == HttpURLConnection.HTTP_OK) {
                    mLog.info("send to Receiver ACTION SYNCING");
                    sendBroadcast(new Intent("com.galdador.abeing_gateway.action.ACTION_SYNCING"));
                    mFitbitDataMgr.FetchUserData();
                    mLog.info("send to Receiver ACTION UP TO DATE");
                    sendBroadcast(new Intent("com.galdador.abeing_gateway.action.ACTION_UP_TO_DATE"));
                } else {
                    mLog.info("Refresh token failed");
                    mFitbitDataMgr.deleteLoginInfo();
                    String chargehr = getString(R.string.dev_name_fitbit_chargehr);
                    Device d = mDeviceRepository.getDeviceByName(chargehr);
                    // getDeviceByName can return null when no such device is linked, and the
                    // delete is skipped in that case.
                    if (d != null) {
                        mDeviceRepository.deleteDevice(d);
                    }
                }
            }
        }.start();
    }

    private void updateGoogleFitInfo() {
        if (mGoogleFitMgr == null) {
            mGoogleFitMgr = new GoogleFitManager(getApplicationContext());
        }
        // Without Google Fit permission the step sync is skipped; the manager is still created and
        // kept.
        if (!mGoogleFitMgr.checkGoogleFitPermission()) {
            mLog.info("not connected to google fit");
            return;
        }
        mGoogleFitMgr.syncGoogleFitStep();

    }

    /**
     * Connectors report their end through this listener. The instanceof chain picks which field to
     * clear, so connectDevice can build a new connector on the next matching event. A connector of
     * any other class is ignored.
     */
    private OnBleDeviceAccessListener mOnBleDeviceAccessListener = new OnBleDeviceAccessListener() {
        @Override
        public void onDestroy(BleDeviceConnector connector) {
            if (connector instanceof OmronBPMConnectorImpl) {
                mLog.debug("Omron disconnected.");
                mOmronBPMConnectorImpl = null;
            } else if (connector instanceof ForaConnectorImpl) {
                mLog.debug("Fora disconnected.");
                mForaConnectorImpl = null;
            } else if (connector instanceof OserioConnectorImpl) {
                mLog.debug("Oserio disconnected.");
                mOserioBodyFatConnectorImpl = null;
            } else if (connector instanceof MicroLifeConnectorImpl) {
                mLog.debug("MicroLife disconnected.");
                mMicroLifeConnectorImpl = null;
            } else if (connector instanceof BionimeConnectorImpl) {
                mLog.debug("Bionime disconnected.");
                mBionimeConnectorImpl = null;
            } else if (connector instanceof GT1830ConnectorImpl) {
                mLog.debug("GT1830 disconnected.");
                mLog.debug("mOnBleDeviceAccessListener onDestroy make mGT1830ConnectorImpl = null");
                mGT1830ConnectorImpl = null;
            } else if (connector instanceof ANDConnectorImpl) {
                mLog.debug("A&D devices disconnected.");
                mANDConnectorImpl = null;
            } else if (connector instanceof AccuChekConnectorImpl) {
                mLog.debug("Accu-Chek device disconnected.");
                mAccuChekConnectorImpl = null;
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored before the switch.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC":
                    mLog.debug("ACTION_BACKGROUND_SYNC");
                    // The extra defaults to true when missing. startForegroundNotification
                    // re-checks Utils.enableBackgroundSync itself, so a true extra only leads to
                    // that re-check.
                    if (intent.getBooleanExtra("com.galdador.abeing_gateway.EXTRA_SYNC_STATE", true)) {
                        startForegroundNotification();
                    } else {
                        stopForeground(true);
                    }
                    break;
                case ACTION_TEMPER_UNLINK:
                    mLog.debug("ACTION_TEMPER_UNLINK");
                    if (mTemperManager != null) {
                        mTemperManager.onDestroy();
                        mTemperManager = null;
                    }
                    break;
                case ACTION_FIRST_CONNECTED:
                    mLog.debug("First connect to device, enable flag to set time");
                    // This only sets the flag; the next Fora or A&D connector built in
                    // connectDevice consumes it.
                    mFirstConnectFlag = true;
                    break;
                case ACTION_AND_MEDICAL_LINK:
                    // Always builds a new ANDConnectorImpl with first-connect true, replacing any
                    // existing one. It skips the isLinkedDevice check and ignores
                    // mFirstConnectFlag.
                    BluetoothDevice andMedicalDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    mLog.info("Link " + andMedicalDev.getName() + " device");
                    if (mANDConnectorImpl != null) {
                        mLog.info("restart ANDConnect");
                        mANDConnectorImpl.onDestroy();
                    }
                    mANDConnectorImpl = new ANDConnectorImpl(DiscoverModeService.this, andMedicalDev, mOnBleDeviceAccessListener,
                            new BleANDDataListener(DiscoverModeService.this, andMedicalDev, mBeingManager), true);
                    mANDConnectorImpl.start();
                    break;
                case "action_oserio_fail":
                    // Each failure extra defaults to false. For example, only extra_fail_mm set
                    // gives a message naming just that reading type.
                    boolean bfpFail = intent.getBooleanExtra("extra_fail_bfp", false);
                    boolean mmFail = intent.getBooleanExtra("extra_fail_mm", false);
                    boolean bwFail = intent.getBooleanExtra("extra_fail_bw", false);
                    sendMeasureErrorNotification(bfpFail, mmFail, bwFail);
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    // Found and ACL-connected devices go through connectDevice, so the same link
                    // and type checks apply.
                    BluetoothDevice found = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    connectDevice(found);
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice cdev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    connectDevice(cdev);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice disc = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // ACL disconnects release by type code through disconnectDevice, whether or
                    // not the device is linked.
                    disconnectDevice(disc);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // STATE_ON reconnects bonded devices and starts the scan, and STATE_OFF clears
                    // the flag and releases every connector. Intermediate states such as turning
                    // on or off are only logged.
                    int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                    Log.i(TAG, "ACTION_STATE_CHANGED, state: " + state);
                    if (state == BluetoothAdapter.STATE_ON) {
                        startScanDevice();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        mScanning = false;
                        disconnectAllDevices();
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    int oldBondState = intent.getExtras().getInt(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE);
                    int bondState = intent.getExtras().getInt(BluetoothDevice.EXTRA_BOND_STATE);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only these two bond transitions act. Any other change, such as a failed
                    // pairing going from bonding to none, only clears the cache below.
                    if (oldBondState == BluetoothDevice.BOND_BONDING
                            && bondState == BluetoothDevice.BOND_BONDED) {
                        //pair device
                        connectDevice(device);
                    } else if (oldBondState == BluetoothDevice.BOND_BONDED
                            && bondState == BluetoothDevice.BOND_NONE) {
                        //unpair device
                        disconnectDevice(device);
                    }
                    // The cache is cleared after the connect or disconnect above, so the next
                    // isLinkedDevice call re-reads the repository.
                    mLinkedList = null; //unlink or link case
                    break;
                case DEVICE_SYNONOR_LINK:
                    // The three Synonor actions call the connector created in onCreate directly,
                    // without a null check.
                    mSynonorConnectorImpl.linkSynonor();
                    break;
                case SYNONOR_PAIR_CANCEL:
                    mSynonorConnectorImpl.synonorPairCancel();
                    break;
                case DEVICE_SYNONOR_UNLINK:
                    mSynonorConnectorImpl.unLinkSynonor();
                    break;
                case ACTION_APP_FOREGROUND:
                    // A missing extra counts as background. With background sync on, the scan
                    // keeps running either way.
                    mIsForeground = intent.getBooleanExtra(EXTRA_FOREGROUND_STATE, false);
                    mLog.debug("ACTION_APP_FOREGROUND app foreground = " + mIsForeground);
                    //if enable background, do not stop scan
                    if (mIsForeground || Utils.enableBackgroundSync(getApplicationContext())) {
                        startScanDevice();
                    } else {
                        stopScanDevice();
                    }

                    break;
                case DEVICE_GBLACK_LINK:
                    // Builds a connector only when none exists, using the constructor that takes
                    // the pincode extra. While a connector is live, this request is ignored.
                    if (mGT1830ConnectorImpl == null) {
                        mLog.info("Link GBlack device");
                        BluetoothDevice gt1830dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        String pincode = intent.getStringExtra("extra_gblack_pincode");
                        mGT1830ConnectorImpl = new GT1830ConnectorImpl(DiscoverModeService.this, gt1830dev, mOnBleDeviceAccessListener,
                                pincode, new BleGT1830DataListener(DiscoverModeService.this, gt1830dev, mBeingManager));
                        mGT1830ConnectorImpl.start();
                    }
                    break;

            }
        }
    };

    private void sendMeasureErrorNotification(boolean bfp, boolean mm, boolean bw) {
        // Builds a comma-separated list of the failed reading types. Example: bfp false, mm true,
        // bw true gives the mm string, a comma, then the bw string. With all three false, the
        // ticker becomes a space followed by the content string.
        String errorType = "";
        if (bfp) {
            errorType = errorType + getString(R.string.readings_type_bfp);
        }
        if (mm) {
            if (errorType.isEmpty())
                errorType = errorType + getString(R.string.readings_type_mm);
            else
                errorType = errorType + ", " + getString(R.string.readings_type_mm);
        }
        if (bw) {
            if (errorType.isEmpty())
                errorType = errorType + getString(R.string.readings_type_bw);
            else
                errorType = errorType + ", " + getString(R.string.readings_type_bw);
        }
        String tickerContent = errorType + " " + getString(R.string.issue_measurement_error_content);

        Intent nextIntent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName())
                .putExtra(KEY_MEASURE_ERROR, true);
        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        PendingIntent measureErrorIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed MEASUEMENT_NOTIF_ID is passed for every error notice.
        Utils.sendNotification(getApplicationContext(), manager,
                getString(R.string.app_name),
                getString(R.string.issue_measurement_error_title),
                tickerContent,
                measureErrorIntent, MEASUEMENT_NOTIF_ID);
    }

    /**
     * Every case in mReceiver's switch has its action added here, 15 in all. A new case needs a
     * matching addAction or its broadcast never arrives.
     */
    private void registerReceiver() {
        mLog.info("registerReceiver");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(DEVICE_SYNONOR_LINK);
        intentFilter.addAction(DEVICE_SYNONOR_UNLINK);
        intentFilter.addAction(DEVICE_GBLACK_LINK);
        intentFilter.addAction(SYNONOR_PAIR_CANCEL);
        intentFilter.addAction(ACTION_FIRST_CONNECTED);
        intentFilter.addAction("action_oserio_fail");
        intentFilter.addAction(ACTION_TEMPER_UNLINK);
        intentFilter.addAction("com.galdador.abeing_gateway.ACTION_BACKGROUND_SYNC");
        intentFilter.addAction(ACTION_APP_FOREGROUND);
        intentFilter.addAction(ACTION_AND_MEDICAL_LINK);
        Utils.registerAppReceiver(this, mReceiver, intentFilter);
    }

    /**
     * This overload takes no arguments and calls the platform unregisterReceiver with mReceiver.
     * The platform call throws IllegalArgumentException for a receiver that is not registered, so
     * it must run only once after registerReceiver.
     */
    private void unregisterReceiver() {
        mLog.debug("unregisterReceiver");
        unregisterReceiver(mReceiver);
    }

    /**
     * The job runs hourly, needs any network and charging, and persists across reboots. Scheduling
     * with an existing id replaces that job, so each onCreate call does not stack duplicate jobs.
     */
    private void scheduleSynonorJob() {
        mLog.debug("scheduleSynonorJob");
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName name = new ComponentName(this, SynonorJobService.class);
        JobInfo jobInfo = new JobInfo.Builder(SYNONOR_JOB_ID, name)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(AlarmManager.INTERVAL_HOUR)
                .setRequiresCharging(true)
                .setRequiresDeviceIdle(false)
                .setPersisted(true)
                .build();
        jobScheduler.schedule(jobInfo);
    }

    private void cancelSynonorJob() {
        // Cancels by SYNONOR_JOB_ID; the persisted job stops recurring once this runs in
        // onDestroy.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(SYNONOR_JOB_ID);
    }
}
