/*
 * Defines the two-sided contract for the screen that shows one followed member's health records.
 * The presenter implements ActionsListener to load and sync data, and the View receives the
 * results. Most results arrive as LiveData handles, so the view observes them and sees later
 * database changes without another request. Activity tracker data is the exception: it arrives as
 * a plain list, together with the instantLoad flag passed in the request.
 */
package com.galdador.abeing_gateway.sharing;

import android.arch.lifecycle.LiveData;

import com.galdador.abeing_gateway.data.tables.Profile;
import com.galdador.abeing_gateway.data.tables.activity.Sleep;
import com.galdador.abeing_gateway.data.tables.activity.Step;
import com.galdador.abeing_gateway.data.tables.activity.Tracker;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bfp;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmi;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Bmr;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyTemper;
import com.galdador.abeing_gateway.data.tables.bodyComposition.BodyWater;
import com.galdador.abeing_gateway.data.tables.bodyComposition.MuscleMass;
import com.galdador.abeing_gateway.data.tables.bodyComposition.Weight;
import com.galdador.abeing_gateway.data.tables.diet.DietaryDate;
import com.galdador.abeing_gateway.data.tables.diet.DietaryRecord;
import com.galdador.abeing_gateway.data.tables.diet.WaterRecord;
import com.galdador.abeing_gateway.data.tables.environment.Rh;
import com.galdador.abeing_gateway.data.tables.environment.Temper;
import com.galdador.abeing_gateway.data.tables.familySharing.AbnormalMsg;
import com.galdador.abeing_gateway.data.tables.phsiological.Afib;
import com.galdador.abeing_gateway.data.tables.phsiological.Bg;
import com.galdador.abeing_gateway.data.tables.phsiological.Bpm;
import com.galdador.abeing_gateway.data.tables.phsiological.Hr;
import com.galdador.abeing_gateway.data.tables.phsiological.Rhr;

import java.util.Calendar;
import java.util.List;

public class MemberRecordContract {
    /**
     * Callbacks the presenter calls with loaded data. Each load...Success answers one load request
     * in ActionsListener, and no callback in the contract reports a failure, so a failed load
     * simply never calls back.
     */
    interface View {
        void loadProfileSuccess(LiveData<Profile> liveProfile);
        void loadHrRecordsSuccess(LiveData<List<Hr>> liveHr);
        void loadBgRecordsSuccess(LiveData<List<Bg>> liveBg);
        void loadBpmRecordsSuccess(LiveData<List<Bpm>> liveBpm);
        void loadAfibRecordsSuccess(LiveData<List<Afib>> liveAfib);
        void loadRhrRecordsSuccess(LiveData<List<Rhr>> liveRhr);
        void loadStepRecordsSuccess(LiveData<List<Step>> liveStep);
        void loadSleepRecordsSuccess(LiveData<List<Sleep>> liveSleep);
        void loadWeightRecordsSuccess(LiveData<List<Weight>> liveWeight);
        void loadBmiRecordsSuccess(LiveData<List<Bmi>> liveBmi);
        void loadBfpRecordsSuccess(LiveData<List<Bfp>> liveBfp);
        void loadBmrRecordsSuccess(LiveData<List<Bmr>> liveBmr);
        void loadMuscleMassRecordsSuccess(LiveData<List<MuscleMass>> liveMuscle);
        void loadBodyWaterRecordsSuccess(LiveData<List<BodyWater>> liveBodyWater);
        void loadBodyTemperRecordsSuccess(LiveData<List<BodyTemper>> liveBodyTemper);
        void loadTemperRecordsSuccess(LiveData<List<Temper>> liveTemper);
        void loadRhRecordsSuccess(LiveData<List<Rh>> liveRh);
        void loadDietaryRecordsSuccess(LiveData<List<DietaryRecord>> liveDietaryRecord);
        void loadWaterRecordsSuccess(LiveData<List<WaterRecord>> liveWaterRecord);
        void loadAbMsgSuccess(LiveData<List<AbnormalMsg>> liveMsg);
        void loadLatestUpdateSuccess(LiveData<Long> liveTime);
        /**
         * Unlike the other callbacks, this one gets a ready list rather than LiveData, so the view
         * holds a snapshot and needs a new loadActivityData call to see changes; instantLoad
         * echoes the flag given in that request.
         */
        void loadActivityDataSuccess(List<Tracker> trackerList, boolean instantLoad);
    }

    /**
     * Requests from the view. In MemberRecordPresenter, loadLiveDataProfile must come before the
     * member-scoped calls, because it is where the member's profile, and with it the being id, is
     * stored.
     */
    interface ActionsListener {
        void loadLiveDataProfile(long profileId);
        void loadCaregiverComments(List<DietaryRecord> dietaryRecordList, long currentTime);
        void loadDietaryRecords();
        void loadWaterRecords();
        void loadBgRecords();
        void loadBpmRecords();
        void loadHrRecords();
        void loadAfibRecords();
        void loadRhrRecords();
        void loadStepRecords();
        void loadSleepRecords();
        void loadWeightRecords();
        void loadBfpRecords();
        void loadBmiRecords();
        void loadBmrRecords();
        void loadMuscleMassRecords();
        void loadBodyWaterRecords();
        void loadBodyTemperRecords();
        void loadTemperRecords();
        void loadRhRecords();
        void loadAbnormalMsg();
        void loadLatestUpdate();
        /**
         * timestamp is passed through to the repository's tracker query; with instantLoad false
         * the presenter waits one second before reading.
         */
        void loadActivityData(long timestamp, boolean instantLoad);
        void sendGetDietaryDateListRequest();
        void syncMeasurementData(long timestamp);
        void syncActivityData(Calendar calendar);
        void syncDietaryRecords(long timeMs);
        void removeDuplicateDietaryRecord(List<DietaryRecord> dietaryRecordList);
        /**
         * A synchronous read, returning the stored DietaryDate for the current member and the
         * given time directly instead of through a View callback.
         */
        DietaryDate getDietaryDate(long timeMs);
        void insertDietaryDate(DietaryDate dietaryDate);

    }
}
