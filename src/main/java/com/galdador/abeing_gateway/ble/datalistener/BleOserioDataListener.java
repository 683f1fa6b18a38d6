/*
 * Decodes body-composition scale packets into Weight, Bmi, Bmr, Bfp, MuscleMass and BodyWater
 * records for one device. The weight-scale packet gives weight and BMI, and the body-composition
 * packet gives BMR, fat percentage, muscle mass and body water. The two packets may arrive in
 * either order, with their results held in fields. When the second arrives, checkDataAndUpload
 * writes each record to the history repository and starts DataSyncService a second later. A
 * feature packet sets the mass resolution used to scale muscle mass and body water, so it must
 * come before the composition packet for that scaling to apply.
 */
package com.galdador.abeing_gateway.ble.datalistener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galdador.abeing_gateway.DataSyncService;
import com.galdador.abeing_gateway.data.HistoryRepositoryImpl;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.utils.Def;
import com.galdador.abeing_gateway.utils.Utils;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BleOserioDataListener implements BleDataListener {

    public BleOserioDataListener(Context context,
                                 BluetoothDevice bd, AopIotBeingManagementApi bm) {
        mContext = context;
        mDevice = bd;
        mBeingManager = bm;
        // Fetched here and again by each receive handler if it was not cached yet.
        ensureUserInfo();
        mHistoryRepository = new HistoryRepositoryImpl(mContext);
    }

    private static final String TAG =  BleOserioDataListener.class.getSimpleName();
    private Context mContext = null;
    private AopIotBeingManagementApi mBeingManager = null;
    private AopIotBeingManagementApi.UserInfo mUserInfo = null;
    private BluetoothDevice mDevice = null;
    private HistoryRepositoryImpl mHistoryRepository = null;
    private Logger mLog = LoggerFactory.getLogger(BleOserioDataListener.class);
    private Handler mHandler = new Handler();


    private Weight mWeight = null;
    private Bmi mBmi = null;
    private Bmr mBmr = null;
    private Bfp mBfp = null;
    private MuscleMass mMm = null;
    private BodyWater mBw = null;
    /**
     * Kilograms per raw unit for muscle mass and body water. It starts at 0.005 and changes only
     * through setMassResolution.
     */
    private double mMassMeasurementResol = 0.005;
    /**
     * Each flag is set by its own packet handler. Whichever handler finds the other flag already
     * set triggers the upload, and both flags are cleared afterwards.
     */
    private boolean mGetWeightScaleFinish = false;
    private boolean mGetBodyCompoFinish = false;

    /**
     * True when any fat, muscle or water value from the latest composition packet was negative. It
     * is reset at the start of each such packet.
     */
    private boolean mIsValueFail = false;

    /**
     * The broadcast sent on failure. Each boolean extra is true for a value that was dropped.
     */
    public static final String ACTION_OSERIO_FAIL = "action_oserio_fail";
    public static final String EXTRA_FAIL_BFP = "extra_fail_bfp";
    public static final String EXTRA_FAIL_MM = "extra_fail_mm";
    public static final String EXTRA_FAIL_BW = "extra_fail_bw";

    @Override
    public void onDestroy() {

    }

    @Override
    public void setBleDeviceInfo(HashMap<String, String> macMap) throws RemoteException {

    }

    @Override
    public void connectedBle(BluetoothDevice device) throws RemoteException {

    }

    @Override
    public void disConnectedBle(BluetoothDevice device) throws RemoteException {

    }

    public void onReceiveWeightScaleData(byte[] data){
        mLog.info( "onReceiveWeightScaleData data: " + Arrays.toString(data));
        ensureUserInfo();
        // On a shared device, a non-empty user_being_id preference replaces the cached user's id.
        String uuid = mUserInfo.userBeingId;
        if(Def.isShareDev()){
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext() );
            String regId = sharedPref.getString("user_being_id","");
            if(!regId.isEmpty()) {
                uuid = regId;
            }
        }

        // Every record is stamped with the receive time. No device timestamp is parsed.
        Date cal = Calendar.getInstance().getTime();

        // Weight uint16
        int weightData = Utils.getShort(data, 1) & 0xFFFF;
        // Weight is uint16 at offset 1 times 0.005, so a raw 14000 gives 70.0; with flag bit 0 set
        // it is in lbs at 0.01, which is then converted to kg.
        double weightValue = Utils.scaleDouble(weightData * ((data[0] & 0x01) != 0 ? 0.01 * 0.45359237 : 0.005));

        // bmi uint16
        int bmiData = Utils.getShort(data, 3);
        double bmiValue = Utils.scaleDouble(bmiData * 0.1);
        mWeight = new Weight(uuid, cal, weightValue, mDevice.getName(), mDevice.getAddress(), 0);
        mBmi = new Bmi(uuid, cal, bmiValue, mDevice.getName(), mDevice.getAddress(), 0);

        mGetWeightScaleFinish = true;
        if(mGetBodyCompoFinish){
            checkDataAndUpload();
        }
    }

    public void onReceiveBodyCompositionData(byte[] data) {
        mLog.info("onReceiveBodyCompositionData data: " + Arrays.toString(data));
        mIsValueFail = false;
        ensureUserInfo();
        String uuid = mUserInfo.userBeingId;
        if (Def.isShareDev()) {
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(mContext.getApplicationContext());
            String regId = sharedPref.getString("user_being_id", "");
            if (!regId.isEmpty()) {
                uuid = regId;
            }
        }

        // bmr uint16
        short bmrData = Utils.getShort(data, 4);
        double muscleMassData = Utils.getShort(data, 6) * mMassMeasurementResol;
        if (muscleMassData > 0)
            muscleMassData = Utils.scaleDouble(muscleMassData);
        double bfpData = Utils.getShort(data, 2);
        if (bfpData >= 0) {
            // Rounds to two decimals with ROOT symbols, so the separator is a dot that parseDouble
            // accepts. For example, a raw 253 gives 25.3.
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            bfpData = Double.parseDouble(df.format(bfpData * 0.1));
        }
        double bodyWaterData = Utils.scaleDouble(Utils.getShort(data, 8) * mMassMeasurementResol);

        mLog.debug("onReceiveBodyCompositionData bmr = : " + bmrData
                + " bodywater = " + bodyWaterData + " muscleMass = " + muscleMassData + " bfp = " + bfpData);

        Date cal = Calendar.getInstance().getTime();

        // BMR gets no negative check, so its record is always built.
        mBmr = new Bmr(uuid, cal, bmrData, mDevice.getName(), mDevice.getAddress(), 0);

        if (bfpData >= 0) {
            mBfp = new Bfp(uuid, cal, bfpData, mDevice.getName(), mDevice.getAddress(), 0);
        } else {
            mIsValueFail = true;
            mBfp = null;
            mLog.info("Body Fat Percentage < 0");
        }
        if (muscleMassData >= 0) {
            mMm = new MuscleMass(uuid, cal, muscleMassData, mDevice.getName(), mDevice.getAddress(), 0);
        } else {
            mIsValueFail = true;
            mMm = null;
            mLog.info("muscle mass < 0");
        }
        if (bodyWaterData >= 0) {
            mBw = new BodyWater(uuid, cal, bodyWaterData, mDevice.getName(), mDevice.getAddress(), 0);
        } else {
            mIsValueFail = true;
            mBw = null;
            mLog.info("body water < 0");
        }
        // Sent whenever any value was dropped, whether or not the set is later discarded.
        if (mIsValueFail) {
            Intent i = new Intent(ACTION_OSERIO_FAIL);
            i.putExtra(EXTRA_FAIL_BFP, mBfp == null);
            i.putExtra(EXTRA_FAIL_MM, mMm == null);
            i.putExtra(EXTRA_FAIL_BW, mBw == null);
            mContext.sendBroadcast(i);
        }
        mGetBodyCompoFinish = true;
        if (mGetWeightScaleFinish) {
            checkDataAndUpload();
        }
    }

    public void onReceiveBodyCompositionFeatureData(byte[] data) {
        mLog.info("onReceiveBodyCompositionFeatureData data: " + Arrays.toString(data));

        // massResolution uint8
        setMassResolution(((0xFF & data[1]) >> 3) & 0x0F);
    }

    private void ensureUserInfo() {
        if (mUserInfo == null)
            mUserInfo = mBeingManager.aopIotCacheGetUserInfo();
    }

    /**
     * Returns early without clearing anything if there is no device. Otherwise it inserts each
     * non-null record as a one-element list and clears it. It also starts the sync.
     */
    private synchronized void checkDataAndUpload(){
        Log.i(TAG, "checkDataAndUpload");
        if (mDevice == null) {
            return;
        }
        // On a shared device, any failed value discards the whole set, BMR and weight included,
        // and no sync starts.
        if (Def.isShareDev() && mIsValueFail) {
            Log.i(TAG, "Some values are abnormal, skip it.");
            mWeight = null;
            mBmi = null;
            mBmr = null;
            mBfp = null;
            mMm = null;
            mBw = null;
            mGetWeightScaleFinish = false;
            mGetBodyCompoFinish = false;
            return;
        }
        if(mWeight != null) {
            List<Weight> wData = new ArrayList<>();
            wData.add(mWeight);
            mHistoryRepository.insertWeight(wData);
            mWeight = null;
        }
        if(mBmi != null){
            List<Bmi> bmiDatas = new ArrayList<>();
            bmiDatas.add(mBmi);
            mHistoryRepository.insertBmi(bmiDatas);
            mBmi = null;
        }

        if(mBmr != null){
            List<Bmr> mBmrDatas = new ArrayList<>();
            mBmrDatas.add(mBmr);
            mHistoryRepository.insertBmr(mBmrDatas);
            mBmr = null;
        }

        if(mBfp != null){
            List<Bfp> mBfpDatas = new ArrayList<>();
            mBfpDatas.add(mBfp);
            mHistoryRepository.insertBfp(mBfpDatas);
            mBfp = null;
        }

        if(mMm != null){
            List<MuscleMass> mMmDatas = new ArrayList<>();
            mMmDatas.add(mMm);
            mHistoryRepository.insertMuscleMass(mMmDatas);
            mMm = null;
        }

        if(mBw != null){
            List<BodyWater> mBwDatas = new ArrayList<>();
            mBwDatas.add(mBw);
            mHistoryRepository.insertBodyWater(mBwDatas);
            mBw = null;
        }

        // Clearing both flags means the next upload again needs one packet of each kind.
        mGetWeightScaleFinish = false;
        mGetBodyCompoFinish = false;
        mHandler.postDelayed(() -> {
            Intent i = new Intent(mContext, DataSyncService.class);
            mContext.startService(i);
        }, 1000);
    }

    /**
     * Types 1 to 6 map to 0.5 down to 0.01 kg. Every other type, including 0 and 7 to 15, falls
     * back to 0.005.
     */
    private void setMassResolution(int massResolutionType) {
        mLog.debug("mass resolution type = " + massResolutionType);
        switch (massResolutionType) {
            case 1:
                this.mMassMeasurementResol = 0.5;
                break;
            case 2:
                this.mMassMeasurementResol = 0.2;
                break;
            case 3:
                this.mMassMeasurementResol = 0.1;
                break;
            case 4:
                this.mMassMeasurementResol = 0.05;
                break;
            case 5:
                this.mMassMeasurementResol = 0.02;
                break;
            case 6:
                this.mMassMeasurementResol = 0.01;
                break;
            default:
                this.mMassMeasurementResol = 0.005;
                break;
        }
    }
}
