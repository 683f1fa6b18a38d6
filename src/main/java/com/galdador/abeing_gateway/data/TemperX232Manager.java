/*
 * Polls a USB serial temperature/humidity sensor, identified by a fixed vendor and product id, and
 * stores its readings. The constructor registers a USB broadcast receiver and scans attached
 * devices. Once the sensor is present and permitted, it registers a Device record and starts a
 * Handler-driven cycle. Each cycle runs on a fresh worker thread: it drains the port, writes the
 * read command, parses one or two reply lines into Temper and Rh records, stores them through
 * HistoryRepository and starts DataSyncService. The cycle then reposts itself until onDestroy sets
 * mDestroyed.
 */
package com.galdador.abeing_gateway.data;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.text.TextUtils;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;
import com.galdador.aopiot.sdk.impl.AopIotBeingManagementApiImpl;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one sensor at a time; the vendor/product id pair is the only test used to recognise it in
 * the scan, the receiver and both port steps.
 */
public class TemperX232Manager {
    private static final int ARRAY_INDEX_TEMPER = 0;
    private static final int ARRAY_INDEX_RH = 1;
    private static final String DATA_SEPARATE_MARK = ",";
    /**
     * Milliseconds allowed for each write and read on the serial port.
     */
    private static final int PORT_TIMEOUT = 1000;
    /**
     * 60 * 15 * 1000 = 900000 ms, so a new cycle is posted fifteen minutes after the previous
     * worker finishes, not fifteen minutes after it started.
     */
    private static final int OPERATION_PERIOD = 60 * 15 * 1000;
    private static final String ACTION_USB_PERMISSION = "com.galdador.abeing_gateway.USB_PERMISSION";
    private static final int VENDOR_ID = 6790;
    private static final int PRODUCT_ID = 21795;
    /**
     * Both prefixes are 11 characters long, which is why the parsers start their substrings at
     * index 11.
     */
    private static final String TEMPER_TYPE_INNER = "Temp-Inner:";
    private static final String TEMPER_TYPE_OUTER = "Temp-Outer:";
    public static final String NAME_TEMPER_X232 = "Temp/Humidity TEMPerX232";

    private UsbManager mUsbManager;
    private UsbDevice mDevice;
    private UsbSerialDriver mDriver;
    private Context mContext;
    private PendingIntent mPermissionIntent;
    /**
     * Bound to the Looper of the thread that builds this object, so the manager must be created on
     * a thread that has one; the worker threads post back through it.
     */
    private Handler mHandler = new Handler();
    private AopIotBeingManagementApi.UserInfo mUserInfo;
    /**
     * Refilled on each sendCmd call and handed to the repository as a batch.
     */
    private ArrayList<Temper> mTempers = new ArrayList<>();
    private ArrayList<Rh> mRhs = new ArrayList<>();
    /**
     * Sent as UTF-8 bytes by sendCmd; set to "ReadTemp" whenever polling starts.
     */
    private String mCommand = "";
    private DeviceRepository mDeviceRepository;
    private HistoryRepository mHistoryRepository;
    private Logger mLog = LoggerFactory.getLogger(TemperX232Manager.class);
    /**
     * Vendor id and product id concatenated as decimal text, e.g. 6790 and 21795 give "679021795";
     * cleared to "" on detach.
     */
    private String mAddress;
    private volatile boolean mDestroyed;
    /**
     * Set on the Handler thread before a worker starts and cleared by that worker after it has
     * posted the next cycle.
     */
    private volatile boolean mWorkerRunning;


    /**
     * The receiver is registered before initial() so that the permission result requested there is
     * delivered to it.
     */
    public TemperX232Manager(Context context) {
        mContext = context;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        mDeviceRepository = new DeviceRepositoryImpl(mContext);
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
        mUserInfo = new AopIotBeingManagementApiImpl(mContext).aopIotCacheGetUserInfo();
        registerReceiver();
        initial();
    }

    /**
     * Must be called once: a second unregisterReceiver call for the same receiver throws
     * IllegalArgumentException.
     */
    public void onDestroy() {
        mLog.debug("onDestroy");
        // Unregistering the receiver and removing the callback stops both new USB events and
        // further polling; a worker thread already running still finishes, and no later cycle runs.
        mDestroyed = true;
        mContext.unregisterReceiver(mUsbReceiver);
        mHandler.removeCallbacks(mGetDataRunnable);
        mDevice = null;
        mUserInfo = null;
        mDeviceRepository = null;
        mHistoryRepository = null;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_USB_PERMISSION);
        Utils.registerAppReceiver(mContext, mUsbReceiver, filter);
    }

    /**
     * If several attached devices match, the last one found by the loop is kept. Without
     * permission it only asks for it and returns, and polling then starts from the receiver once
     * permission is granted.
     */
    private void initial() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (String deviceMac : deviceList.keySet()) {
            if (deviceList.get(deviceMac).getVendorId() == VENDOR_ID &&
                    deviceList.get(deviceMac).getProductId() == PRODUCT_ID) {
                mLog.debug("get X232 device");
                mDevice = deviceList.get(deviceMac);
            }
        }
        if (mDevice != null) {
            if (!mUsbManager.hasPermission(mDevice)) {
                mPermissionIntent = PendingIntent.getBroadcast(mContext, 0,
                        new Intent(ACTION_USB_PERMISSION), 0);
                mUsbManager.requestPermission(mDevice, mPermissionIntent);
            } else {
                // Record lookup is by name only, so an existing record keeps whatever address it
                // was stored with.
                mAddress = String.valueOf(mDevice.getVendorId()) + String.valueOf(mDevice.getProductId());
                if (mDeviceRepository.getDeviceByName(NAME_TEMPER_X232) == null) {
                    Device device = new Device();
                    device.setDeviceName(NAME_TEMPER_X232);
                    device.setDeviceMac(mAddress);
                    mDeviceRepository.insertDevice(device);
                }
                pollingData();
            }
        } else {
            mLog.debug("No devices");
        }
    }

    private void pollingData() {
        mLog.debug("start polling data");
        mCommand = "ReadTemp";
        // Removing pending callbacks first, and leaving a running worker to schedule the next cycle,
        // keeps only one polling chain alive when initial() runs again on attach or permission grant.
        if (mWorkerRunning) {
            return;
        }
        mHandler.removeCallbacks(mGetDataRunnable);
        mHandler.post(mGetDataRunnable);
    }

    /**
     * Attach runs the full scan again, permission grant starts polling and records the device, and
     * detach stops pending polls and deletes the record.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ACTION_USB_PERMISSION:
                    synchronized (this) {
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            // Polling is posted before mDevice and mAddress are set below; the
                            // first cycle runs later through the Handler.
                            pollingData();
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (device != null) {
                                mLog.debug("onReceive device vendor id = : " + device.getVendorId() + " product id = " + device.getProductId());
                                if (device.getVendorId() == VENDOR_ID &&
                                        device.getProductId() == PRODUCT_ID) {
                                    mDevice = device;
                                    mAddress = String.valueOf(mDevice.getVendorId()) + String.valueOf(mDevice.getProductId());
                                    if (mDeviceRepository.getDeviceByName(NAME_TEMPER_X232) == null) {
                                        Device rawDevice = new Device();
                                        rawDevice.setDeviceName(NAME_TEMPER_X232);
                                        rawDevice.setDeviceMac(mAddress);
                                        mDeviceRepository.insertDevice(rawDevice);
                                    }
                                }
                            }
                        } else {
                            mLog.debug("permission denied for device ");
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    mLog.debug("ACTION_USB_DEVICE_ATTACHED");
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        if (device.getVendorId() == VENDOR_ID &&
                                device.getProductId() == PRODUCT_ID) {
                            mLog.debug("ACTION_USB_DEVICE_ATTACHED get TemperX232");
                            initial();
                        }
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    mLog.debug("ACTION_USB_DEVICE_DETACHED");
                    // Reuses the local declared in the attach case; Java switch cases share one
                    // scope.
                    device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        if (device.getVendorId() == VENDOR_ID &&
                                device.getProductId() == PRODUCT_ID) {
                            mLog.debug("ACTION_USB_DEVICE_DETACHED TemperX232 removed");
                            // A worker already running still posts its next cycle; that cycle then
                            // finds no matching driver and only logs.
                            mHandler.removeCallbacks(mGetDataRunnable);
                            Device rawDevice = mDeviceRepository.getDeviceByName(NAME_TEMPER_X232);
                            if (rawDevice != null) {
                                mDeviceRepository.deleteDevice(rawDevice);
                            }
                            mAddress = "";
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the Handler's thread and moves all USB I/O onto a new Thread each cycle, so blocking
     * reads and the sleep in insertAndUpload never hold the Handler's thread.
     */
    private Runnable mGetDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDestroyed) {
                return;
            }
            mWorkerRunning = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mLog.debug("mGetDataRunnable");
                    try {
                        // Any exception thrown by the parsers, the repositories or a null field
                        // lands in these catches, so one failed cycle does not stop the chain.
                        readData();
                        sendCmd();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        mLog.error("keep getting data SecurityException = " + e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        mLog.error("keep getting data exception = " + e1.getMessage());
                    }
                    //schedule the next polling
                    if (!mDestroyed) {
                        // Posted before mWorkerRunning is cleared, so a pollingData call during
                        // this window returns early instead of starting a second chain.
                        mHandler.postDelayed(mGetDataRunnable, OPERATION_PERIOD);
                    }
                    mWorkerRunning = false;
                }
            }.start();
        }
    };

    /**
     * Opens the port, reads up to 64 bytes and closes it again. The bytes are not kept, so this
     * step only consumes whatever is already waiting before sendCmd writes its command.
     */
    private void readData() {
        final List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
        if (availableDrivers.isEmpty()) {
            mLog.debug("availableDrivers is empty");
            return;
        }
        // Find the TEMPerX232 driver
        mDriver = null;
        for (final UsbSerialDriver driver : availableDrivers) {
            UsbDevice device = driver.getDevice();
            int productId = device.getProductId();
            int vendorId = device.getVendorId();
            if (productId == PRODUCT_ID && vendorId == VENDOR_ID) {
                mDriver = driver;
                break;
            }
        }
        if (mDriver == null) {
            mLog.debug("can't find x232");
            return;
        }
        // Only a driver matched in this cycle is used below.
        UsbDeviceConnection connection = mUsbManager.openDevice(mDriver.getDevice());
        if (connection == null) {
            mLog.debug("connection == null");
            return;
        }
        // Use port 0
        UsbSerialPort port = mDriver.getPorts().get(0);
        try {
            port.open(connection);
            byte[] buffer = new byte[64];
            port.read(buffer, PORT_TIMEOUT);
        } catch (Exception e) {
            mLog.debug("read data exception " + e.getMessage());
        } finally {
            try {
                port.close();
            } catch (Exception e) {
                e.printStackTrace();
                mLog.debug("close port exception " + e.getMessage());
            }
        }
    }

    /**
     * Writes mCommand and reads up to 64 bytes as one reply line. A line with the outer prefix is
     * followed by a second read for the inner line. Parsed records go to insertAndUpload, and
     * every path closes the port in finally.
     */
    private void sendCmd() {
        mLog.debug("sendCmd: " + mCommand);
        // Cleared before the device checks, so an early return leaves both lists empty rather than
        // holding the last cycle's records.
        mTempers.clear();
        mRhs.clear();
        // Find all available drivers from attached devices.
        final List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
        if (availableDrivers.isEmpty()) {
            mLog.debug("AvailableDrivers is empty");
            return;
        }
        // Find the TEMPerX232 driver
        mDriver = null;
        for (final UsbSerialDriver driver : availableDrivers) {
            UsbDevice device = driver.getDevice();
            int productId = device.getProductId();
            int vendorId = device.getVendorId();
            mLog.debug("Available driver device product id = " + productId + " vendor id = " + vendorId);
            if (productId == PRODUCT_ID && vendorId == VENDOR_ID) {
                mDriver = driver;
                break;
            }
        }
        if (mDriver == null) {
            mLog.debug("can't find x232");
            return;
        }
        UsbDeviceConnection connection = mUsbManager.openDevice(mDriver.getDevice());
        if (connection == null) {
            mLog.debug("connection == null");
            return;
        }
        // Use port 0
        UsbSerialPort port = mDriver.getPorts().get(0);
        try {
            port.open(connection);
            byte[] writeBytes = mCommand.getBytes(StandardCharsets.UTF_8);
            int writeSize = port.write(writeBytes, PORT_TIMEOUT);
            mLog.debug("Write " + writeSize + " bytes.");
            byte[] buffer = new byte[64];
            int numBytesRead = port.read(buffer, PORT_TIMEOUT);
            // Built from all 64 buffer bytes whatever numBytesRead is, so the string is never
            // empty. Whether records are made depends only on the prefix checks below.
            String str = new String(buffer, StandardCharsets.US_ASCII);
            mLog.debug("read " + numBytesRead + " bytes. str = " + str);
            if (!TextUtils.isEmpty(str)) {
                boolean skipTemper = false; //for the case "Temp-Inner and Rh"
                // With only the inner line, one Temper and one Rh are produced. With an outer line
                // first, the outer Temper is kept and the second line adds only its Rh. A line
                // with neither prefix still reaches insertAndUpload with empty lists.
                if (str.contains(TEMPER_TYPE_INNER)) {//only inner data
                    parseInnerTemp(str, skipTemper);
                } else if (str.contains(TEMPER_TYPE_OUTER)) {//inner and outer
                    parseOuterTemp(str);
                    skipTemper = true;
                    // Reuses the same buffer, so the second line overwrites the first from byte 0
                    // onward.
                    numBytesRead = port.read(buffer, PORT_TIMEOUT);
                    str = new String(buffer, StandardCharsets.US_ASCII);
                    mLog.debug("read 2nd line :" + numBytesRead + " bytes. str = " + str);
                    parseInnerTemp(str, skipTemper);
                }
                // Skipped if any parser threw, since the exception jumps straight to the catch
                // below.
                insertAndUpload();
            }
        } catch (Exception e) {
            mLog.debug("read data exception " + e.getMessage());
        } finally {
            try {
                port.close();
            } catch (Exception e) {
                e.printStackTrace();
                mLog.debug("close port exception " + e.getMessage());
            }
        }
    }

    // Temperature value is taken from characters 11-15 of the "Temp-Outer:" line
    private void parseOuterTemp(String result) {
        // Unlike parseInnerTemp, the record address is rebuilt from mDevice rather than read from
        // mAddress; both yield the same concatenated ids while the device is attached.
        mLog.debug("parseOuterTemp result = " + result);
        // For a line beginning "Temp-Outer:21.4" the four characters after the 11-character prefix
        // are "21.4". Text that is not a number throws NumberFormatException, and a line shorter
        // than 15 characters throws StringIndexOutOfBoundsException.
        String mTemper = result.substring(11, 15);
        double convertedTemper = Double.valueOf(mTemper);
        convertedTemper = convertWithFormula(convertedTemper);
        mLog.debug("parseOuterTemp convertedTemper: " + convertedTemper);
        Temper temper = new Temper(
                mUserInfo.userBeingId,
                new Date(),
                convertedTemper,
                "TEMPerX232",
                String.valueOf(mDevice.getVendorId()) + String.valueOf(mDevice.getProductId()),
                0);
        mTempers.add(temper);
    }

    // Line format: temperature and humidity separated by a comma
    private void parseInnerTemp(String result, boolean skipTemper) {
        double mTemper;
        mLog.debug("parseInnerTemp result = " + result);
        // Without a comma nothing is recorded, not even the temperature.
        if (result.contains(DATA_SEPARATE_MARK)) {
            // String.split drops trailing empty strings, so a line ending in its only comma yields
            // one element and reading the humidity index then throws.
            String[] s = result.split(DATA_SEPARATE_MARK);
            if (!skipTemper) {
                // Same fixed window as parseOuterTemp, measured from the start of the text before
                // the first comma; e.g. "Temp-Inner:23.5" gives 23.5.
                mTemper = Double.valueOf(s[ARRAY_INDEX_TEMPER].substring(11, 15));
                mTemper = convertWithFormula(mTemper);
                mLog.debug("parseInnerTemp convertedTemper: " + mTemper);
                Temper temper = new Temper(
                        mUserInfo.userBeingId,
                        new Date(),
                        mTemper,
                        "TEMPerX232",
                        mAddress,
                        0);
                mTempers.add(temper);
            }
            // Takes the first four characters after the comma, e.g. "45.2..." gives 45.2. Humidity
            // gets no formula correction, unlike temperature.
            double mRh = Double.valueOf(s[ARRAY_INDEX_RH].substring(0, 4));

            Rh rh = new Rh(
                    mUserInfo.userBeingId,
                    new Date(),
                    mRh,
                    "TEMPerX232",
                    mAddress,
                    0);
            mRhs.add(rh);
        } else {
            mLog.error("unknown inner data");
        }
    }

    /**
     * Runs on the worker thread, so the sleep below delays only that thread before the sync
     * service is started.
     */
    private void insertAndUpload() {
        mLog.debug("insertAndUpload temper size = " + mTempers.size() + " rh size = " + mRhs.size());
        // Empty lists are passed through as they are; no size check is made here.
        mHistoryRepository.insertTemper(mTempers);
        mHistoryRepository.insertRh(mRhs);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt is only printed, and the service is still started.
            e.printStackTrace();
        }
        Intent intent = new Intent(mContext, DataSyncService.class);
        mContext.startService(intent);
    }

    //Linear correction Y = 0.95X - 1.01, rounded to one decimal
    private double convertWithFormula(double before) {

        // Example: 25.0 gives 23.75 - 1.01 = 22.74, which formats to "22.7"; 20.0 gives 17.99,
        // which formats to "18" and parses back as 18.0.
        double after = 0.95 * before - 1.01;
        // DecimalFormat uses root-locale symbols, so the decimal separator is always a dot and the
        // formatted text can be parsed back by Double.valueOf.
        DecimalFormat df = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // DecimalFormat rounds half-even by default, and the pattern drops a trailing zero
        // fraction digit.
        return Double.valueOf(df.format(after));
    }
}
