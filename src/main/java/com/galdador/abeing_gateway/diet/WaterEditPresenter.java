/*
 * Saves a water intake entry for the current user. Cups at one timestamp are added to any existing
 * WaterRecord with that exact timestamp, or start a new record, and the record is written through
 * DietaryRecordRepository. On success the view is told, and a DietaryDate row for that timestamp
 * is created if none exists. On failure only the failure callback runs.
 */
package com.galdador.abeing_gateway.diet;

import android.support.annotation.NonNull;

import com.galdador.abeing_gateway.data.DietaryRecordRepository;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.aopiot.sdk.AopIotBeingManagementApi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaterEditPresenter implements WaterEditContract.ActionsListener {

    private Logger mLog = LoggerFactory.getLogger(WaterEditPresenter.class);

    private WaterEditContract.View mView;
    private DietaryRecordRepository mDietaryRecordRepository;
    private AopIotBeingManagementApi mBeingMgr;

    public WaterEditPresenter(@NonNull WaterEditContract.View view,
                              @NonNull AopIotBeingManagementApi beingMgr,
                              @NonNull DietaryRecordRepository dietRepoMgr) {
        mView = view;
        mBeingMgr = beingMgr;
        mDietaryRecordRepository = dietRepoMgr;
    }

    @Override
    public void insertWaterToDb(int waterCup, long insertTime) {

        mLog.debug("insertWaterToDb water: " + waterCup + " time = " + insertTime);
        // The user is looked up on each call, so the entry goes to whichever user is cached at
        // that moment.
        AopIotBeingManagementApi.UserInfo userInfo = mBeingMgr.aopIotCacheGetUserInfo();
        WaterRecord record = mDietaryRecordRepository.getWaterRecord(insertTime, userInfo.userBeingId);
        // Records match by exact timestamp. For example, adding 2 cups where the record holds 3
        // leaves 5, and the upload flag goes back to 0 so the record counts as not uploaded again.
        // A new record also starts with flag 0.
        if (record == null) {
            record = new WaterRecord(userInfo.userBeingId, insertTime, waterCup, 0);
        } else {
            mLog.debug("old water: " + record.water + " new water " + waterCup + " time = " + insertTime);
            record.water = record.water + waterCup;
            record.isUploaded = 0;
        }
        // Only a negative result from insertWater counts as failure; zero or more is success.
        long success = mDietaryRecordRepository.insertWater(record);
        mLog.debug(success >= 0 ? "insertWaterToDbSuccess" : "insertWaterFail");
        if (success >= 0) {
            // The view hears of success before the date row is checked, so this callback runs
            // whatever the date insert does.
            mView.insertWaterToDbSuccess();

            DietaryDate dietaryDate = mDietaryRecordRepository.getDietaryDate(userInfo.userBeingId, record.timeStamp);
            if (dietaryDate == null) {
                // A date row is added only when the lookup returns null, so repeated entries at
                // one timestamp create it once.
                mDietaryRecordRepository.insertDietaryDate(new DietaryDate(record.timeStamp, userInfo.userBeingId, 1, 0));
            }

        } else {
            mView.insertWaterFail();
        }
    }
}
