/*
 * Pairs with a body-composition scale through the TNTBLEManager library and downloads its stored
 * measurements. linkSynonor runs a first pairing on a worker thread that has its own Looper and a
 * 60-second timeout. getSynonorData reconnects to a scale whose address and UUID were saved
 * earlier. Once connected, the manager listener attaches the peripheral listener, whose callbacks
 * chain these steps: read user info, write back profile-based user info, write the UUID (first
 * pairing only), read the record count, then fetch records one at a time. The records go to
 * BleSynonorDataListener, and the link is then closed. Pairing results go out as
 * "link.synonor.result" broadcasts, and the shared state lives in mSynonorSettings,
 * mSynonorPeripheral and mSynonorConnectHandler.
 */
package com.galdador.abeing_gateway.ble.connector;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galdador.abeing_gateway.ble.datalistener.BleSynonorDataListener;
import com.galdador.abeing_gateway.data.ProfileRepository;
import com.galdador.abeing_gateway.data.ProfileRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.device.Device;
import com.galdador.abeing_gateway.utils.SynonorErrorMessages;
import com.galdador.abeing_gateway.utils.SynonorSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import jp.co.synonor.comm.ble.TNTBLEManager;
import jp.co.synonor.comm.ble.TNTBLEPeripheral;
import jp.co.synonor.comm.ble.TNTDeviceInformation;
import jp.co.synonor.comm.ble.TNTMeasurementInformation;
import jp.co.synonor.comm.ble.TNTUserInformation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one TNTBLEManager and at most one current peripheral. Manager callbacks are delivered
 * through the Handler created in initSynonor, so they run on the Looper of the thread that built
 * this object.
 */
public class SynonorConnectorImpl {
    private static final String TAG = SynonorConnectorImpl.class.getSimpleName();
    private Logger mLog = LoggerFactory.getLogger(SynonorConnectorImpl.class);

    private Context mContext;
    private BleSynonorDataListener mdataListener;
    private ProfileRepository mProfileRepository;
    private Device mSynonorDeviceInfo;
    private SynonorSettings mSynonorSettings;
    private boolean isInit = false;
    private TNTBLEManager mSynonorBleMgr;
    private TNTBLEPeripheral mSynonorPeripheral;
    /**
     * Created fresh by every linkSynonor call; saveUUID writes it to the scale and to settings
     * during a first pairing.
     */
    private UUID mSynonorUUID;
    /**
     * Bound to the linkSynonor worker thread's Looper and non-null only while a pairing timeout is
     * pending. removeSynonorTimer uses it both to drop the timeout and to quit that Looper.
     */
    private Handler mSynonorConnectHandler;

    /**
     * Builds the repository and the BLE manager at once. Because initSynonor calls new Handler()
     * with no Looper argument, the calling thread must already have a Looper.
     */
    public SynonorConnectorImpl(Service context, BleSynonorDataListener dataListener) {
        mContext = context;
        mdataListener = dataListener;
        mProfileRepository = new ProfileRepositoryImpl(mContext);
        initSynonor();
    }

    /**
     * The null check makes repeated calls no-ops once the manager exists. The Handler passed here
     * is bound to the calling thread's Looper, and manager callbacks run there.
     */
    private void initSynonor() {
        if (mSynonorBleMgr == null) {
            mSynonorSettings = new SynonorSettings(mContext);
            mSynonorBleMgr = new TNTBLEManager(mContext);
            mSynonorBleMgr.setTNTBLEManagerListener(mTNTBLEMgrListener, new Handler());
        }
    }

    /**
     * The connection is cancelled before the manager is destroyed. The instance is not
     * reinitialised afterwards, because mSynonorBleMgr stays non-null.
     */
    public void deinitSynonor() {
        if (mSynonorBleMgr != null) {
            mSynonorBleMgr.cancelConnection();
            mSynonorBleMgr.destroy();
        }
    }

    /**
     * Starts a first pairing in the background, but only when the manager reports state 1. In any
     * other state it broadcasts a false result at once and makes no connection attempt.
     */
    public void linkSynonor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLog.info("linkSynonor");
                if (mSynonorBleMgr.getState() == 1) {
                    // The worker thread gets its own Looper so that the Handler created below can
                    // post the one-minute timeout. Looper.loop() then keeps this thread alive until
                    // removeSynonorTimer quits it.
                    Looper.prepare();
                    // Clearing the saved address and UUID first makes getPrevSavedUUID() return
                    // null in the callbacks. That null is how they know a first pairing is in
                    // progress, so onConnected broadcasts success and onUserInformationSaved goes
                    // on to saveUUID.
                    unLinkSynonor();
                    // A new UUID for this pairing. It reaches the scale only later, in saveUUID,
                    // after the user information has been saved.
                    mSynonorUUID = mSynonorBleMgr.createApplicationUUID();
                    mSynonorBleMgr.connect(0);
                    mSynonorConnectHandler = new Handler();
                    // If none of the connect callbacks clear this timer within 60 s,
                    // synonorConnectRunnable cancels the connection and reports failure.
                    mSynonorConnectHandler.postDelayed(synonorConnectRunnable, 60 * 1000);
                    mLog.info("synonor Connecting");
                    Looper.loop();
                } else {
                    // Failure path when the manager is not in state 1; the extra is false and no
                    // timer is posted.
                    Intent intent = new Intent("link.synonor.result");
                    intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", false);
                    intent.setAction("link.synonor.result");
                    mContext.sendBroadcast(intent);
                    mLog.info("mSynonorBleMgr.getState(): " + mSynonorBleMgr.getState());
                }
            }
        }).start();
    }

    /**
     * Clears only the stored address and UUID. Any active connection is left as it is.
     */
    public void unLinkSynonor() {
        mSynonorSettings.clearBdAddr();
        mSynonorSettings.clearUuid();
    }

    /**
     * Reconnects to the previously paired scale, and only when both the address and the UUID were
     * saved and the manager is in state 1. Otherwise it does nothing and sends no broadcast. This
     * path posts no timeout, so the timer calls in the callbacks find nothing pending from it.
     */
    public void getSynonorData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String addr = mSynonorSettings.getPrevBdAddr();
                UUID uuid = mSynonorSettings.getPrevSavedUUID();
                int state = mSynonorBleMgr.getState();
                mLog.debug("getSynonorData addr = " + addr + " uuid = " + uuid + " state = " + state);

                if (addr != null && uuid != null && state == 1) {
                    mSynonorBleMgr.connect(addr, uuid, 0, false);
                    mLog.debug("Connecting to saved device");
                }
            }
        }).start();
    }

    /**
     * The timer is removed before cancelling, so the timeout Runnable cannot fire later and
     * broadcast a failure for a pairing the user already cancelled. Removing it also ends the
     * worker thread's Looper.
     */
    public void synonorPairCancel() {
        mLog.info("cancel to pair synonor");
        removeSynonorTimer();
        mSynonorBleMgr.cancelConnection();
    }

    /**
     * Runnable on couldn't pair BLE of synonor after 1 min
     */
    private Runnable synonorConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the linkSynonor worker thread, because its Handler was created on that
            // thread's Looper.
            mLog.info("couldn't get synonor pair callback");
            try {
                mSynonorBleMgr.cancelConnection();
                Intent intent = new Intent();
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", false);
                intent.setAction("link.synonor.result");
                mContext.sendBroadcast(intent);
                // Removing the timer here also quits the worker Looper, so the thread leaves
                // Looper.loop() and ends after this Runnable returns.
                removeSynonorTimer();

            } catch (Exception e) {
                e.printStackTrace();
                mLog.error("synonorConnectRunnable exception " + e.getMessage());
            }
        }
    };

    /**
     * quitSafely lets messages already due run, then ends Looper.loop() in the linkSynonor thread.
     * Setting the field to null makes later calls from the other callbacks no-ops.
     */
    private void removeSynonorTimer() {
        if (mSynonorConnectHandler != null) {
            mSynonorConnectHandler.removeCallbacks(synonorConnectRunnable);
            mSynonorConnectHandler.getLooper().quitSafely();
            mSynonorConnectHandler = null;
        }
    }

    /**
     * A single listener instance serves every connection, so synonorDataItemList and futureData
     * carry over from one session to the next until they are cleared or reset below.
     */
    private final TNTBLEPeripheral.TNTBLEPeripheralListener mPeripheralListener =
            new TNTBLEPeripheral.TNTBLEPeripheralListener() {
                // Collects the records of one download. The same list object is handed to
                // onReceiveSynonorData and is cleared only when the next non-zero count arrives.
                List<BleSynonorDataListener.SynonorDataItem> synonorDataItemList = new ArrayList<>();
                // Set when a record is skipped for being too far in the future. It is checked and
                // reset after the last record.
                boolean futureData = false;
                @Override
                public void onUserInformationRetrieved(TNTBLEPeripheral peripheral,
                                                       TNTUserInformation information,
                                                       int status,
                                                       int errorCode) {
                    // Status 0 together with errorCode -1 is the success pair tested here and in
                    // the other callbacks.
                    if(status == 0
                            && errorCode == -1){
                        // The scale's own user info is swapped for one built from the stored
                        // profile (unless there is no profile), then written back to the scale.
                        information = setUserInformation(information);
                        saveUserInformation(information);
                        mLog.info("synonor User information retrieval completed");
                    }else{
                        mLog.info("synonor Failed to retrieve user info");
                        tntDisconnect();
                    }
                }

                @Override
                public void onUserInformationSaved(TNTBLEPeripheral peripheral,
                                                   TNTUserInformation information,
                                                   int i,
                                                   int errorCode) {
                    mLog.info("synonor Saved UserInformation(" + SynonorErrorMessages.getTNTBLEErrorMessage(errorCode) + ")");
                    // A null saved UUID means a first pairing, so the UUID is written next and
                    // onUUIDSaved continues the chain. On a reconnect the chain goes straight to
                    // the record count.
                    if (mSynonorSettings.getPrevSavedUUID() == null) {
                        saveUUID();
                    } else {
                        if(peripheral != null){
                            peripheral.retrieveMeasurementCount();
                        }else{
                            tntDisconnect();
                        }
                    }
                }

                @Override
                public void onUUIDSaved(TNTBLEPeripheral peripheral,
                                        int result,
                                        int userNumber,
                                        int errorCode) {
                    // If writing the UUID failed, the stored UUID that saveUUID wrote to settings
                    // is cleared. The download continues either way.
                    if (!(errorCode == -1 && result == 0)) {
                        mSynonorSettings.clearUuid();
                    }
                    if(peripheral != null){
                        peripheral.retrieveMeasurementCount();
                    }else{
                        tntDisconnect();
                    }
                }

                @Override
                public void onRequestFailed(TNTBLEPeripheral peripheral, int errorCode) {
                    // Only logged: this callback neither disconnects nor retries.
                    mLog.info("synonor request failed(" + SynonorErrorMessages.getTNTBLEErrorMessage(errorCode) + ")");
                }

                @Override
                public void onDisconnectionRequested(TNTBLEPeripheral peripheral,
                                                     int status,
                                                     int errorCode) {
                }

                @Override
                public void onMeasurementCountRetrieved(TNTBLEPeripheral peripheral,
                                                        int count,
                                                        int status,
                                                        int errorCode) {
                    if(status == 0
                            && errorCode == -1) {
                        mLog.info("synonor Measurement Count Retrieved = " + count);
                        // For example, a count of 3 clears the list and requests record 3. Each
                        // later callback then asks for number - 1 until record 1 has been handled.
                        if (count != 0 && peripheral != null) {
                            synonorDataItemList.clear();
                            peripheral.retrieveMeasurementInformation(count);
                        } else if (count == 0) {
                            tntDisconnect();
                        }
                    }else {
                        mLog.info("synonor failed to retrieve measurement count(" +
                                SynonorErrorMessages.getTNTBLEErrorMessage(errorCode) + ")");
                        tntDisconnect();
                    }
                }

                @Override
                public void onMeasurementInformationRetrieved(TNTBLEPeripheral peripheral,
                                                              int number,
                                                              TNTMeasurementInformation information,
                                                              int status,
                                                              int errorCode) {
                    // Records with an error code other than -1 stop the walk: no next record is
                    // requested and the connection is closed.
                    if (errorCode == -1) {
                        mLog.info("synonor number: " + number);
                        BleSynonorDataListener.SynonorDataItem lastData;
                        if (information != null) {
                            mLog.info("[synonor Measurement info]");
                            mLog.info("synonor Date: " + information.getDate());
                            mLog.info("synonor Weight: " + information.getWeight() + " " + information.getWeightUnit());
                            mLog.info("synonor Basal metabolic rate: " + information.getBasalMetabolicRate() + " " + information.getBasalMetabolicRateUnit());
                            mLog.info("synonor Body fat: " + information.getBodyFat() + " " + information.getBodyFatUnit());
                            mLog.info("synonor BMI: " + information.getBodyMassIndex());

                            // The measurement date in epoch seconds, to compare with the threshold
                            // below, which is also in seconds.
                            long measureTime = information.getDate().getTime() /1000;
                            // True when the newest stored weight time for this scale's MAC is
                            // already later than the current time in milliseconds. In that case
                            // future-dated records are kept rather than dropped.
                            boolean isFutureLatestWeightTime = mdataListener.getLastWeightDataMeasuretime(mSynonorDeviceInfo.deviceMac) > System.currentTimeMillis();
                            mLog.info("isFutureLatestWeightTime: "+ isFutureLatestWeightTime);
                            // measurements more than 10 minutes ahead of now are dropped and reported
                            if(measureTime > (System.currentTimeMillis()+ TimeUnit.MINUTES.toMillis(10))/1000
                                    && !isFutureLatestWeightTime){
                                futureData = true;

                            }else {
                                lastData = new BleSynonorDataListener.SynonorDataItem();
                                lastData.datetimeCreated = information.getDate();
                                // A field is parsed only if it is non-null and matches the
                                // pattern, such as "65.40". Fields that fail are left unset on the
                                // item.
                                if (information.getWeight() != null && information.getWeight().matches("^[0-9]+(.[0-9]{0,2})?$"))
                                    lastData.weight = Double.parseDouble(information.getWeight());
                                if (information.getBodyMassIndex() != null && information.getBodyMassIndex().matches("^[0-9]+(.[0-9]{0,2})?$"))
                                    lastData.bmi = Double.parseDouble(information.getBodyMassIndex());
                                // BMR is parsed as a double and truncated, so a value such as
                                // "1500.5" becomes 1500.
                                if (information.getBasalMetabolicRate() != null && information.getBasalMetabolicRate().matches("^[0-9]+(.[0-9]{0,2})?$"))
                                    lastData.bmr = (int) Double.parseDouble(information.getBasalMetabolicRate());
                                if (information.getBodyFat() != null && information.getBodyFat().matches("^[0-9]+(.[0-9]{0,2})?$"))
                                    lastData.bfp = Double.parseDouble(information.getBodyFat());

                                // Only records that passed the future-time check are added, so the
                                // list can end up empty.
                                synonorDataItemList.add(lastData);
                            }
                        }

                        // Records are fetched in descending order. When record 1 has been handled,
                        // nextNumber is 0 and the collected list is delivered instead of making
                        // another request.
                        int nextNumber = number - 1;
                        if (peripheral != null) {
                            if(nextNumber != 0){
                                peripheral.retrieveMeasurementInformation(nextNumber);
                            }else {

                                if(futureData){
                                    // The date logged is from the last record retrieved, which is
                                    // not always the one that set futureData. If that record's
                                    // information is null, nothing is logged.
                                    if (information != null)
                                        mLog.info("synonor device timestamp = "+(information.getDate().getTime()/1000) + " > current timestamp" );
                                    // Sent once per download, after the last record, however many
                                    // records were skipped.
                                    Intent intent = new Intent();
                                    intent.setAction("com.galdador.wellness.action.ACTION_FUTURE_MEASUREMENT");
                                    intent.putExtra("com.galdador.abeing_gateway.action.EXTRA_DEVICE_MAC",mSynonorDeviceInfo.deviceMac);
                                    mContext.sendBroadcast(intent);
                                    futureData = false;
                                }

                                // Called even when every record was skipped, in which case it
                                // receives an empty list.
                                mdataListener.onReceiveSynonorData(synonorDataItemList, mSynonorDeviceInfo);
                                tntDisconnect();
                            }
                        }
                    } else {
                        tntDisconnect();
                    }
                    mLog.info("synonor Retrieve Measurement Info(" + SynonorErrorMessages.getTNTBLEErrorMessage(errorCode) + ")");
                }

                @Override
                public void onRssiUpdated(TNTBLEPeripheral peripheral, int rssi) {
                }

                @Override
                public void onMeasurementFinished(TNTBLEPeripheral peripheral,
                                                  int status,
                                                  int errorCode) {
                    mLog.info("synonor Measurement Finish(" + SynonorErrorMessages.getTNTBLEErrorMessage(errorCode) + ")");
                }

            };
    /**
     * Its callbacks run on the Handler given in initSynonor, not on the linkSynonor worker thread.
     */
    private final TNTBLEManager.TNTBLEManagerListener mTNTBLEMgrListener = new TNTBLEManager.TNTBLEManagerListener() {

        @Override
        public void onTNTBLEPeripheralConnected(TNTBLEManager tntbleManager,
                                                TNTBLEPeripheral peripheral,
                                                TNTDeviceInformation deviceInformation) {
            // Cancels the pairing timeout so it cannot cancel this fresh connection, and quits the
            // worker thread's Looper.
            removeSynonorTimer();
            mSynonorPeripheral = peripheral;
            // new Handler() binds the peripheral callbacks to the Looper of the thread running
            // this callback.
            mSynonorPeripheral.setTNTBLEPeripheralListener(mPeripheralListener, new Handler());
            mSynonorSettings.setCurrentBdAddr(mSynonorPeripheral.getAddress());
            if (deviceInformation != null) {
                String bdaddr = "";
                // Reads two characters per step and puts a colon between the pairs, so
                // "0123456789AB" becomes "01:23:45:67:89:AB".
                for (int i = 0; i < deviceInformation.getBluetoothAddress().length(); i = i + 2) {
                    if (i != 0) bdaddr = bdaddr + ":";
                    bdaddr = bdaddr + deviceInformation.getBluetoothAddress()
                            .charAt(i);
                    bdaddr = bdaddr + deviceInformation.getBluetoothAddress()
                            .charAt(i + 1);
                }
                // mSynonorDeviceInfo is set only here, and the measurement callbacks read deviceMac
                // from it, so deviceInformation must have been non-null on connect.
                mSynonorDeviceInfo = new Device(deviceInformation.getModelName(), bdaddr);
            }

            // Starts the peripheral callback chain at onUserInformationRetrieved.
            mSynonorPeripheral.retrieveUserInformation(0);
            // The success broadcast goes out only for a first pairing; reconnects from
            // getSynonorData report nothing here.
            if (mSynonorSettings.getPrevSavedUUID() == null) {
                Intent intent = new Intent("link.synonor.result");
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", true);
                intent.setAction("link.synonor.result");
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onTNTBLEManagerStateUpdated(int state) {
            mLog.info("synonor state updated: " + state);
        }

        @Override
        public void onTNTBLEPeripheralDisconnected(TNTBLEManager tntbleManager,
                                                   TNTBLEPeripheral peripheral, int reason) {
            mLog.info("synonor Disconnected\n(" + SynonorErrorMessages.getTNTBLEErrorMessage(reason) + ")");
        }

        @Override
        public void onTNTBLEPeripheralConnectionFailed(TNTBLEManager tntbleManager, TNTBLEPeripheral peripheral, int reason) {
            // As in onConnected, the timer is removed before anything else. A failure is broadcast
            // only during a first pairing, and the connection is cancelled in both cases.
            removeSynonorTimer();
            mLog.info("synonor Connection Failed\n(" + SynonorErrorMessages.getTNTBLEErrorMessage(reason) + ")");
            if (mSynonorSettings.getPrevSavedUUID() == null) {
                Intent intent = new Intent("link.synonor.result");
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", false);
                intent.setAction("link.synonor.result");
                mContext.sendBroadcast(intent);
            }
            mSynonorBleMgr.cancelConnection();
        }

        @Override
        public void onTNTBLEPeripheralConnectionIgnored(TNTBLEManager tntbleManager, int reason) {
            // Handled the same way as a failed connection: the timer is removed, a failure is
            // broadcast only during a first pairing, and the connection is cancelled.
            removeSynonorTimer();
            mLog.info("synonor connection request has been ignored, error: " + SynonorErrorMessages.getTNTBLEErrorMessage(reason));
            if (mSynonorSettings.getPrevSavedUUID() == null) {
                Intent intent = new Intent("link.synonor.result");
                intent.putExtra("com.galdador.abeing_gateway.EXTRA_DEVICE_SYNONOR", false);
                intent.setAction("link.synonor.result");
                mContext.sendBroadcast(intent);
            }
            mSynonorBleMgr.cancelConnection();
        }
    };

    /**
     * The write is made only when verifyPeripheralReady passes; otherwise only the log entry is
     * made.
     */
    private void saveUserInformation(TNTUserInformation information) {
        if (verifyPeripheralReady()) {
            mSynonorPeripheral.saveUserInformation(information, 0);
        }
    }

    /**
     * Settings are updated as soon as the write is requested, before onUUIDSaved reports its
     * outcome. On failure that callback clears the stored UUID again.
     */
    private void saveUUID() {
        if (verifyPeripheralReady()) {
            mSynonorPeripheral.saveUUID(mSynonorUUID);
            mSynonorSettings.setCurrentUuid(mSynonorUUID);
        }
    }

    /**
     * Requires a peripheral to exist and to report state 2; otherwise it logs and returns false.
     */
    private boolean verifyPeripheralReady() {
        if (mSynonorPeripheral == null
                || mSynonorPeripheral.getState() != 2) {
            Log.e(TAG, "Peripheral not ready");
            return false;
        }
        return true;
    }

    /**
     * convert Synonor user information.
     *
     * @param information User information of Synonor device.
     * @return User information bean of Synonor device.
     */
    private TNTUserInformation setUserInformation(TNTUserInformation information) {
        // The date comes from the scale, or is the current time when the scale gave none.
        TNTUserInformation userInfo = new TNTUserInformation();
        userInfo.setDate(information.getDate() == null ? new Date() : information.getDate());
        Profile userProfile = mProfileRepository.loadProfile();
        // Without a stored profile, the scale's own information is returned unchanged and is then
        // saved back as it was.
        if (userProfile == null)
            return information;

        // A missing first name falls back to "user1". A missing birthday becomes the current time,
        // and a birthday that fails to parse as yyyy-MM-dd leaves the date of birth unset.
        userInfo.setNickname((userProfile.getFirstName() != null) ? userProfile.getFirstName() : "user1");
        try {
            userInfo.setDateOfBirth((userProfile.getBirthday() != null) ? new SimpleDateFormat("yyyy-MM-dd").parse(userProfile.getBirthday()) : Calendar.getInstance().getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Any gender string other than "female" maps to 0.
        userInfo.setGender(userProfile.getGender().equals("female") ? 1 : 0);
        // Locale.ROOT keeps '.' as the decimal separator, and at most two decimals are kept, so
        // 172.456 becomes "172.46" and 170.0 becomes "170".
        userInfo.setHeight(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(userProfile.getHeight()));
        userInfo.setUnit(1);
        userInfo.setFigure(0);
        userInfo.setActivityLevel(0);
        userInfo.setTare("0");
        userInfo.setArea(0x2);

        return userInfo;
    }

    /**
     * Disconnects the peripheral once one is known. Before any connection it cancels the manager's
     * pending connection instead.
     */
    private void tntDisconnect() {
        if (mSynonorPeripheral != null)
            mSynonorPeripheral.disconnect();
        else
            mSynonorBleMgr.cancelConnection();
    }
}
